package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat;

import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextDataBuilder;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextSchema;
import com.zenlatix.ds.dp.spi.OperationContext;

import org.xml.sax.helpers.AttributesImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the XML of the compatibility read: structured_text/data holding, in the DEFAULT schema,
 * group elements with record elements, and in the FLAT schema one record element per record; each
 * record holds a field element per field, all named by a name attribute.
 */
public class StructuredTextHandler implements StructuredTextDataBuilder {

	private final XmlBuilder builder;
	private final StructuredTextSchema.Type type;
	private final OperationContext context;
	private final List<String[]> fields = new ArrayList<String[]>();
	private int rowCount;

	public StructuredTextHandler(XmlBuilder builder, StructuredTextSchema.Type type, OperationContext context) {
		this.builder = builder;
		this.type = type;
		this.context = context;
	}

	public void startOfStructuredText() throws Exception {
		builder.startDocument();
		builder.startElement("structured_text");
	}

	public void startOfData() throws Exception {
		builder.startElement("data");
	}

	public void endOfData() throws Exception {
		builder.endElement("data");
	}

	public void endOfStructuredText() throws Exception {
		builder.endElement("structured_text");
		builder.endDocument();
		context.log().debug(Messages.getString("StructuredTextHandler.0", String.valueOf(rowCount)));
	}

	public void setProducerThreadException(Throwable t) {
	}

	public void startOfTransaction() throws Exception {
		startOfStructuredText();
		startOfData();
	}

	public void endOfTransaction() throws Exception {
		endOfData();
		endOfStructuredText();
	}

	public void startOfGroup() throws Exception {
		if (type == StructuredTextSchema.Type.DEFAULT) {
			builder.startElement("group");
		}
	}

	public void endOfGroup() throws Exception {
		if (type == StructuredTextSchema.Type.DEFAULT) {
			builder.endElement("group");
		}
	}

	public void startOfRecord() throws Exception {
		fields.clear();
	}

	/** The record element takes its name from the path of its fields. */
	public void endOfRecord() throws Exception {
		String path = fields.isEmpty() ? "/" : fields.get(0)[0];
		String parent = path.substring(0, path.lastIndexOf('/'));
		builder.startElement("record", named(parent.substring(parent.lastIndexOf('/') + 1)));
		for (String[] field : fields) {
			builder.startElement("field", named(field[0].substring(field[0].lastIndexOf('/') + 1)));
			builder.characters(field[1]);
			builder.endElement("field");
		}
		builder.endElement("record");
		rowCount++;
	}

	private static AttributesImpl named(String name) {
		AttributesImpl atts = new AttributesImpl();
		atts.addAttribute("", "name", "name", "CDATA", name);
		return atts;
	}

	public void field(String xpath, String content) throws Exception {
		fields.add(new String[] { xpath, content });
	}

	public void nullField(String xpath) throws Exception {
		fields.add(new String[] { xpath, null });
	}

	public int getRowCount() throws Exception {
		return rowCount;
	}

	public Object getResult() throws Exception {
		return builder.getResult();
	}

	public String[] getFormatColumnPaths() {
		return new String[0];
	}
}
