package com.example.administrator.bathe.Entity;

/**
 * A school of a city (user.getschool); the wheel shows its title.
 */
public class SchoolItem {
    private String id;
    private String title;
    private String price;

    public SchoolItem(String id, String title, String price) {
        this.id = id;
        this.title = title;
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return title;
    }
}
