/*
 * Turns a JSON object into an ordered map from key to raw Gson element, then converts single
 * entries to typed objects on demand through the shared Gson instance. Every parse overload
 * funnels into the JsonElement one.
 */
package cn.com.dalvanor.yueguangbaohe.common.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class JsonModelMap extends LinkedHashMap<String, JsonElement> {
	
	private static final long serialVersionUID = 1L;

	private JsonModelMap() {
		super();
	}
	
	public static JsonModelMap parse(String json) {
		return parse(new JsonParser().parse(json));
	}
	
	public static JsonModelMap parse(Reader json) {
		return parse(new JsonParser().parse(json));
	}
	
	public static JsonModelMap parse(JsonElement je) {
		// Throws if the input is not a JSON object, such as an array or a primitive; key order is
		// kept because the map is linked.
		JsonObject jo = je.getAsJsonObject();
		Set<Map.Entry<String, JsonElement>> entries = jo.entrySet();
		JsonModelMap model = new JsonModelMap();
		for (Map.Entry<String, JsonElement> entry : entries) {
			model.put(entry.getKey(), entry.getValue());
		}
		return model;
	}
	
	/**
	 * convert the sub json with specified key to the specified object.
	 */
	public <T> T get(Object key, Class<T> clazz) {
		return GsonFactory.getGson().fromJson(this.get(key), clazz);
	}
	
}
