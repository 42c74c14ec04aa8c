package com.example.administrator.bathe.Entity;

/**
 * A repair category (config.get repair_type); the wheel shows its value.
 */
public class ProjectItem {
    private String id;
    private String value;

    public ProjectItem(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
