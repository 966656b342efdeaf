/*
 * Returns the whole entity body as a String through EntityUtils, which takes the charset from the
 * entity's Content-Type and falls back to ISO-8859-1 when none is given.
 */
package cn.com.dalvanor.yueguangbaohe.common.http.response;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * 处理Entity类型为Text，转为字符串。
 * 
 *
 */
public class StringHttpEntityHandler extends AbstractHttpEntityHandler<String> {

	public StringHttpEntityHandler() {

	}

	@Override
	protected String handleEntity(HttpEntity entity) throws IOException {
		return EntityUtils.toString(entity);
	}

}
