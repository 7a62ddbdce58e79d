package com.quatalia.android.Bean;

/**
 * A name and value pair; both public fields start out null.
 */
public class LBViewListBean {

    public String value;

    public String name;

}
