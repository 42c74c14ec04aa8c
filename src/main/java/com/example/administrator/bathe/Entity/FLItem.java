/*
 * Holds one notice's fields as strings fixed at construction. Only title and outline can be read
 * back; id, content, addtime and picurl are kept without getters.
 */
package com.example.administrator.bathe.Entity;

/**
 * The home page's system notice (page.sysnotice value.info).
 */
public class FLItem {
    private String id;
    private String title;
    private String content;
    private String addtime;
    private String outline;
    private String picurl;

    public FLItem(String id, String title, String content, String addtime, String outline, String picurl) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.addtime = addtime;
        this.outline = outline;
        this.picurl = picurl;
    }

    public String getTitle() {
        return title;
    }

    public String getOutline() {
        return outline;
    }
}
