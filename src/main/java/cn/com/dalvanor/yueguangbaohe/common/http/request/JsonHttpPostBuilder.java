/*
 * Builds a POST whose body is all collected parameters as one JSON object, placed as the only
 * element of an array under the key "Json". The body is sent as UTF-8 with content type
 * application/json.
 */
package cn.com.dalvanor.yueguangbaohe.common.http.request;

import cn.com.dalvanor.yueguangbaohe.common.util.GsonFactory;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

public class JsonHttpPostBuilder extends JsonHttpRequestBuilder {

	public JsonHttpPostBuilder(String uri, Object... forms) {
		super(uri, forms);
	}
	
	public JsonHttpPostBuilder(String uri) {
		super(uri);
	}
	
	@Override
	public HttpUriRequest build() {
		
		//1. 填充参数
		try {
			String json = GsonFactory.getGson().toJson(this.toMap());
			// Example: parameters a=1 and b="x" give {"Json":[{"a":1,"b":"x"}]}; key order follows
			// the HashMap and is not fixed.
			json = "{\"Json\":[" + json + "]}";
			//2. 构造URI
			HttpPost post = new HttpPost(uri);			
			
			StringEntity se =new StringEntity(json,HTTP.UTF_8);
			se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
			
			//3. 设置JSON参数
			post.setEntity(se);
			return post;
		} catch (Exception e) {
			// Any failure here is wrapped in a new unchecked JsonHttpRequestException. A
			// duplicate-name error from toMap therefore arrives as the cause of the thrown
			// exception.
			throw new JsonHttpRequestException(e);
		}
	}

}
