/*
 * Plain stand-in for the outside library Umeng social SDK 6.x (com.umeng.socialize), written from
 * the app's callers. Third-party login and sharing are services that are not rebuilt here;
 * a picture (by URL) attached to a share.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
