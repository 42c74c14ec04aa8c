package com.example.administrator.bathe.Entity;

/**
 * A building of a flat (user.getbuilding).
 */
public class BuildingItem {
    private String id;
    private String title;

    public BuildingItem(String id, String title) {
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
