package cn.com.dalvanor.yueguangbaohe.common.http.request;

import java.io.IOException;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * HTTP请求工厂接口，用于新建HTTP请求；
 */
public interface HttpRequestFactory {

	/**
	 * 生成HTTP POST请求
	 * 
	 * @param method 方法名称
	 * @param params 请求参数
	 */
	public HttpUriRequest getHttpRequest(String method, Object... params) throws IOException;
	
	/**
	 * 获取http请求URI
	 * 
	 * @param method 方法名称
	 * @param params 请求参数
	 */
	public String getHttpRequestUri(String method, Object... params);
	
	/**
	 * 生成HTTPS POST请求
	 * 
	 * @param method 方法名称
	 * @param params 请求参数
	 */
	public HttpUriRequest getHttpsRequest(String method, Object... params) throws IOException;
	
	/**
	 * 获取https请求URI
	 * 
	 * @param method 方法名称
	 * @param params 请求参数
	 */
	public String getHttpsRequestUri(String method, Object... params);
}
