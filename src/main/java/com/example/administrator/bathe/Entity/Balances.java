/*
 * Holds one bill record as strings fixed in the constructor. id, userid and type are stored but
 * have no getters, so callers can read only title, money, paycode and addtime.
 */
package com.example.administrator.bathe.Entity;

/**
 * One record of a month's bill from log.moneylist (value.info.item[]).
 */
public class Balances {
    private String id;
    private String userid;
    private String type;
    private String title;
    private String money;
    private String paycode;
    private String addtime;

    public Balances(String id, String userid, String type, String title, String money, String paycode, String addtime) {
        this.id = id;
        this.userid = userid;
        this.type = type;
        this.title = title;
        this.money = money;
        this.paycode = paycode;
        this.addtime = addtime;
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
