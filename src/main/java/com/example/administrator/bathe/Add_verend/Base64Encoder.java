package com.example.administrator.bathe.Add_verend;

import android.util.Base64;

/**
 * Encodes image bytes for upload as plain Base64 on one line (no line breaks).
 */
public class Base64Encoder {
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
