/*
 * Stand-in for the Umeng social share SDK (not served by any registry): the WeChat handler,
 * sharing to a WeChat chat, or to Moments after setToCircle(true).
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    private boolean toCircle;
    private String title;

    public UMWXHandler(Context context, String appId) {
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public SHARE_MEDIA getPlatform() {
        return toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
    }
}
