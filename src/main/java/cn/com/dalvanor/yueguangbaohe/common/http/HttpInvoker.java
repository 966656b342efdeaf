package cn.com.dalvanor.yueguangbaohe.common.http;

import java.io.IOException;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Sends a built request and returns whatever the implementation's response handling produces.
 */
public interface HttpInvoker {

	/**
	 * 执行与server交互
	 * @param request
	 * @throws IOException
	 */
	public Object executeByHttp(HttpUriRequest request) 
		throws IOException;
	
	/**
	 * 下载文件
	 * @param request
	 * @throws IOException
	 */
	public Object downloadFileByHttp(HttpUriRequest request) 
		throws IOException;
}
