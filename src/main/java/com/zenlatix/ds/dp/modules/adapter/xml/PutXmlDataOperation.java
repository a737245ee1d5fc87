/*
 * Writes the XML data passed under "main_data" to this operation's file path as XML, HTML or
 * XHTML. The package-private setters fill in the configuration before execute runs. execute first
 * checks the input, write permission, the overwrite rule and the encoding. It then picks a
 * printing handler for the output type and lets a parser of the input push its content into that
 * handler through a buffered stream. The stream is closed in a finally block, and the returned map
 * is always empty.
 */
package com.zenlatix.ds.dp.modules.adapter.xml;

import com.zenlatix.ds.common.dp.InputDataNotFoundException;
import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.fw.util.FileAlreadyExistedException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.xml.PrintingHandlerFactory;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

class PutXmlDataOperation extends XmlAdapterOperation {

	static InputValueConstraint[] getInput() {
		return new InputValueConstraint[] { IOConstraint.createXmlInputConstraint() };
	}

	/**
	 * No outputs are declared, which matches the empty map that execute returns.
	 */
	static OutputValueConstraint[] getOutput() {
		return new OutputValueConstraint[] {};
	}
	
	private static final String OUTPUT_TYPE_XML = "XML";
	private static final String OUTPUT_TYPE_HTML = "HTML";
	private static final String OUTPUT_TYPE_XHTML = "XHTML";


	private String encode;
	private String outputType;
	private boolean indent;
	private boolean overWriteMode;

	private String dtd;
	private DTDManager dtdManager; 
	private boolean dtdEnabled;
	private boolean dtdOverWrite;
	private String publicID;
	private String systemID;

	
	PutXmlDataOperation(final FileConnection con, final OperationContext context) {
		super(con, context);
	}

	public Map execute(final Map inputDataMap) throws Exception {
		Map<String, Object> ret = new HashMap<String, Object>();
		
		Object inputData = inputDataMap.get("main_data");
		
		if (inputData == null) {
			throw new InputDataNotFoundException();
		}
		
		OperationContext context = getContext();
		
		FileManager fm = context.getProxy(FileManager.class);
		// All of these checks run before getOutputStream, so a rejected call never opens or
		// truncates the target file.
		fm.checkGetOutputStream(getFilePath(), null);
		
		// An existing file is replaced only in overwrite mode; otherwise the call fails here.
		if (fm.exists(getFilePath()) && !overWriteMode) {
			throw new FileAlreadyExistedException(getFilePath());
		}

		if (encode == null || encode.equals("")) {
			throw new InvalidPropertyConfigurationException(Messages
					.getString("PutXmlDataOperation.NO.ENCODING.SPECIFIED"));
		}

		context.log().finfo(Res.getString(Res.PUT_XML_DATA_START, getFilePath()));

		OutputStream out = null;
		try {
			out = new BufferedOutputStream(getOutputStream());
			
			XmlHandler printHandler = null;
			if (OUTPUT_TYPE_XML.equals(outputType)) {
				
				// In XML mode a DTD needs a system ID. An empty public ID becomes null and is
				// stored back in the field, so DTDPrintHandler gets either a real value or null.
				if(dtdEnabled) {
					if(systemID == null || "".equals(systemID)){
						throw new InvalidPropertyConfigurationException(Messages.getString("PutXmlDataOperation.SYSTEM_ID_NOT_SPECIFIED"));
					}
					
					publicID = (publicID == null || publicID.equals("")) ? null : publicID;
					printHandler = new DTDPrintHandler(
							PrintingHandlerFactory.createXmlPrintHandler(
									out, encode, indent
							), 
							publicID, systemID,dtdOverWrite
					);
					
				} else {
					printHandler = PrintingHandlerFactory
							.createXmlPrintHandler(out, encode, indent);
				}
				
			} else if (OUTPUT_TYPE_HTML.equals(outputType)) {
				
				// An empty dtd falls back to the manager's HTML default, and that default stays in
				// the field for later calls. These locals shadow the fields, so the XML-mode IDs
				// are ignored here. With DTD off, both IDs go to the handler as null.
				if (dtd == null || dtd.equals("")) {
					dtd = dtdManager.getHTMLEmptyDefault();
				}
				String systemID = null;
				String publicID = null;
				if (dtdEnabled) {
					systemID = dtdManager.getSystemID(dtd);
					publicID = dtdManager.getPublicID(dtd);					
				}
				printHandler = PrintingHandlerFactory.createHtmlPrintHandler(
						out, encode, indent, systemID, publicID);
				
			} else if (OUTPUT_TYPE_XHTML.equals(outputType)) {
				
				// Unlike HTML, XHTML always looks up the system and public IDs, whatever
				// dtdEnabled is set to.
				if (dtd == null || dtd.equals("")) {
					dtd = dtdManager.getXHTMLEmptyDefault();
				}
				printHandler = PrintingHandlerFactory.createXhtmlPrintHandler(
						out, encode, indent, dtdManager.getSystemID(dtd),
						dtdManager.getPublicID(dtd));
				
			} else {
				// A null or unknown type ends up here after the stream is already open; the
				// finally block still closes it.
				throw new IllegalArgumentException("Invalid output type : " + outputType);
			}

			// Parsing drives the handler, so output is written as the input is read rather than
			// built up first.
			XmlParser parser = DataParserFactory.newXmlParser(inputData);
			parser.parse(printHandler);
	 
		} finally {
			// Closing the buffered stream flushes any remaining bytes; out stays null only if
			// getOutputStream threw.
			if (out != null) {
				out.close();
			}
		}

		return ret;
	}

	/**
	 * None of the setters validate anything; execute checks the values when it runs.
	 */
	void setCharset(String charset) {
		this.encode = charset;
	}

	void setOutputType(String outputType) {
		this.outputType = outputType;
	}

	void setDTD(String dtd) {
		this.dtd = dtd;
	}
	
	void setOverWriteMode(boolean overWriteMode) {
		this.overWriteMode = overWriteMode;
	}
	
	void setIndent(boolean indent) {
		this.indent = indent;
	}

	public void setDTDManager(DTDManager dtdManager) {
		this.dtdManager = dtdManager;
	}

	void setDTDEnabled(boolean dtdEnabled) {
		this.dtdEnabled = dtdEnabled;
	}

	void setDTDOverWrite(boolean dtdOverWrite) {
		this.dtdOverWrite = dtdOverWrite;
	}

	void setPublicID(String publicID) {
		this.publicID = publicID;
	}

	void setSystemID(String systemID) {
		this.systemID = systemID;
	}
	
	
}
