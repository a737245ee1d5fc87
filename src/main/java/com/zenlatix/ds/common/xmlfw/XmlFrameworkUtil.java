package com.zenlatix.ds.common.xmlfw;

import com.zenlatix.ds.common.dp.InvalidInputTypeException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

/**
 * Conversions of the XML values components pass: {@link StructuredData}, DOM documents, XML
 * text and XML bytes.
 */
public final class XmlFrameworkUtil {

	private XmlFrameworkUtil() {
	}

	public static Document toDocument(Object data) throws Exception {
		if (data instanceof Document) {
			return (Document) data;
		}
		if (data instanceof StructuredData) {
			return ((StructuredData) data).getXmlDocument();
		}
		if (data instanceof String) {
			return XMLUtil.parseString((String) data);
		}
		// Reached for byte arrays and streams. The stream is closed after parsing, even one the
		// caller passed in, and unsupported types throw from getInputStream.
		try (InputStream in = getInputStream(data)) {
			return XMLUtil.parseStream(in);
		}
	}

	public static InputStream getInputStream(Object data) throws Exception {
		if (data instanceof StructuredData) {
			return ((StructuredData) data).getXmlInputStream();
		}
		if (data instanceof Document) {
			return new ByteArrayInputStream(XMLUtil.toBytes((Document) data));
		}
		if (data instanceof String) {
			// Text is encoded as UTF-8 bytes.
			return new ByteArrayInputStream(((String) data).getBytes(StandardCharsets.UTF_8));
		}
		if (data instanceof byte[]) {
			return new ByteArrayInputStream((byte[]) data);
		}
		if (data instanceof InputStream) {
			// Returned as is, so reading it consumes the caller's stream.
			return (InputStream) data;
		}
		// null and any other type end here, with a message naming the class or "null".
		throw new InvalidInputTypeException("Not XML data: " + (data == null ? "null" : data.getClass().getName()));
	}

	public static Source toSource(Object data) throws Exception {
		if (data instanceof Document) {
			return new DOMSource((Document) data);
		}
		return new StreamSource(getInputStream(data));
	}

	public static Reader getReader(Document document) throws Exception {
		return new StringReader(XMLUtil.toString(document));
	}
}
