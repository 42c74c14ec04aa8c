/*
 * Mutable holder for four strings, wm_id, wm_number, stype and temperature. The constructor sets
 * all four together, and getters and setters read or replace them one at a time. Nothing is
 * checked or converted, so null or non-numeric text passes through as given.
 */
package com.example.administrator.bathe.Entity;

public class BTitem {
    String wm_id;
    String wm_number;
    String stype;
    String temperature;

    public BTitem(String wm_id, String wm_number, String stype, String temperature) {
        this.wm_id = wm_id;
        this.wm_number = wm_number;
        this.stype = stype;
        this.temperature = temperature;
    }

    public String getWm_id() {
        return wm_id;
    }

    public void setWm_id(String wm_id) {
        this.wm_id = wm_id;
    }

    public String getWm_number() {
        return wm_number;
    }

    public void setWm_number(String wm_number) {
        this.wm_number = wm_number;
    }

    public String getStype() {
        return stype;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }
}
