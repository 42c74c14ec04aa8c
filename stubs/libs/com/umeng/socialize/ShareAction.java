/*
 * Plain stand-in for the outside library Umeng social SDK 6.x (com.umeng.socialize), written from
 * the app's callers. Third-party login and sharing are services that are not rebuilt here;
 * nothing can be shared, so share() answers the callback's onError.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /** Answers callback.onError(platform, "分享不可用") on the main thread. */
    public void share() {
        final SHARE_MEDIA shared = platform;
        final UMShareListener listener = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(shared, new Throwable("分享不可用"));
            }
        });
    }
}
