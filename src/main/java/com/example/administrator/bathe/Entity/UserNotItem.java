/*
 * Holds one user message, fixed at construction; type is its only numeric field. Callers can read
 * only its title and content, while id, type, addtime, readtime and userid are kept without
 * getters.
 */
package com.example.administrator.bathe.Entity;

/**
 * A user message of page.usernotice (type3[] / type4[]).
 */
public class UserNotItem {
    private String id;
    private String title;
    private int type;
    private String content;
    private String addtime;
    private String readtime;
    private String userid;

    public UserNotItem(String id, String title, int type, String content, String addtime, String readtime, String userid) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.content = content;
        this.addtime = addtime;
        this.readtime = readtime;
        this.userid = userid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
