/*
 * Holds a banner's title, picture URL and link. Only picurl has a getter, so title and link are
 * stored but cannot be read.
 */
package com.example.administrator.bathe.Entity;

/**
 * A banner ad (page.ads / page.zdads).
 */
public class ItemF {
    private String title;
    private String picurl;
    private String link;

    public ItemF(String title, String picurl, String link) {
        this.title = title;
        this.picurl = picurl;
        this.link = link;
    }

    public String getPicurl() {
        return picurl;
    }
}
