package com.example.administrator.bathe.Entity;

/**
 * A point of the water statistics. days is a day of the month, or a month for the yearly data;
 * week is -1 where it does not apply.
 */
public class PHItem {
    private int week;
    private int days;
    private String sum;
    private int count;

    public PHItem(int week, int days, String sum, int count) {
        this.week = week;
        this.days = days;
        this.sum = sum;
        this.count = count;
    }
}
