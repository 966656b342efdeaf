/*
 * Application subclass that, at process start, stores the base context in a static field for code
 * that has no Context of its own. It also initializes SmileyParser with that context and calls
 * AllMsgListManage.getInstance(); mqttUtils starts null and is not set here.
 */
package cn.com.dalvanor.yueguangbaohe;

import android.content.Context;

import cn.com.dalvanor.yueguangbaohe.manager.AllMsgListManage;
import cn.com.dalvanor.yueguangbaohe.mqtt.MqttUtils;
import cn.com.dalvanor.yueguangbaohe.view.SmileyParser;

import com.syrirex.android.facerecog.AeyeApplication;

public class SNSApplication extends AeyeApplication {
    public static MqttUtils mqttUtils = null;
	public static Context mContext = null;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getBaseContext();
		SmileyParser.init(getBaseContext());
		AllMsgListManage.getInstance();
	}
}
