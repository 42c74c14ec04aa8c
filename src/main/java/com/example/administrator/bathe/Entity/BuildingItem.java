package com.example.administrator.bathe.Entity;

/**
 * A building of a flat (user.getbuilding). Same shape as FaltItem: an id and a title.
 */
public class BuildingItem extends FaltItem {

    public BuildingItem(String id, String title) {
        super(id, title);
    }
}
