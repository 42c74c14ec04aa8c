/*
 * Derives a section label from the first character of its input.
 */
package com.example.administrator.bathe.View;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 拼音首字母工具类
 */

public class PinyinUtils {
    public static String getFirstLetter(String pinyin) {
        if (TextUtils.isEmpty(pinyin)) {
            return "定位";
        }
        // A letter yields its uppercase form, so "beijing" gives "B". A leading "1" gives "热门",
        // while empty input, "0" and every other character give "定位".
        String c = pinyin.substring(0, 1);
        String regex = "^[A-Za-z]+$";
        if (Pattern.matches(regex, c)) {
            return c.toUpperCase();
        } else {
            if("0".equals(c)){
                return "定位";
            }else if("1".equals(c)){
                return "热门";
            }
        }
        return "定位";
    }


}
