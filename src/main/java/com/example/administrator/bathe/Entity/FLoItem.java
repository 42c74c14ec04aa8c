package com.example.administrator.bathe.Entity;

/**
 * A tab title and the id of the item chosen under it. The name comes first, unlike the (id, title)
 * items.
 */
public class FLoItem {
    private String name;
    private String id;

    public FLoItem(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
