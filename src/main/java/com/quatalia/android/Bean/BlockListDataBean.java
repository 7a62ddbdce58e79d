/*
 * Plain holder for one blacklist row, filled field by field from a server response.
 */
package com.quatalia.android.Bean;

public class BlockListDataBean {


    public String totalTask;
    public String userProfile;
    public String userName;
}
