/*
 * Thin subclass of HttpClient's basic context. With the second constructor, attributes not set
 * here are looked up in the parent context.
 */
package cn.com.dalvanor.yueguangbaohe.common.http;

import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class DefaultHttpContext extends BasicHttpContext {

	public DefaultHttpContext() {
		super();
	}

	public DefaultHttpContext(HttpContext parentContext) {
		super(parentContext);
	}
	
}
