package com.example.administrator.bathe.Entity;

/**
 * A shower room of a bath house (baths.bathsroom). iscoror marks the room the user picked in
 * BathTwo; FLAdapter draws it with a different background.
 */
public class BathroomItem {
    private String id;
    private String rtitle;
    private String number;
    private String userid;
    private String hid;
    private String status;
    private boolean iscoror;

    public BathroomItem(String id, String rtitle, String number, String userid, String hid, String status, boolean iscoror) {
        this.id = id;
        this.rtitle = rtitle;
        this.number = number;
        this.userid = userid;
        this.hid = hid;
        this.status = status;
        this.iscoror = iscoror;
    }

    public String getRtitle() {
        return rtitle;
    }

    public String getNumber() {
        return number;
    }

    public String getStatus() {
        return status;
    }

    public boolean isIscoror() {
        return iscoror;
    }

    public void setIscoror(boolean iscoror) {
        this.iscoror = iscoror;
    }
}
