/*
 * Base for classes that pair a request factory, which builds requests, with an invoker, which runs
 * them. Both are protected fields set by the constructor and can be swapped later through setters.
 */
package cn.com.dalvanor.yueguangbaohe.common.http;

import cn.com.dalvanor.yueguangbaohe.common.http.request.HttpRequestFactory;

public abstract class AbstractHttpInvoker {

	/**
	 * 请求工厂
	 */
	protected HttpRequestFactory httpRequestFactory = null;
	/**
	 * 请求代理
	 */
	protected HttpInvoker httpInvoker = null;
	
	/**
	 * Neither argument is checked, so a null stays null until a setter replaces it.
	 */
	public AbstractHttpInvoker(HttpRequestFactory httpRequestFactory, HttpInvoker httpInvoker) {
		this.httpRequestFactory = httpRequestFactory;
		this.httpInvoker = httpInvoker;
	}

	/**
	 * 请求工厂
	 */
	public HttpRequestFactory getHttpRequestFactory() {
		return httpRequestFactory;
	}

	public void setHttpRequestFactory(HttpRequestFactory httpRequestFactory) {
		this.httpRequestFactory = httpRequestFactory;
	}

	/**
	 * 请求代理
	 */
	public HttpInvoker getHttpInvoker() {
		return httpInvoker;
	}

	public void setHttpInvoker(HttpInvoker httpInvoker) {
		this.httpInvoker = httpInvoker;
	}
	
}
