/*
 * Builds the XML body of a put request in memory, as an add element that holds one doc element per
 * record, each with field elements named after the schema columns. The add element gets
 * immediate="true" only when immediate update is requested. The constructor opens the document and
 * the add element. addDocument appends records. getResult closes the add element and the document,
 * and returns the XML together with the number of documents. Calls must follow this order.
 */
package com.zenlatix.ds.dp.modules.adapter.sedue;

import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlData;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.xml.SimpleAttributes;

import java.util.Date;

import org.xml.sax.SAXException;

class PutDocumentRequestBodyBuilder {

	private static final String DOC_ELEMENT_NAME = "doc";
	private static final String IMMEDIATE_ATTRIBUTE_NAME = "immediate";
	private static final String ADD_ELEMENT_NAME = "add";
	private static final String FIELD_ELEMENT_NAME = "field";
	private static final String FIELD_NAME_ATTRIBUTE_NAME = "name";

	private final SedueSchema schema;
	private final String keyFieldColumnName;
	private final boolean immediateUpdate;

	private final XmlBuilder xmlBuilder;
	/**
	 * The number of doc elements finished so far. It grows only after a record completes without
	 * an exception.
	 */
	private int count = 0;

	PutDocumentRequestBodyBuilder(SedueSchema schema, String keyFieldColumnName,
			boolean immediateUpdate) throws Exception {
		this.schema = schema;
		this.keyFieldColumnName = keyFieldColumnName;
		this.immediateUpdate = immediateUpdate;
		this.xmlBuilder = DataBuilderFactory.newMemoryXmlBuilder(true);
		startBuildingRequestBody();
	}

	private void startBuildingRequestBody() throws SAXException {
		xmlBuilder.startDocument();
		if (this.immediateUpdate) {
			SimpleAttributes immediateAttrs = new SimpleAttributes();
			immediateAttrs.addAttribute(IMMEDIATE_ATTRIBUTE_NAME, Boolean.toString(true));
			xmlBuilder.startElement(ADD_ELEMENT_NAME, immediateAttrs);
		} else {
			xmlBuilder.startElement(ADD_ELEMENT_NAME);
		}
	}

	/**
	 * Record column i is paired with schema column i by position. A key column that is missing,
	 * null or an empty string throws InvalidKeyDataException before the doc element is closed.
	 * Other null columns, and values that convert to null, are left out of the document.
	 */
	void addDocument(Row record) throws Exception {
		xmlBuilder.startElement(DOC_ELEMENT_NAME);
		int length = record.getColumnCount();
		for (int i = 0; i < length; i++) {
			String fieldName = schema.getColumnInfo(i).getName();
			String fieldType = schema.getColumnInfo(i).getType();
			Column column = record.getColumn(i);
			if (fieldName.equals(this.keyFieldColumnName) && (column == null
					|| column.getData() == null || column.getStringValue().equals(""))) {
				throw new InvalidKeyDataException();
			}
			if (column == null || column.getData() == null) {
				continue;
			}
			Object columnValue = convertColumnValue(fieldType, column);
			if (columnValue != null) {
				addField(xmlBuilder, fieldName, columnValue.toString());
			}
		}
		xmlBuilder.endElement(DOC_ELEMENT_NAME);
		count++;
	}

	/**
	 * Numbers and strings keep their column value. A datetime becomes whole seconds since the
	 * epoch, using integer division, so 90500 ms gives 90. An unknown type throws.
	 */
	private static Object convertColumnValue(String fieldType, Column column)
			throws Exception {
		if (fieldType.equals("int")) {
			return column.getIntegerValue();
		} else if (fieldType.equals("int64")) {
			return column.getLongValue();
		} else if (fieldType.equals("float")) {
			return column.getFloatValue();
		} else if (fieldType.equals("double")) {
			return column.getDoubleValue();
		} else if (fieldType.equals("string")) {
			return column.getStringValue();
		} else if (fieldType.equals("datetime")) {
			Date date = column.getDateValue();
			if (date == null) {
				return null;
			} else {
				return date.getTime() / 1000L;
			}
		} else {
			throw new IllegalStateException(
					Messages.getString("PutDocumentRequestBodyBuilder.exception.this.type.is.not.supported.msg", fieldType));
		}
	}

	private static void addField(XmlBuilder builder, String name, String value) throws SAXException {
		SimpleAttributes attrs = new SimpleAttributes();
		attrs.addAttribute(FIELD_NAME_ATTRIBUTE_NAME, name);
		builder.startElement(FIELD_ELEMENT_NAME, attrs);
		// The value is written as CDATA rather than as ordinary text content.
		builder.cdata(value);
		builder.endElement(FIELD_ELEMENT_NAME);
	}

	DocumentRequestBody getResult() throws Exception {
		endBuildingRequestBody();
		return new DocumentRequestBody(count, (XmlData) xmlBuilder.getResult());
	}

	private void endBuildingRequestBody() throws SAXException {
		xmlBuilder.endElement(ADD_ELEMENT_NAME);
		xmlBuilder.endDocument();
	}

	/**
	 * Can be read at any point, before or after getResult.
	 */
	int getCount() {
		return count;
	}
}
