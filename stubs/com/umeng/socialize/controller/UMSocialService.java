/*
 * Stand-in for the Umeng social share SDK (not served by any registry). A share service holds
 * the text, image and per-platform contents set on it. It posts nowhere: postShare calls onStart,
 * then onComplete with 200 when the platform was added (a handler's addToSocialSDK, or an SSO
 * handler set on the config) and there is something to share (a non-empty text or image URL in
 * the platform's content, else in the general text and image), otherwise with -101.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.EnumMap;
import java.util.Map;

public class UMSocialService {
    private final SocializeEntity entity = new SocializeEntity();
    private final SocializeConfig config = new SocializeConfig();
    private final Map<SHARE_MEDIA, BaseShareContent> platformContents =
            new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
    private String shareContent;
    private UMImage shareImage;

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareMedia(UMImage shareImage) {
        this.shareImage = shareImage;
    }

    public void setShareMedia(BaseShareContent content) {
        platformContents.put(content.getTargetPlatform(), content);
    }

    public void postShare(Context context, SHARE_MEDIA platform,
            SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        boolean added = UMSsoHandler.isAdded(platform)
                || config.getSsoHandler(UMSsoHandler.requestCodeOf(platform)) != null;
        BaseShareContent content = platformContents.get(platform);
        boolean hasContent = content != null ? content.hasContent()
                : BaseShareContent.hasContent(shareContent, shareImage);
        listener.onComplete(platform, added && hasContent ? 200 : -101, entity);
    }
}
