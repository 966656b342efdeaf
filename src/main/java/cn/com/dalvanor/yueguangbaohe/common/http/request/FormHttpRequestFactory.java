/*
 * Builds requests for named remote methods by joining a prefix, the method name and a suffix into
 * a URI, then passing that URI and the parameter objects to a form builder. The POST variants
 * return a request with the fields form-encoded in the body. The URI variants build a GET and
 * return only its URL, with the fields as query parameters. HTTP and HTTPS variants differ only in
 * which prefix they use, and the suffix is shared. All three strings come from setters and must be
 * set first, or getUri yields an empty URI.
 */
package cn.com.dalvanor.yueguangbaohe.common.http.request;

import java.io.IOException;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 基于表单请求工厂实现；
 */
public class FormHttpRequestFactory implements HttpRequestFactory {
	
	/**
	 * DAO接口前缀
	 */
	protected String httpPrefix = null;
	
	/**
	 * HTTPS接口前缀
	 */
	protected String httpsPrefix = null;
	
	/**
	 * DAO接口后缀
	 */
	protected String suffix = null;
	
	/**
	 * 获取HTTP请求URI
	 * 
	 * @param method 方法名称
	 */
	protected String getUri(String method) {
		// Plain HTTP calls go through httpPrefix; the HTTPS methods pass httpsPrefix to the
		// two-argument form instead.
		return getUri(httpPrefix, method);
	}
	
	/**
	 * 获取以 prefix 为前缀的请求URI
	 */
	protected String getUri(String prefix, String method) {
		
		// Returns "" unless method, prefix and suffix are all non-empty. Example: prefix "p",
		// method "m", suffix "s" gives "p/m/s".
		String uri = "";
		
		if(method != null && method.length() != 0 &&
				prefix != null && prefix.length() != 0 &&
				suffix != null && suffix.length() != 0) {
			
			StringBuffer sb = new StringBuffer();
			sb.append(prefix);
			sb.append("/");
			sb.append(method);
			sb.append("/");
			sb.append(suffix);
			
			uri = sb.toString();
		}
		
		return uri;
	}
	
	/**
	 * 获取HTTP POST请求
	 * 
	 * @param method 方法名称
	 * @param params 参数
	 */
	@Override
	public HttpUriRequest getHttpRequest(String method, Object... params) throws IOException {
		FormHttpPostBuilder formHttpPostBuilder = new FormHttpPostBuilder(getUri(method), params);
		return formHttpPostBuilder.build();
	}
	
	@Override
	public String getHttpRequestUri(String method, Object... params){
		// The GET is built only to obtain the encoded URL, e.g. prefix p, method m, suffix s and a
		// field a=1 give "p/m/s?a=1".
		FormHttpGetBuilder formHttpGetBuilder = new FormHttpGetBuilder(getUri(method),  params);
		HttpUriRequest request = formHttpGetBuilder.build();
		return request.getURI().toString();
	}
	
	/**
	 * 获取HTTPS POST请求
	 * 
	 * @param method 方法名称
	 * @param params 参数
	 */
	@Override
	public HttpUriRequest getHttpsRequest(String method, Object... params) throws IOException {
		// Same as getHttpRequest except for the prefix, so both share the suffix and parameter
		// handling.
		FormHttpPostBuilder formHttpPostBuilder = new FormHttpPostBuilder(getUri(httpsPrefix, method), params);
		return formHttpPostBuilder.build();
	}
	
	@Override
	public String getHttpsRequestUri(String method, Object... params){
		FormHttpGetBuilder formHttpGetBuilder = new FormHttpGetBuilder(getUri(httpsPrefix, method),  params);
		HttpUriRequest request = formHttpGetBuilder.build();
		return request.getURI().toString();
	}
	
	/**
	 * DAO接口前缀
	 */
	public String getHttpPrefix() {
		return httpPrefix;
	}

	public void setHttpPrefix(String httpPrefix) {
		this.httpPrefix = httpPrefix;
	}

	/**
	 * HTTPS接口前缀
	 */
	public String getHttpsPrefix() {
		return httpsPrefix;
	}

	public void setHttpsPrefix(String httpsPrefix) {
		this.httpsPrefix = httpsPrefix;
	}

	/**
	 * DAO接口后缀
	 */
	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	
}
