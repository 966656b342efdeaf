package cn.com.dalvanor.yueguangbaohe.common.http.request;

import java.util.ArrayList;
import java.util.List;

/**
 * HTTP请求生成器基类，保存请求URI和按添加顺序排列的请求参数
 */
public abstract class AbstractHttpRequestBuilder implements HttpRequestBuilder {

	/**
	 * 请求URI
	 */
	protected String uri = null;
	
	/**
	 * 请求参数，同名参数可重复
	 */
	protected List<Parameter> parameters = new ArrayList<Parameter>();
	
	public AbstractHttpRequestBuilder(String uri) {
		this.uri = uri;
	}

	@Override
	public String getUri() {
		return uri;
	}

	@Override
	public HttpRequestBuilder addParameter(String name, Object value) {
		parameters.add(new Parameter(name, value));
		return this;
	}
	
	/**
	 * 请求参数
	 */
	protected static class Parameter {
		
		private String name = null;
		
		private Object value = null;
		
		public Parameter(String name, Object value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public Object getValue() {
			return value;
		}
	}
}
