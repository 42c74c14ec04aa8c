package com.example.administrator.bathe.Entity;

/**
 * A floor of a building (user.getfloor); the group row in ChRoom. Same shape as FaltItem: an id and a title.
 */
public class FloorItem extends FaltItem {

    public FloorItem(String id, String title) {
        super(id, title);
    }
}
