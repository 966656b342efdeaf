/*
 * Builds a POST request to the base URI whose body holds the collected parameters as a UTF-8
 * URL-encoded form.
 */
package cn.com.dalvanor.yueguangbaohe.common.http.request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

/**
 * HTTP POST表单生成器
 */
public class FormHttpPostBuilder extends FormHttpRequestBuilder {

	public FormHttpPostBuilder(String uri) {
		super(uri);
	}
	
	public FormHttpPostBuilder(String uri, Object... params) {
		super(uri, params);
	}

	@Override
	public HttpUriRequest build() throws IOException {
		HttpUriRequest request = null;
		
		// A MultipartFileException from newHttpPost is caught and not rethrown, so build then
		// returns null; an IOException still propagates to the caller.
		try {
			request = newHttpPost();
		} catch (MultipartFileException e) {
		}
		
		return request;
	}
	
	/**
	 * 新建普通HTTP POST表单
	 * 
	 * @throws IOException
	 * @throws MultipartFileException
	 */
	protected HttpUriRequest newHttpPost() throws IOException, MultipartFileException {
		
		//1. 填充参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		for(Parameter parameter : parameters) {
			// Values are turned into text with toString, so each must be non-null; a field holding
			// 5 is sent as "5".
			params.add(new BasicNameValuePair(parameter.getName(), parameter.getValue().toString()));
		}
		
		//2. 构造URI
		HttpPost post = new HttpPost(uri);
		
		//3. 添加参数
		if(params.size() > 0) {
			// With no parameters no entity is set, and the POST goes out with an empty body.
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		}
		
		return post;
	}
	
	protected static class MultipartFileException extends Exception {
		private static final long serialVersionUID = 1L;
	}
	
	protected static class UriLengthExceedException extends Exception {
		private static final long serialVersionUID = 1L;
	}

}
