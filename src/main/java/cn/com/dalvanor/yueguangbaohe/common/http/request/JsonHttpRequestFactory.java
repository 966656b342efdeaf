package cn.com.dalvanor.yueguangbaohe.common.http.request;

import java.io.IOException;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 基于Json请求工厂实现
 */
public class JsonHttpRequestFactory extends FormHttpRequestFactory {
	
	/**
	 * 获取HTTP POST请求
	 * 
	 * @param method 方法名称
	 * @param params 参数
	 */
	@Override
	public HttpUriRequest getHttpRequest(String method, Object... params) throws IOException {
		JsonHttpPostBuilder postBuilder = new JsonHttpPostBuilder(getUri(method), params);
		return postBuilder.build();
	}
	
	/**
	 * 获取URI
	 * 
	 * @param method 方法名称
	 * @param params 参数
	 * 
	 * @return 返回URI字符串;
	 */
	@Override
	public String getHttpRequestUri(String method, Object... params) {
		// The POST body is JSON, but URIs are still built by the form GET builder, so params
		// appear as flattened query pairs.
		FormHttpGetBuilder getBuilder = new FormHttpGetBuilder(getUri(method), params);
		HttpUriRequest req = getBuilder.build();
		return req.getURI().toString();
	}
}
