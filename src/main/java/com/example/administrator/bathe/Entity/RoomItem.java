package com.example.administrator.bathe.Entity;

/**
 * A room of a floor (the items of user.getfloor); the child row in ChRoom.
 */
public class RoomItem {
    private String id;
    private String title;

    public RoomItem(String id, String title) {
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
