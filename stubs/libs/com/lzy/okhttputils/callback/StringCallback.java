/*
 * Small working replacement for the outside library okhttputils (jeasonlzy, com.lzy.okhttputils 1.6.x),
 * written from the app's callers: the callback that receives a response body as a String.
 */
package com.lzy.okhttputils.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class StringCallback {

    /** Called on the main thread with the body of any HTTP answer. isFromCache is always false. */
    public abstract void onResponse(boolean isFromCache, String s, Request request, Response response);

    /** Called on the main thread when the call fails. Does nothing unless overridden. */
    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
    }
}
