/*
 * HTTP response exception whose status code is always 403 (SC_FORBIDDEN), carrying the caller's
 * message.
 */
package cn.com.dalvanor.yueguangbaohe.common.exception;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;

/**
 * 未授权（HTTP 403）异常
 */
public class UnauthorizedException extends HttpResponseException {

	private static final long serialVersionUID = 1L;
	
	public UnauthorizedException(String s) {
		super(HttpStatus.SC_FORBIDDEN, s);
	}
	
}
