package cn.com.dalvanor.yueguangbaohe.common.http;

import cn.com.dalvanor.yueguangbaohe.common.http.response.HttpResponseHandler;
import cn.com.dalvanor.yueguangbaohe.common.util.JsonModelMap;
import cn.com.dalvanor.yueguangbaohe.common.util.JsonResponse;

import java.io.IOException;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * HttpInvoker实现类，使用了Apache的HttpClient。
 */
public class DefaultHttpInvoker implements HttpInvoker {

	/**
	 * 在httpget/httppost执行过程中，附带属性{@link #getHttpContext}
	 */
	protected HttpContext httpContext = null;
	
	/**
	 * HttpClient请求拦截器
	 */
	protected HttpRequestInterceptor httpRequestInterceptor = null;
	
	/**
	 * HttpClient请求返回处理器
	 */
	protected HttpResponseHandler<?> httpResponseHandler = null;
	
	/** 连接超时时间（毫秒）*/
	protected int connectionTimeout = 0;
	
	/** 数据超时（指两个连续包之间的最长时间间隔，毫秒）*/
	protected int socketTimeout = 0;
	
	/**
	 * Builds a new client on every call, so timeouts and the interceptor are read at call time.
	 * The cookie store is kept in httpContext: it is loaded before the request and written back
	 * after it, which keeps the cookies across calls. httpContext must be set before the first
	 * call.
	 */
	@Override
	public JsonResponse executeByHttp(HttpUriRequest request) throws IOException {
		
		//1. 初始化HttpClient
		HttpParams httpParameters = new BasicHttpParams();
		  
		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeout);
		
		// Set the default socket timeout (SO_TIMEOUT) 
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, socketTimeout);
		// Each call gets its own client and connection manager, and both are shut down once the
		// call ends, whether it succeeds or fails.
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		
		//2. 设置请求拦截器
		httpClient.addRequestInterceptor(httpRequestInterceptor);
		
		//3.设置CookieStore
		httpClient.setCookieStore((CookieStore)httpContext.getAttribute(ClientContext.COOKIE_STORE));
		
		//4. 执行请求并处理返回数据
		Object result;
		try {
			result = httpClient.execute(request, httpResponseHandler, httpContext);
			
			//5.保存CookieStore
			httpContext.setAttribute(ClientContext.COOKIE_STORE, httpClient.getCookieStore());
		} finally {
			//6. 回收httpClient
			httpClient.getConnectionManager().shutdown();
		}
		
		// The response handler must return a JsonModelMap. Only its "d" string entry is passed on
		// in the JsonResponse.
		JsonModelMap map = (JsonModelMap)result;
		String d = map.get("d", String.class);
		return new JsonResponse(d);
	}

	/**
	 * Same client setup and cookie round trip as executeByHttp, but the handler's result is
	 * returned unchanged.
	 */
	@Override
	public Object downloadFileByHttp(HttpUriRequest request) throws IOException {
		
		//1. 初始化HttpClient
		HttpParams httpParameters = new BasicHttpParams();
		  
		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeout);
		// Set the default socket timeout (SO_TIMEOUT) 
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, socketTimeout);
		
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		
		//2. 设置请求拦截器
		httpClient.addRequestInterceptor(httpRequestInterceptor);
		
		//3.设置CookieStore
		httpClient.setCookieStore((CookieStore)httpContext.getAttribute(ClientContext.COOKIE_STORE));
		
		//4. 执行请求并处理返回数据
		Object result;
		try {
			result = httpClient.execute(request, httpResponseHandler, httpContext);
			
			//5.保存CookieStore
			httpContext.setAttribute(ClientContext.COOKIE_STORE, httpClient.getCookieStore());
		} finally {
			//6. 回收httpClient
			httpClient.getConnectionManager().shutdown();
		}
		
		return result;
	}

	public HttpContext getHttpContext() {
		return httpContext;
	}

	public void setHttpContext(HttpContext httpContext) {
		this.httpContext = httpContext;
	}

	public HttpRequestInterceptor getHttpRequestInterceptor() {
		return httpRequestInterceptor;
	}

	public void setHttpRequestInterceptor(HttpRequestInterceptor httpRequestInterceptor) {
		this.httpRequestInterceptor = httpRequestInterceptor;
	}

	public HttpResponseHandler<?> getHttpResponseHandler() {
		return httpResponseHandler;
	}

	public void setHttpResponseHandler(HttpResponseHandler<?> httpResponseHandler) {
		this.httpResponseHandler = httpResponseHandler;
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public int getSocketTimeout() {
		return socketTimeout;
	}

	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}
}
