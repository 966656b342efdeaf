/*
 * Parses the entity body into a DOM Document. The DocumentBuilderFactory is set to not expand
 * entity references and, where the parser supports it, to turn off external general and parameter
 * entities. Any failure (configuration, I/O or parsing) is rethrown as XmlParseException, an
 * IOException subtype, so the method keeps the IOException-only contract of handleEntity.
 */
package cn.com.dalvanor.yueguangbaohe.common.http.response;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.w3c.dom.Document;

public class XmlHttpEntityHandler extends AbstractHttpEntityHandler<Document> {

	public XmlHttpEntityHandler() {

	}

	@Override
	protected Document handleEntity(HttpEntity entity) throws IOException {
		try {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			// 禁止解析外部实体
			builderFactory.setExpandEntityReferences(false);
			// Kept in its own try so that a parser lacking these features still parses the
			// document instead of failing.
			try {
				builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ignored) {
				// 解析器不支持该特性时忽略
			}
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			return builder.parse(entity.getContent());
		} catch (Exception e) {
			// Only e.toString() is carried over as the message; the original exception is not
			// attached as the cause.
			throw new XmlParseException(e.toString());
		}
	}

	/**
	 * Extends IOException so it fits handleEntity's throws clause and the callers' IOException
	 * handling.
	 */
	public static class XmlParseException extends IOException {

        private static final long serialVersionUID = 1L;

        public XmlParseException() {

        }

        public XmlParseException(String detailMessage) {
            super(detailMessage);
        }

    }

}
