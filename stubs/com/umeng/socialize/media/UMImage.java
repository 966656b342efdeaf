/*
 * Stand-in for the Umeng social share SDK (not served by any registry): an image to share,
 * given by its URL.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String imageUrl;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
