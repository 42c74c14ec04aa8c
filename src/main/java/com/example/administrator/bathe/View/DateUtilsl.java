/*
 * Turns a Unix timestamp in seconds, given as a decimal string, into Chinese-formatted date text,
 * with or without the time of day.
 */
package com.example.administrator.bathe.View;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 将时间戳转成指定格式
 */

public class DateUtilsl {

    public static String getStrTime(String t) {
        String re_StrTime="";
        // The literal text "null" is handled like an empty string and yields an empty result; a
        // null reference throws on equals instead.
        if(!t.equals("null")&&!t.equals("")){
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
            // 例如：cc_time=1291778220
            int times= Integer.parseInt(t);
            // The 1000L widens to long before multiplying, so 1291778220 becomes 1291778220000 ms
            // without int overflow. Non-numeric text throws NumberFormatException from parseInt.
            re_StrTime=sdf.format(new Date(times*1000L));
        }
        return re_StrTime;

    }

    public static String getStrTimeOut(String t) {
        System.out.println("------------>time=="+t);
        String re_StrTime = "";
        if (!t.equals("null") && !t.equals("")) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            // 例如：cc_time=1291778220
            int times = Integer.parseInt(t);
            re_StrTime = sdf.format(new Date(times * 1000L));
        }
        return re_StrTime;

    }
}
