/*
 * Stand-in for the Umeng social share SDK (not served by any registry): content shared to QZone.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneShareContent extends BaseShareContent {

    public QZoneShareContent() {
        super(SHARE_MEDIA.QZONE);
    }
}
