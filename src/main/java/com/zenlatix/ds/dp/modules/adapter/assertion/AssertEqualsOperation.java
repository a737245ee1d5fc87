/*
 * Compares an input XML document with an expected one and fails when the result contradicts the
 * configured assert type. Subclasses supply only getExpectedDocument. doExecute fetches
 * "main_data", converts it to a DOM, obtains the expected document, dumps both at debug level and
 * hands them to XmlAssert. Both flags are fixed in the constructor, so a changed configuration
 * needs a new instance.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion;

import com.zenlatix.ds.common.dp.InputDataNotFoundException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;
import com.zenlatix.ds.common.xmlfw.xml.PrintingHandlerFactory;
import com.zenlatix.ds.common.xmlfw.xml.XmlAssert;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.xml.SaxParserFactory;

import java.io.ByteArrayOutputStream;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

abstract class AssertEqualsOperation extends BaseAssertOperation {
	private static final String ENCODING = "UTF-8";
	private final boolean equals;
	private final boolean strictPathOrder;
	
	 AssertEqualsOperation(
			final OperationConfiguration conf,
			final OperationContext context
			) {
		super(conf, context);
		// Only the exact ASSERT_EQUALS value selects the equality check; any other value,
		// including ASSERT_NOT_EQUALS, leads to assertNotEquals.
		equals = AssertEqualsOperationFactory.ASSERT_EQUALS.equals(
				conf.getValue(AssertEqualsOperationFactory.ASSERT_TYPE).toString()
				);
		// When the option has no value, strict path order defaults to true.
		this.strictPathOrder = conf.getValue(AssertEqualsOperationFactory.STRICT_PATH_ORDER).toBoolean(true);
	}


	protected final Map doExecute(Map inputData) throws Exception {
		Assert.notNull(inputData, "inputData");
		
		final Object data = inputData.get("main_data");
		// A missing "main_data" key and a key mapped to null both end here.
		if (data == null) {
			throw new InputDataNotFoundException();
		}
		
		final Document input = XmlFrameworkUtil.toDocument(data); 
		// The expected document is built after the input conversion, so an input that cannot be
		// converted fails before the expected file or text is read.
		final Document expected = getExpectedDocument();
		
		final LoggingContext log = getOperationContext().log();
		if (log.isDebugEnabled()) {
			print(expected, input, log);
		}
		
		if (equals) {
			XmlAssert.assertEquals(expected, input, false, strictPathOrder);			
		} else {
			XmlAssert.assertNotEquals(expected, input, false, strictPathOrder);
		}
		
		// On success an empty map is returned; a failed check surfaces as the exception thrown by
		// XmlAssert.
		return new HashMap();
	}


	protected abstract Document getExpectedDocument() throws Exception;

	private final static void print(
			final Document expected,
			final Document actual,
			final LoggingContext log
			) throws Exception {
		log.debug("============ EXPECTED DOCUMENT ============");
		printDocument(expected, log);
		log.debug("============ ACTUAL DOCUMENT ============");
		printDocument(actual, log);
		
	}
	private final static void printDocument(
			final Document doc,
			final LoggingContext log
			) throws Exception {
		
		Reader r = null;
		
		try {
			r = XmlFrameworkUtil.getReader(doc);
			ByteArrayOutputStream bout = null;
			try {
				// The document is re-parsed through SAX into a printing handler that writes UTF-8
				// into a memory buffer (8192 bytes to start, growing as needed). The bytes are
				// then decoded with the same encoding, so the logged text matches what was
				// written.
				bout = new ByteArrayOutputStream(8192);
				final XmlHandler hdlr = PrintingHandlerFactory.createXmlPrintHandler(bout, ENCODING, true);
				final XMLReader xmlReader = SaxParserFactory.createXMLReader(hdlr);
				xmlReader.parse(new InputSource(r));
				bout.flush();
				log.debug(new String(bout.toByteArray(), ENCODING));
			} finally {
				if (bout != null) {
					bout.close();
				}
			}
		} finally {
			if (r != null) {
				r.close();
			}
		}
	}
}
