/*
 * Holds raw JSON text and parses it with the shared Gson on each get call.
 */
package cn.com.dalvanor.yueguangbaohe.common.util;

public class JsonResponse {

	private String json; 
	
	public JsonResponse(String json) {
		this.json = json;
	}
	
	public Object get(Class<?> clazz) {
		return GsonFactory.getGson().fromJson(json, clazz);
	}
	
	public String getJson() {
		return json;
	}
	
}
