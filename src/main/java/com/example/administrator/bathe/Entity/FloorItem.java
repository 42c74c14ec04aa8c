package com.example.administrator.bathe.Entity;

/**
 * A floor of a building (user.getfloor); the group row in ChRoom.
 */
public class FloorItem {
    private String id;
    private String title;

    public FloorItem(String id, String title) {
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
