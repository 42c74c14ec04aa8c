/*
 * Holds one parsed balance entry as strings. All fields are set in the constructor and none can be
 * changed afterwards.
 */
package com.example.administrator.bathe.Entity;

/**
 * One balance record of log.money (value.info[]); type is kept but not shown.
 */
public class BalanceItem {
    private String title;
    private String money;
    private String paycode;
    private String addtime;
    private String type;

    public BalanceItem(String title, String money, String paycode, String addtime, String type) {
        this.title = title;
        this.money = money;
        this.paycode = paycode;
        this.addtime = addtime;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getMoney() {
        return money;
    }

    public String getPaycode() {
        return paycode;
    }

    public String getAddtime() {
        return addtime;
    }
}
