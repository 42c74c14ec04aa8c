/*
 * Small working replacement for the outside library okhttputils (jeasonlzy, com.lzy.okhttputils 1.6.x),
 * written from the app's callers: OkHttpUtils.post(url).params(key, value)...execute(StringCallback).
 * The requests really go out, through OkHttp 3.
 */
package com.lzy.okhttputils;

import android.app.Application;

import com.lzy.okhttputils.request.PostRequest;

public class OkHttpUtils {

    private OkHttpUtils() {
    }

    /**
     * Kept for the application class, which calls it once at start-up as the library asks.
     * This replacement needs no set-up, so it does nothing.
     */
    public static void init(Application app) {
    }

    /** Starts a form POST to url; the form fields are added with params(...). */
    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}
