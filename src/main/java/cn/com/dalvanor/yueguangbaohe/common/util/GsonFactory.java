package cn.com.dalvanor.yueguangbaohe.common.util;

import com.google.gson.Gson;

/**
 * 共享的Gson实例（Gson线程安全）
 */
public class GsonFactory {

	private static final Gson gson = new Gson();
	
	public static Gson getGson() {
		return gson;
	}
	
}
