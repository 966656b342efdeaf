/*
 * Stand-in for the Umeng social share SDK (not served by any registry): a platform's handler.
 * addToSocialSDK adds its platform to the SDK; a handler set on a service's config is found
 * there by its request code. There is no platform app to sign in with: authorizeCallBack has
 * nothing to complete.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.Set;

public abstract class UMSsoHandler {
    private static final int REQUEST_CODE_BASE = 5650;
    private static final Set<SHARE_MEDIA> addedPlatforms = EnumSet.noneOf(SHARE_MEDIA.class);

    /** The platform this handler shares to. */
    public abstract SHARE_MEDIA getPlatform();

    public int getRequestCode() {
        return requestCodeOf(getPlatform());
    }

    public static int requestCodeOf(SHARE_MEDIA platform) {
        return REQUEST_CODE_BASE + platform.ordinal();
    }

    public void addToSocialSDK() {
        synchronized (addedPlatforms) {
            addedPlatforms.add(getPlatform());
        }
    }

    public static boolean isAdded(SHARE_MEDIA platform) {
        synchronized (addedPlatforms) {
            return addedPlatforms.contains(platform);
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
