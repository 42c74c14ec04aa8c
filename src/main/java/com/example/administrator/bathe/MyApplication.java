package com.example.administrator.bathe;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.location.LocationClient;
import com.lzy.okhttputils.OkHttpUtils;

/**
 * Holds the two preference files and the state that screens hand to each other.
 * sp is the user/session file (PassEdit clears it after a password change); gd keeps the device
 * settings (guide flag, notification switches) and survives that clear.
 */
public class MyApplication extends Application {
    private SharedPreferences sp;
    private SharedPreferences gd;
    private LocationClient mLocClient;

    // Label of the water balance's unit: shown after the balance and before "/天" and "/月".
    private String unit = "升";

    private String cityId = "";
    private String cityName = "";
    private String isbath = "0";
    private String money = "0";
    private String balance = "0";
    private String tempera;
    private String batch_no;
    private String retxt;
    private String school;
    private String schoolid;
    private String flatid;
    private String buildingid;
    private String floorid;
    private String roomid;
    private String rechargtotal;
    private String paytotal;
    private String username;
    private boolean isup;
    private boolean isfss;

    // ThreeF writes these two directly as well as through the accessors.
    public String mont1 = "";
    public String mont2 = "";

    // The flat id (Id) and building id (RId) chosen in ChoseHotel; "-1" means none yet.
    public static String Id = "-1";
    public static String RId = "-1";

    // Id of the bath house tapped in BathFirst, posted by BathTwo as "hid".
    public String batheId;

    @Override
    public void onCreate() {
        super.onCreate();
        OkHttpUtils.init(this);
        sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        gd = getSharedPreferences("device", Context.MODE_PRIVATE);
        mLocClient = new LocationClient(this);
        mLocClient.start();
    }

    public SharedPreferences getSp() {
        return sp;
    }

    public SharedPreferences getGd() {
        return gd;
    }

    public LocationClient getmLocClient() {
        return mLocClient;
    }

    public String getUnit() {
        return unit;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getIsbath() {
        return isbath;
    }

    public void setIsbath(String isbath) {
        this.isbath = isbath;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTempera() {
        return tempera;
    }

    public void setTempera(String tempera) {
        this.tempera = tempera;
    }

    public String getBatch_no() {
        return batch_no;
    }

    public void setBatch_no(String batch_no) {
        this.batch_no = batch_no;
    }

    public String getRetxt() {
        return retxt;
    }

    public void setRetxt(String retxt) {
        this.retxt = retxt;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public String getFlatid() {
        return flatid;
    }

    public void setFlatid(String flatid) {
        this.flatid = flatid;
    }

    public String getBuildingid() {
        return buildingid;
    }

    public void setBuildingid(String buildingid) {
        this.buildingid = buildingid;
    }

    public String getFloorid() {
        return floorid;
    }

    public void setFloorid(String floorid) {
        this.floorid = floorid;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getMont1() {
        return mont1;
    }

    public void setMont1(String mont1) {
        this.mont1 = mont1;
    }

    public String getMont2() {
        return mont2;
    }

    public void setMont2(String mont2) {
        this.mont2 = mont2;
    }

    public void setRechargtotal(String rechargtotal) {
        this.rechargtotal = rechargtotal;
    }

    public void setPaytotal(String paytotal) {
        this.paytotal = paytotal;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    // Called with an argument by FourF, which ignores the result; the argument is not used.
    public String getUsername(String username) {
        return this.username;
    }

    public boolean isup() {
        return isup;
    }

    public void setIsup(boolean isup) {
        this.isup = isup;
    }

    public boolean isfss() {
        return isfss;
    }

    public void setIsfss(boolean isfss) {
        this.isfss = isfss;
    }
}
