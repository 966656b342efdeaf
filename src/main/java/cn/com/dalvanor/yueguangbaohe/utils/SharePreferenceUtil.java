package cn.com.dalvanor.yueguangbaohe.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.com.dalvanor.yueguangbaohe.SNSApplication;
import cn.com.dalvanor.yueguangbaohe.mqtt.MqttUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class SharePreferenceUtil extends CordovaPlugin {
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	
	public SharePreferenceUtil(){
		sp = SNSApplication.mContext.getSharedPreferences("saveUser", 0);
		editor = sp.edit();
	}
	
	public SharePreferenceUtil(Context mContext, String fileName) {
		sp = mContext.getSharedPreferences(fileName, 0);
		editor = sp.edit();
	}

	public void setPasswd(String pass) {
		editor.putString("passwd", pass);
		editor.commit();
	}

	public String getPasswd() {
		return sp.getString("passwd", "");
	}

	public void setMessage(String key, String message) {
		editor.putString(key, message);
		editor.commit();
	}

	public String getMessage(String key) {
		return sp.getString(key, "");
	}

	public void setId(String id) {
		editor.putString("id", id);
		editor.commit();
	}

	public String getId() {
		return sp.getString("id", "");
	}

	public String getName() {
		return sp.getString("name", "");
	}

	public void setName(String name) {
		editor.putString("name", name);
		editor.commit();
	}

	public String getEmail() {
		return sp.getString("email", "");
	}

	public void setEmail(String email) {
		editor.putString("email", email);
		editor.commit();
	}

	public Integer getImg() {
		return sp.getInt("img", 0);
	}

	public void setImg(int img) {
		editor.putInt("img", img);
		editor.commit();
	}

	public void setIp(String ip) {
		editor.putString("ip", ip);
		editor.commit();
	}

	public String getIp() {
		return sp.getString("ip", "192.168.0.72");
	}

	public void setPort(int port) {
		editor.putInt("port", port);
		editor.commit();
	}

	public int getPort() {
		return sp.getInt("port", 9080);
	}

	public void setMqttIp(String ip) {
		editor.putString("mqttIp", ip);
		editor.commit();
	}

	public String getMqttIp() {
		return sp.getString("mqttIp", "192.168.0.72");
	}

	public void setMqttPort(int port) {
		editor.putInt("mqttPort", port);
		editor.commit();
	}

	public int getMqttPort() {
		return sp.getInt("mqttPort", 9080);
	}

	public void setIsStart(boolean isStart) {
		editor.putBoolean("isStart", isStart);
		editor.commit();
	}

	public boolean getIsStart() {
		return sp.getBoolean("isStart", false);
	}

	public void setIsFirst(boolean isFirst) {
		editor.putBoolean("isFirst", isFirst);
		editor.commit();
	}

	public boolean getisFirst() {
		return sp.getBoolean("isFirst", true);
	}
	
	public String getMobileNumber(){
		return sp.getString("mobileNumber", "");
	}


	@Override
	public boolean execute(final String action, final JSONArray args,
						   final CallbackContext callbackContext) throws JSONException {
		boolean result = false;
		if (action.equals("aaa")) {
			String mobileNumber = args.opt(0).toString();
			editor.putString("mobileNumber", mobileNumber);
			editor.putString("obligate1", args.opt(1).toString());
			editor.putString("obligate2", args.opt(2).toString());
			editor.commit();
			System.err.println("execute被调用了");
			System.err.println("mobileNumber:"+getMobileNumber());
			SNSApplication.mqttUtils = new MqttUtils(
					SNSApplication.mContext,mobileNumber);
			result = true;
		} else if (action.equals("unsubcribe")){
			Log.e("test", "unsubcribe===");
			String topic = args.opt(0).toString();
			if(topic!=null && !topic.isEmpty()){
				MqttUtils.doUnSubsFromJS(topic);
			}
			
			result = true;
		}
		return result;
	}

}
