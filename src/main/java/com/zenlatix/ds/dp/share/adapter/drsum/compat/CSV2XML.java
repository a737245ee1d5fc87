package com.zenlatix.ds.dp.share.adapter.drsum.compat;

import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.text.FieldParserHandler;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Turns the report output read as CSV into the XML of the compatibility mode:
 * &lt;drsum&gt;&lt;row&gt;&lt;column&gt;value&lt;/column&gt;...&lt;/row&gt;...&lt;/drsum&gt;, one row per line.
 */
public class CSV2XML implements FieldParserHandler {

	private static final AttributesImpl NO_ATTRIBUTES = new AttributesImpl();

	private final XmlBuilder builder;

	private final OperationContext context;

	private int rowCount = 0;

	public CSV2XML(XmlBuilder builder, OperationContext context) {
		this.builder = builder;
		this.context = context;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void startOfFile(char delimiterChar, char enclosureChar) throws Exception {
		builder.startDocument();
		builder.startElement("", "drsum", "drsum", NO_ATTRIBUTES); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public void endOfFile() throws Exception {
		builder.endElement("", "drsum", "drsum"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		builder.endDocument();
	}

	public void startOfLine() throws Exception {
		context.checkInterrupted();
		builder.startElement("", "row", "row", NO_ATTRIBUTES); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public void endOfLine() throws Exception {
		builder.endElement("", "row", "row"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		rowCount++;
	}

	public void column(String value, boolean quoted) throws Exception {
		builder.startElement("", "column", "column", NO_ATTRIBUTES); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		builder.characters(value.toCharArray(), 0, value.length());
		builder.endElement("", "column", "column"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
