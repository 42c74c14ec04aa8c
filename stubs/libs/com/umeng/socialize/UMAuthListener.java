/*
 * Plain stand-in for the outside library Umeng social SDK 6.x (com.umeng.socialize), written from
 * the app's callers. Third-party login and sharing are services that are not rebuilt here;
 * the login answer arrives through this listener.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {

    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
