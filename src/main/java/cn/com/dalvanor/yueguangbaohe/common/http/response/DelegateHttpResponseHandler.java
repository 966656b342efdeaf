/*
 * Validates a response in two stages and then delegates body parsing. First the HTTP status line
 * must be 200, then the Service-Status header must carry 200 or be absent. Only then is a handler
 * chosen from the Content-Type header, and that handler's result is returned as a plain Object.
 * Failures surface as HttpResponseException, or as UnauthorizedException for a service status of
 * 403.
 */
package cn.com.dalvanor.yueguangbaohe.common.http.response;

import cn.com.dalvanor.yueguangbaohe.common.exception.UnauthorizedException;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.message.BasicStatusLine;

/**
 * 委派Http响应的各类Handler进行处理
 * 
 *
 */
public class DelegateHttpResponseHandler implements HttpResponseHandler<Object> {

	public DelegateHttpResponseHandler() {

	}

	@Override
	public Object handleResponse(HttpResponse response) throws IOException {
		
		// 校验HTTP请求状态。
		StatusLine httpStatus = response.getStatusLine();
		// Any non-200 code, including other 2xx and 3xx codes, is rejected before the headers or
		// body are looked at.
		if (httpStatus.getStatusCode() != HttpStatus.SC_OK) {
			throw new HttpResponseException(httpStatus.getStatusCode(), httpStatus.getReasonPhrase());
		}

		// 校验业务请求状态。
		StatusLine serviceStatus = this.getServiceStatus(response);
		// 403 is checked before the general non-200 test so it maps to UnauthorizedException
		// rather than HttpResponseException.
		if (serviceStatus.getStatusCode() == HttpStatus.SC_FORBIDDEN) {
			throw new UnauthorizedException(serviceStatus.getReasonPhrase());
		} else if (serviceStatus.getStatusCode() != HttpStatus.SC_OK) {
			throw new HttpResponseException(serviceStatus.getStatusCode(), serviceStatus.getReasonPhrase());
		}

		// 处理信息返回体。
		Header contentType = response.getFirstHeader("Content-Type");
		// A new handler instance is created for each response, so handlers carry no state between
		// calls.
		HttpResponseHandler<?> handler = contentType == null ? null : resolveHandler(contentType.getValue());
		// A missing or unrecognized content type returns null without reading the body.
		return handler == null ? null : handler.handleResponse(response);
	}

	/**
	 * 获取业务请求状态，response header中的Service-Status字段
	 * 
	 * @param response
	 * @return 返回StatusLine，如果Service-Status字段不存在，默认为200。
	 */
	private StatusLine getServiceStatus(HttpResponse response) {

		// Parses a header value of the form "code;reason". For example "403; no access" gives code
		// 403 with reason "no access", and "500" gives code 500 with a null reason.
		StatusLine serviceStatus;
		Header[] headers = response.getHeaders("Service-Status");
		// A missing header is treated as success (200).
		if (headers == null || headers.length <= 0) {
			serviceStatus = new BasicStatusLine(response.getProtocolVersion(), HttpStatus.SC_OK, null);
		} else {
			// Only the first Service-Status header is used; any later ones are ignored.
			String value = headers[0].getValue();
			// An empty header value is also treated as success.
			if (value == null || value.length() <= 0) {
				serviceStatus = new BasicStatusLine(response.getProtocolVersion(), HttpStatus.SC_OK, null);
			} else {
				// Text after a second ';' is dropped. A non-numeric code makes Integer.parseInt
				// throw NumberFormatException out of handleResponse.
				String[] status = value.split(";");
				if (status.length <= 1) {
					serviceStatus = new BasicStatusLine(response.getProtocolVersion(),
							Integer.parseInt(status[0].trim()), null);
				} else {
					serviceStatus = new BasicStatusLine(response.getProtocolVersion(),
							Integer.parseInt(status[0].trim()), status[1].trim());
				}
			}
		}

		return serviceStatus;
	}

	/**
	 * 解析Http Entity类型，返回对应类型。
	 * 
	 * @param contentType
	 *            Http Entity类型。
	 * @return 对应的处理Handler，无匹配类型时为null。
	 */
	protected HttpResponseHandler<?> resolveHandler(String contentType) {
		HttpResponseHandler<?> handler = null;
		// Matching is a case-sensitive substring test, checked in this order, and the first match
		// wins. "application/json; charset=UTF-8" hits the JSON branch, and "text/xml" goes to the
		// string handler because "text/" is tested before "application/xml".
		if (contentType.indexOf("/json") >= 0) {
			handler = new JsonHttpEntityHandler();
		} else if (contentType.indexOf("application/x-gzip") >= 0) {
		    handler = new GZIPJsonHttpEntityHandler();
        } else if (contentType.indexOf("image/") >= 0) {
			handler = new ImageHttpEntityHandler();
		} else if (contentType.indexOf("text/") >= 0) {
			handler = new StringHttpEntityHandler();
		} else if (contentType.indexOf("application/octet-stream") >= 0) {
			handler = new AudioHttpEntityHandler();
		} else if (contentType.indexOf("application/xml") >= 0) {
			handler = new XmlHttpEntityHandler();
		}

		// Null when nothing matched, which makes handleResponse return null without reading the
		// body.
		return handler;
	}

}
