package com.example.administrator.bathe.Entity;

/**
 * A message group header in MNews; type picks the group's icon.
 */
public class GItem {
    private String title;
    private int type;

    public GItem(String title, int type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
