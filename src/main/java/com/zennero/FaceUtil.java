/*
 * Bridges a Cordova JavaScript call to the native liveness screen. execute copies six positional
 * arguments into Intent extras and starts ZenneRoActivity, which reads them back under the same
 * keys. Nothing is sent through the callback context: outcomes reach the page later as WL actions
 * from that activity.
 */
package com.zennero;

import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class FaceUtil extends CordovaPlugin {

    /**
     * 执行js调用的插件方法
     *
     * @param action          cordova提供的js操作函数
     * @param args            js传递的参数
     * @param callbackContext 回调函数接口 给js回传数据
     * @return 始终返回 true
     * @throws JSONException
     */
    public boolean execute(final String action, JSONArray args,
            final CallbackContext callbackContext) throws JSONException {
        // Any other action falls through and still returns true. Each argument is turned into
        // text, so a JS number 30 arrives as "30" and a JS null arrives as JSONObject.NULL, whose
        // text is "null". This is why the activity screens out that string.
        if (action.equals("startZenneRoActivity") ) { // 启动活体检测界面
            System.out.println(args);
            String cid = args.opt(0).toString();
            String isCheckTime = args.opt(1).toString();
            String alivetimes = args.opt(2).toString();
            String overtime = args.opt(3).toString();
            String timemark = args.opt(4).toString();
            String random = args.opt(5).toString();
            Intent intent = new Intent(this.cordova.getActivity(),
                    ZenneRoActivity.class);
            intent.putExtra("cid", cid);
            intent.putExtra("isCheckTime", isCheckTime);
            intent.putExtra("alivetimes", alivetimes);
            intent.putExtra("overtime", overtime);
            intent.putExtra("timemark", timemark);
            intent.putExtra("random", random);
            this.cordova.getActivity().startActivity(intent);
        }
        return true;
    }
}
