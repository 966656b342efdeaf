/*
 * Stand-in for the Umeng social share SDK (not served by any registry): the platforms a share
 * can go to, those the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, TENCENT, WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
