/*
 * Stand-in for the Umeng social share SDK (not served by any registry): the activity WeChat
 * calls back; a plain Activity.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
