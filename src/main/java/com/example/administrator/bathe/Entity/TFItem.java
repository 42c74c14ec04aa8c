/*
 * Mutable record of one entry in the list BathFirst builds. It holds seven strings copied straight
 * from the JSON keys id, htitle, status, sumroom, rcount, stime and etime, with counts and times
 * kept as text rather than parsed.
 */
package com.example.administrator.bathe.Entity;

public class TFItem {

    String id;
    String htitle;
    String status;
    String sumroom;
    String rcount;
    String stime;//开始时间
    String etime;//结束时间

    /**
     * All seven parameters are String, so a swapped argument still compiles; BathFirst passes them
     * in exactly this order, and its tap handler stores getId as the chosen bath id.
     */
    public TFItem(String id, String htitle, String status, String sumroom, String rcount, String stime, String etime) {
        this.id = id;
        this.htitle = htitle;
        this.status = status;
        this.sumroom = sumroom;
        this.rcount = rcount;
        this.stime = stime;
        this.etime = etime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHtitle() {
        return htitle;
    }

    public void setHtitle(String htitle) {
        this.htitle = htitle;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSumroom() {
        return sumroom;
    }

    public void setSumroom(String sumroom) {
        this.sumroom = sumroom;
    }

    public String getRcount() {
        return rcount;
    }

    public void setRcount(String rcount) {
        this.rcount = rcount;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }
}
