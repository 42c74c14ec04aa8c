/*
 * Plain stand-in for the outside library Umeng social SDK 6.x (com.umeng.socialize), written from
 * the app's callers. Third-party login and sharing are services that are not rebuilt here;
 * the share answer arrives through this listener.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {

    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
