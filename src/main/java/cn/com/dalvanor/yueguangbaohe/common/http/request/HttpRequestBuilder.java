package cn.com.dalvanor.yueguangbaohe.common.http.request;

import java.io.IOException;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * HTTP请求生成器接口
 */
public interface HttpRequestBuilder {

	/**
	 * 获取请求URI
	 */
	public String getUri();
	
	/**
	 * 添加表单参数
	 * 
	 * @param name 参数名称
	 * @param value 参数值
	 */
	public HttpRequestBuilder addParameter(String name, Object value);
	
	/**
	 * 生成请求对象
	 */
	public HttpUriRequest build() throws IOException;
}
