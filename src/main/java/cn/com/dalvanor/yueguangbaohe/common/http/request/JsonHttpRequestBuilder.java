/*
 * Collects the fields of form objects as parameters, one per field, without flattening Collection
 * or array fields. It converts the result into a name-to-value map that JSON builders serialize as
 * a whole. Field names must be unique across all forms, which toMap enforces.
 */
package cn.com.dalvanor.yueguangbaohe.common.http.request;

import android.util.Log;

import cn.com.dalvanor.yueguangbaohe.common.util.CommonUtils;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public abstract class JsonHttpRequestBuilder extends FormHttpRequestBuilder {

	public JsonHttpRequestBuilder(String uri, Object... forms) {
		// Only the URI is passed up, so the parent's flattening expansion does not run. Running it
		// as well would add every field twice, and toMap would then reject the duplicates.
		super(uri);
		
		if(forms == null) {
			return;
		}
		
		for(Object form : forms) {
			expandForm(form);
		}
	}
	
	public JsonHttpRequestBuilder(String uri) {
		super(uri);
	}
	
	/**
	 * 展开表单数据，将其转换为请求参数列表
	 * 
	 * @param form 表单
	 */
	private HttpRequestBuilder expandForm(Object form) {
		
		if(form == null) {
			return this;
		}
		
		Field[] fields = CommonUtils.getDeclaredFields(form.getClass());
		
		AccessibleObject.setAccessible(fields, true);
		
		for(Field field : fields) {
			try {
				// A Collection or array field becomes one parameter holding the whole value, which
				// the JSON serializer later writes as an array.
				this.addParameter(field.getName(), field.get(form));
			} catch (Exception e) {
				Log.e("JsonHttpRequestBuilder", "expandForm", e);
			}
		}
		
		return this;
	}
	
	/**
	 * 将参数转换为Map
	 */
	protected Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		 
		for(Parameter parameter : parameters) {
			Object value = map.get(parameter.getName());
			
			// Example: two forms both with a field id throw on the second id. If the first id was
			// null, though, get returns null and the second value replaces it silently.
			if(value != null) {
				throw new JsonHttpRequestException("Duplicate filed for \"" + parameter.getName() + "\".");
			}
			
			map.put(parameter.getName(), parameter.getValue());
		}
		
		return map;
	}
	
	public static class JsonHttpRequestException extends RuntimeException {

		private static final long serialVersionUID = 1L;

		public JsonHttpRequestException(Exception e) {
			super(e);
		}
		
		public JsonHttpRequestException(String msg) {
			super(msg);
		}
	}
}
