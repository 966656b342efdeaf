package cn.com.dalvanor.yueguangbaohe.common.http.response;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

/**
 * 泛型定义自定义响应Handler，基于{@link ResponseHandler}扩展，在响应处理结束时自动回收内存资源。
 *
 * @param <T>
 *            响应实体类来定义对象类型。
 */
public interface HttpResponseHandler<T> extends ResponseHandler<T> {

	/**
	 * Http请求返回为需要的数据的HttpEntity，通过该方法处理并转换为T类型的结果。
	 */
	T handleResponse(HttpResponse response) throws IOException;

}
