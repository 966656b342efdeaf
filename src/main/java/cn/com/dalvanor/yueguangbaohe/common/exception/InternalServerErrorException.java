/*
 * HTTP response exception whose status code is always 500, carrying only the caller's message.
 */
package cn.com.dalvanor.yueguangbaohe.common.exception;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;

/**
 * 服务器内部错误（HTTP 500）异常
 */
public class InternalServerErrorException extends HttpResponseException {

	private static final long serialVersionUID = 1645792057212025547L;

	public InternalServerErrorException(String s) {
		super(HttpStatus.SC_INTERNAL_SERVER_ERROR, s);
	}

}
