package com.example.administrator.bathe.Entity;

/**
 * A flat (dorm block) of a school (user.getflat).
 */
public class FaltItem {
    private String id;
    private String title;

    public FaltItem(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
