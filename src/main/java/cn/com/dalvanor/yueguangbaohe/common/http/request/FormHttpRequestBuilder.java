/*
 * Turns form objects into request parameters by reading every field returned for the object's
 * class through reflection, including non-public ones. A Collection or array field is flattened
 * into one parameter per element, all under the field's name. Any other field becomes a single
 * parameter. Subclasses then build the actual request from the collected list.
 */
package cn.com.dalvanor.yueguangbaohe.common.http.request;

import android.util.Log;

import cn.com.dalvanor.yueguangbaohe.common.util.CommonUtils;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Collection;

public abstract class FormHttpRequestBuilder extends AbstractHttpRequestBuilder {

	public FormHttpRequestBuilder(String uri) {
		super(uri);
	}
	
	public FormHttpRequestBuilder(String uri, Object... forms) {
		super(uri);
		
		// A null forms array leaves the parameter list empty; null entries inside it are skipped
		// by expandForm.
		if(forms == null) {
			return;
		}
		
		for(Object form : forms) {
			expandForm(form);
		}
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
				// Example: a field tags holding [a, b] adds tags=a and then tags=b.
				if(Collection.class.isAssignableFrom(field.getType())) {
					Collection<?> collection = (Collection<?>)field.get(form);
					
					for(Object value : collection) {
						this.addParameter(field.getName(), value);
					}
				} else if (field.getType().isArray()) {
					Object array = field.get(form);
					
					for (int i = 0, len = Array.getLength(array); i < len; i++) {
						Object value = Array.get(array, i);
						this.addParameter(field.getName(), value);
					}
				} else {
					this.addParameter(field.getName(), field.get(form));
				}
			} catch (Exception e) {
				Log.e("FormHttpRequestBuilder", "expandForm", e);
			}
		}
		
		return this;
	}
}
