/*
 * Stand-in for the Umeng social share SDK (not served by any registry): the content a share
 * service posts to one platform.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {
    private final SHARE_MEDIA targetPlatform;
    private String shareContent;
    private String title;
    private String targetUrl;
    private UMImage shareImage;

    protected BaseShareContent(SHARE_MEDIA targetPlatform) {
        this.targetPlatform = targetPlatform;
    }

    public SHARE_MEDIA getTargetPlatform() {
        return targetPlatform;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }

    /** Whether there is a text or an image URL to share. */
    public boolean hasContent() {
        return hasContent(shareContent, shareImage);
    }

    public static boolean hasContent(String text, UMImage image) {
        return (text != null && text.length() > 0)
                || (image != null && image.getImageUrl() != null && image.getImageUrl().length() > 0);
    }
}
