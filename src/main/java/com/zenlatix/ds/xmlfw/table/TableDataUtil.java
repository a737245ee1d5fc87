package com.zenlatix.ds.xmlfw.table;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.StringUtil;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.common.xmlfw.table.TableRowList;
import com.zenlatix.ds.common.xmlfw.xml.PrintingHandlerFactory;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.xmlfw.xml.DomXmlBuilder;
import com.zenlatix.ds.xmlfw.xml.SaxParserFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.function.IntFunction;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class TableDataUtil {
	/**
	 * No events are produced until parse is called on the returned parser; a null tableData is
	 * rejected by its constructor.
	 */
	public static XmlParser getXmlParser(TableData tableData) throws Exception {
		return new TableXmlParser(tableData);
	}

	public static TableRowList toTableRowList(TableData tableData) throws Exception {
		return new TableRowListImpl(tableData);
	}

	/**
	 * Reads only the direct "column" children, in document order; other elements are skipped. Each
	 * column is typed STRING whatever its source type, and a row element with no column children
	 * gives an empty row.
	 */
	static Row toRow(Element rowElement) throws Exception {
		NodeList childNodeList = rowElement.getChildNodes();
		List<Column> columnList = new ArrayList<Column>();
		for(int i = 0, length = childNodeList.getLength(); i < length; i++) {
			Node node = childNodeList.item(i);
			if(node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("column")) {
				StringBuilder sb = new StringBuilder();
				NodeList contentNodeList = node.getChildNodes();
				for(int j = 0, contentCount = contentNodeList.getLength(); j < contentCount; j++) {
					Node contentNode = contentNodeList.item(j);
					// Text and CDATA children are concatenated, so <column>a<![CDATA[b]]></column>
					// gives "ab"; text inside an element nested in a column is dropped.
					if(contentNode.getNodeType() == Node.CDATA_SECTION_NODE
							|| contentNode.getNodeType() == Node.TEXT_NODE) {
						sb.append(contentNode.getNodeValue());
					} 
				}
				Column value = new Column(TableDataTypeUtil.STRING);
				value.setData(sb.toString());
				columnList.add(value);
			}	
		}
		return new Row(columnList.toArray(new Column[0]));
	}

	/**
	 * The whole document is printed to a byte buffer first, then parsed by a SAX reader feeding
	 * DomXmlBuilder; the stream is closed even when parsing fails.
	 */
	public static Document toDocument(TableData tableData) throws Exception {
		InputStream in = null;
		try {
			in = getInputStream(tableData);
			DomXmlBuilder builder = new DomXmlBuilder();
			XMLReader reader = SaxParserFactory.createXMLReader(builder);
			reader.parse(new InputSource(in));
			return builder.getResultDocument();
		} finally {
			if(in != null) in.close();
		}
	}

	/**
	 * Holds the complete printed document in memory twice, once in the output buffer and once in
	 * the copied byte array.
	 */
	static InputStream getInputStream(TableData tableData) throws Exception {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		XmlHandler printingHandler = PrintingHandlerFactory.createXmlPrintHandler(bout);
		tableData.getXmlParser().parse(printingHandler);
		return new ByteArrayInputStream(bout.toByteArray());
	}

	public static void dump(TableData tableData, String targetPath) throws Exception {
		OutputStream out = null;
		try {
			// The finally block's close flushes the buffer, so output can be lost if close is
			// skipped.
			out = new BufferedOutputStream(new FileOutputStream(targetPath));
	 		XmlHandler handler = PrintingHandlerFactory.createXmlPrintHandler(out);
			XmlParser parser = tableData.getXmlParser();
			parser.parse(handler);
		} finally {
			if(out != null) out.close();
		}
	}

	/**
	 * Delegates both calls straight to the wrapped data and rejects null at construction.
	 */
	private static class TableRowListImpl implements TableRowList {
		private final TableData data;

		public TableRowListImpl(TableData data) {
			Assert.notNull(data, "TableData");
			this.data = data;
		}

		@Override
		public Row getRow(int row) throws Exception {
			return data.getRow(row);
		}

		public int getRowCount() throws Exception {
			return data.getRowCount();
		}
	}

	private static class TableXmlParser implements XmlParser {
		private final TableData xmlData;

		TableXmlParser(TableData xmlData) {
			Assert.notNull(xmlData, "TableXmlData");
			this.xmlData = xmlData;
		}

		@Override
		public void parse(XmlHandler handler) throws Exception {
			// Events go out in a fixed order: document start, table, each row with its columns,
			// then table end and document end; attributes are always passed as null.
			handler.startDocument();	
			handler.startElement("", "table", "table", null);
			TableRowIterator i = null;
			try {
				i = xmlData.getTableRowIterator();
				while(i.hasNext()) {
					handler.startElement("", "row", "row", null);
					Row row = i.next();
					for(int j = 0, columnCount = row.getColumnCount(); j < columnCount; j++) {
						handler.startElement("", "column", "column", null);
						Column columnValue = row.getColumn(j);
						// A null column or null value still gets an empty column element, so
						// positions hold: a row [x, null] prints two columns, the second empty.
						if(columnValue != null) {
							String value = columnValue.getStringValue();
							if(value != null) {
								// CRLF is replaced before lone CR, so "a\r\nb\rc" becomes
								// "a\nb\nc"; doing CR first would turn each CRLF into two
								// newlines.
								value = StringUtil.replaceAll(value, "\r\n", "\n");
								value = StringUtil.replaceAll(value, "\r", "\n");
								char[] ch = value.toCharArray();
								handler.characters(ch, 0, ch.length);
							}
						}
						handler.endElement("", "column", "column");
					}
					handler.endElement("", "row", "row");
				}
			} finally {
				// The iterator is closed even when the handler throws, but in that case the table
				// and document end events are not sent.
				if(i != null) i.close();
			}
			handler.endElement("", "table", "table");
			handler.endDocument();
		}
	}

	/**
	 * Column count follows types, not strs: with three types and strs ["1","2"] the third column
	 * gets null data, and strings past types.length are ignored. Checked conversion errors are
	 * wrapped in RuntimeException because IntFunction cannot throw them.
	 */
	public static Row fromStrings(String[] strs, int[] types) {
		return toRow(types, 
				i -> {
					try {
						return i < strs.length 
								? TableDataTypeUtil.toValidTypeObject(types[i], strs[i]) 
								: null;
					} catch (RuntimeException e) {
						throw e;
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				});
	}

	/**
	 * Takes one string per column in column order, so the iterator is advanced at most
	 * types.length times and any remaining strings stay unread.
	 */
	public static Row fromStrings(Iterator<String> strs, int[] types) {
		return toRow(types, 
				i -> {
					try {
						return strs.hasNext() 
								? TableDataTypeUtil.toValidTypeObject(types[i], strs.next()) 
								: null;
					} catch (RuntimeException e) {
						throw e;
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				});
	}

	/**
	 * Objects are stored as given with no type conversion; missing trailing entries become null.
	 */
	public static Row fromObjects(Object[] objs, int[] types) {
		return toRow(types, i -> i < objs.length ? objs[i] : null);
	}

	private static Row toRow(int[] types, IntFunction<Object> objGetter) {
		Column[] columns = new Column[types.length];
		// Arrays.setAll visits indexes in ascending order, which the iterator-based fromStrings
		// relies on to match each string to its column.
		Arrays.setAll(columns, i -> {
			Column c = new Column(types[i]);
			c.setData(objGetter.apply(i));
			return c;
		});
		return new Row(columns);
	}
}
