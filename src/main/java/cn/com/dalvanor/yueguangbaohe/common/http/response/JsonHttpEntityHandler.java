/*
 * Parses the entity body as JSON into a JsonModelMap. The reader uses the platform default
 * charset, unlike the gzip handler, which reads as UTF-8.
 */
package cn.com.dalvanor.yueguangbaohe.common.http.response;

import cn.com.dalvanor.yueguangbaohe.common.util.JsonModelMap;

import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;

/**
 * 处理Entity类型为JSON的响应
 * 
 *
 */
public class JsonHttpEntityHandler extends AbstractHttpEntityHandler<JsonModelMap> {

	public JsonHttpEntityHandler() {

	}

	@Override
	protected JsonModelMap handleEntity(HttpEntity entity) throws IOException {
		return JsonModelMap.parse(new InputStreamReader(entity.getContent()));
	}

}
