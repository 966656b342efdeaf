package cn.com.dalvanor.yueguangbaohe.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 各发送者的未读消息数（系统通知的发送者为 "-1"）
 */
public class UnreadCountsEntity {

	private Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

	public void putCount(String mobileNumber, int count) {
		counts.put(mobileNumber, count);
	}

	/**
	 * {"发送者号码": 未读数, ...}
	 */
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		try {
			for (Map.Entry<String, Integer> entry : counts.entrySet()) {
				object.put(entry.getKey(), entry.getValue());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
}
