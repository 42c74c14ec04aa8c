/*
 * Matches the whole string against 11 digits starting with 1; null returns false.
 */
package com.example.administrator.bathe.View;

/**
 * 正则校验
 */
public class RegexUtil {

    /**
     * 手机号：11位数字，以1开头
     */
    public static boolean isMobileNumber(String mobile) {
        if (mobile == null) {
            return false;
        }
        return mobile.matches("^1\\d{10}$");
    }
}
