/*
 * Stand-in for the Umeng social share SDK (not served by any registry): the Tencent Weibo SSO handler.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class TencentWBSsoHandler extends UMSsoHandler {

    @Override
    public SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.TENCENT;
    }
}
