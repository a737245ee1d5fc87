/*
 * Logs XML data as text while passing it through unchanged. The input is stored as the output
 * before the logging check. Only when logging is enabled is it parsed into a printing handler, and
 * the text collected in memory is logged in the default XML encoding.
 */
package com.zenlatix.ds.dp.modules.adapter.printlog;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.xml.PrintingHandlerFactory;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.io.ByteArrayOutputStream;
import java.util.Map;

class XmlDataLogPrinter implements LogPrinter {

	private final LogPrinterFactory.LoggingContextWrapper logger;

	XmlDataLogPrinter(LogPrinterFactory.LoggingContextWrapper logger) {
		this.logger = logger;
	}

	/**
	 * Only the starting capacity of the buffer, which grows for larger documents.
	 */
	private static final int BUFFER_SIZE = 8192;

	@Override
	public void printLogAndSetResult(Object inputData, Map<Object, Object> resultMap) throws Exception {
		resultMap.put("output_data", inputData);
		if(!logger.enable()) {
			return;
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream(BUFFER_SIZE);
		XmlHandler handler = PrintingHandlerFactory.createXmlPrintHandler(baos, XMLUtil.DEFAULT_ENCODING, true);
		XmlParser parser = DataParserFactory.newXmlParser(inputData);
		parser.parse(handler);
		logger.log(baos.toString(XMLUtil.DEFAULT_ENCODING));

	}
}
