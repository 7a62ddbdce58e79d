package com.quatalia.android.Bean;

/**
 * One leader board row: the user's name and total task count, as the response gives them.
 */
public class LBViewListBean {

    public String userName;

    public String totalTask;

}
