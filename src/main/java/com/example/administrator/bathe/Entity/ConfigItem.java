/*
 * Mutable holder for three strings, xyurl, about and guideweb. The constructor sets them together
 * and the getters and setters expose them one by one with no checks, so null or empty values pass
 * through unchanged.
 */
package com.example.administrator.bathe.Entity;

public class ConfigItem {

    String xyurl;
    String about;
    String guideweb;

    public ConfigItem(String xyurl, String about, String guideweb) {
        this.xyurl = xyurl;
        this.about = about;
        this.guideweb = guideweb;
    }

    public String getXyurl() {
        return xyurl;
    }

    public void setXyurl(String xyurl) {
        this.xyurl = xyurl;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getGuideweb() {
        return guideweb;
    }

    public void setGuideweb(String guideweb) {
        this.guideweb = guideweb;
    }
}
