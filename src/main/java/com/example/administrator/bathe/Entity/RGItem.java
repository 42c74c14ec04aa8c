/*
 * Mutable holder pairing two strings, money and sem, with an int bg; the constructor sets all
 * three and each accessor reads or replaces one field without validation.
 */
package com.example.administrator.bathe.Entity;

public class RGItem {

    String money;
    String sem;
    int bg;

    public RGItem(String money, String sem, int bg) {
        this.money = money;
        this.sem = sem;
        this.bg = bg;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getSem() {
        return sem;
    }

    public void setSem(String sem) {
        this.sem = sem;
    }

    public int getBg() {
        return bg;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }
}
