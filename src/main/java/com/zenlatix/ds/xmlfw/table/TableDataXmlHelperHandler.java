/*
 * Turns callbacks for a table/row/column document into DataHandler calls. The top handler accepts
 * only a table root and returns RootContextHandler, which hands each row element to one shared
 * RowContextHandler. That handler routes column elements to one shared ColumnContextHandler, which
 * buffers their text. The handler that returned a child context receives that child's endElement,
 * as the tag checks there show. At each row end the collected strings go to DataHandler.row, and
 * the column state is then cleared for the next row.
 */
package com.zenlatix.ds.xmlfw.table;

import com.zenlatix.ds.common.dp.InvalidSchemaException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.table.TableDataXmlSchema;
import com.zenlatix.ds.xmlfw.xml.XmlParserHelperHandler;

import java.util.Properties;

public class TableDataXmlHelperHandler implements XmlParserHelperHandler,
		TableDataXmlSchema {
	public interface DataHandler {
		void startTable() throws Exception;

		void row(int rowIndex, String[] strings) throws Exception;

		void endTable() throws Exception;
	}

	private DataHandler dataHandler = null;

	public TableDataXmlHelperHandler(DataHandler dataHandler) {
		Assert.notNull(dataHandler, "DataHandler");
		this.dataHandler = dataHandler;
	}

	public void startDocument() throws Exception {
		// nothing to do.
	}

	@Override
	public XmlParserHelperHandler startElement(String tagName, Properties attr) throws Exception {
		if (!tagName.equals("table")) {
			throw new InvalidSchemaException("table", tagName);
		}
		dataHandler.startTable();
		return new RootContextHandler();
	}

	@Override
	public void characters(String value) throws Exception {
		// nothing to do.
	}

	@Override
	public void endElement(String tagName) throws Exception {
		Assert.equals(tagName, "table", "RootElement");
		dataHandler.endTable();
	}

	public void endDocument() throws Exception {
		// nothing to do.
	}

	private class RootContextHandler implements XmlParserHelperHandler {
		private int rowIndex = 0;
		private RowContextHandler row = new RowContextHandler();

		@Override
		public XmlParserHelperHandler startElement(String tagName, Properties attr)
				throws Exception {
			// Any other element gets null instead of a handler and does not advance the row index.
			if (!tagName.equals("row")) {
				return null;
			}
			// The index is incremented before the row is read, so the first row is reported with
			// index 1.
			rowIndex++;
			return row;
		}

		@Override
		public void characters(String value) throws Exception {
			// nothing to do. if called, it is called for TABLE content.
		}

		@Override
		public void endElement(String tagName) throws Exception {
			Assert.equals(tagName, "row", "Element in a table element");
			// The array passed here is reused: it is nulled right after row returns and refilled
			// for the next row, so a DataHandler that keeps the strings must copy them.
			dataHandler.row(rowIndex, row.getColumns());
			row.next();
		}
	}

	private class RowContextHandler implements XmlParserHelperHandler {
		private ColumnContextHandler columns = new ColumnContextHandler();

		@Override
		public XmlParserHelperHandler startElement(String tagName, Properties attr) throws Exception {
			if (!tagName.equals("column"))
				return null;
			return columns;
		}

		@Override
		public void characters(String value) throws Exception {
			// nothing to do. if called, it is called for ROW content.
		}

		@Override
		public void endElement(String tagName) throws Exception {
			// Each finished column element stores its buffered text as the next column entry.
			Assert.equals(tagName, "column", "Element in a row element.");
			columns.next();
		}

		String[] getColumns() {
			return columns.getColumns();
		}

		void next() {
			columns.clear();
		}
	}

	private class ColumnContextHandler implements XmlParserHelperHandler {
		/**
		 * The array grows by one slot when needed and never shrinks. After a row of three columns,
		 * a following row of two is passed with a null third entry.
		 */
		private String[] columns = new String[0];
		private StringBuffer buffer = new StringBuffer();
		private int index = 0;

		@Override
		public XmlParserHelperHandler startElement(String tagName,
				Properties attr) throws Exception {
			return null;
		}

		@Override
		public void characters(String value) throws Exception {
			buffer.append(value);
		}

		/**
		 * Writes the buffered text at index, growing the array only when index has reached its
		 * length, then empties the buffer for the next column.
		 */
		void next() {
			if (index == columns.length) {
				String[] newColumns = new String[columns.length + 1];
				System.arraycopy(columns, 0, newColumns, 0, columns.length);
				columns = newColumns;
			}
			columns[index] = buffer.toString();
			index++;
			buffer.setLength(0);
		}

		String[] getColumns() {
			return columns;
		}

		/**
		 * Resets the write position and nulls every entry but keeps the array length.
		 */
		void clear() {
			index = 0;
			for (int i = 0; i < columns.length; i++) {
				columns[i] = null;
			}
		}

		@Override
		public void endElement(String tagName) throws Exception {
			Assert.fail("ColumnContextHandler#endElement will never be called.");
		}
	}
}
