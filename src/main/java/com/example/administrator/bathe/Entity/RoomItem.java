package com.example.administrator.bathe.Entity;

/**
 * A room of a floor (the items of user.getfloor); the child row in ChRoom. Same shape as FaltItem: an id and a title.
 */
public class RoomItem extends FaltItem {

    public RoomItem(String id, String title) {
        super(id, title);
    }
}
