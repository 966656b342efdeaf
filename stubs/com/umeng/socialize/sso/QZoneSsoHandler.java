/*
 * Stand-in for the Umeng social share SDK (not served by any registry): the QZone handler.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneSsoHandler extends UMSsoHandler {

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }

    @Override
    public SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.QZONE;
    }
}
