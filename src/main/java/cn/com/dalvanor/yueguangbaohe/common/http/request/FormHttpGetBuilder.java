/*
 * Builds a GET request whose URL is the base URI with every collected parameter appended as an
 * encoded query pair.
 */
package cn.com.dalvanor.yueguangbaohe.common.http.request;

import android.net.Uri;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public class FormHttpGetBuilder extends FormHttpRequestBuilder {

	public FormHttpGetBuilder(String uri) {
		super(uri);
	}
	
	public FormHttpGetBuilder(String uri, Object... forms) {
		super(uri, forms);
	}

	@Override
	public HttpUriRequest build() {
		
		//1. 编码参数
		Uri.Builder uriBuilder = Uri.parse(uri).buildUpon();
		
		// Parameters keep their collected order, and repeated names give repeated pairs, e.g.
		// tags=a&tags=b. Each value must be non-null, as toString is called on it.
		for(Parameter parameter : parameters) {
			uriBuilder.appendQueryParameter(parameter.getName(), parameter.getValue().toString());
		}
		
		//2. 构造请求
		return new HttpGet(uriBuilder.build().toString());
	}

}
