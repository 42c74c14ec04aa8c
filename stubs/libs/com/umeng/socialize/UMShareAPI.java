/*
 * Plain stand-in for the outside library Umeng social SDK 6.x (com.umeng.socialize), written from
 * the app's callers. Third-party login and sharing are services that are not rebuilt here;
 * the login answers at once with an id made from this device, so the app's own login flow
 * (openid posted to its server) can go on.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Answers listener.onComplete on the main thread with action 0 and "openid" = platform name
     * + "_" + the device's ANDROID_ID (Build.SERIAL, then "device", when that is missing).
     */
    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.length() == 0) {
            id = Build.SERIAL;
        }
        if (id == null || id.length() == 0 || Build.UNKNOWN.equals(id)) {
            id = "device";
        }
        final Map<String, String> data = new HashMap<String, String>();
        data.put("openid", platform.name() + "_" + id);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 0, data);
            }
        });
    }

    /** The settings have no effect here: there is no sign-in service to apply them to. */
    public void setShareConfig(UMShareConfig config) {
    }

    /** Nothing comes back from other apps here, so there is nothing to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
