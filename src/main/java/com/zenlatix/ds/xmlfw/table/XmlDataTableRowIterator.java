/*
 * Turns an XML table document into rows one at a time by running its parser on a separate thread
 * and handing control back and forth. At each row end tag the parser thread builds the row, wakes
 * the caller through mainMutex, then blocks on parserMutex. next returns that buffered row and
 * asks for the following one, waiting until the parser reaches the next row end, the document end
 * or an error. Parser errors are stored in exception and rethrown on the caller's thread.
 * Construction and reset block until the first row is ready.
 */
package com.zenlatix.ds.xmlfw.table;

import com.zenlatix.ds.common.dp.InvalidInputTypeException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.common.xmlfw.xml.XmlData;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerAdapter;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.xmlfw.xml.FileXmlData;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * Processes an input XmlData object in a separate thread
 */
public class XmlDataTableRowIterator implements TableRowIterator {

	/**
	 * The flag lets a waiter loop over spurious wakeups and skip waiting when the notify came
	 * first; in this class it is always read and set while holding that same instance's monitor.
	 */
	private static class Mutex {
		private boolean needToWait;

		void prepareToWait() {
			this.needToWait = true;
		}

		void prepareToNotify() {
			this.needToWait = false;
		}

		boolean needToWait() {
			return this.needToWait;
		}
	};

	/**
	 * The parser thread waits on parserMutex after each row; the caller waits on mainMutex for the
	 * next row, the document end or an error.
	 */
	private final Mutex parserMutex = new Mutex();
	private final Mutex mainMutex = new Mutex();

	private final XmlData xmlData;
	private ParserThread parserThread;
	private ParserXmlHandler parserHandler;

	/**
	 * Written by the parser thread under mainMutex and checked by the caller before returning
	 * rows.
	 */
	private Throwable exception;

	public XmlDataTableRowIterator(XmlData xmlData) throws Exception {
		Assert.notNull(xmlData, "XmlData");
		this.xmlData = xmlData;
		initParserThread();
	}

	/**
	 * Restarts from the first row by interrupting the current parser thread and starting a new one
	 * on a fresh parser from xmlData.
	 */
	public void reset() throws Exception {
		initParserThread();
	}

	/**
	 * Returns the row already built; when it is not null, the call blocks until the parser has
	 * built the following one. At the end it returns null.
	 */
	@Override
	public Row next() throws Exception {
		if (exception != null) {
			throwException();
		}
		Row row = parserHandler.getCurrentRow();
		if (row != null) {
			parserHandler.parseNextRow();
		}
		return row;
	}

	@Override
	public boolean hasNext() {
		return parserHandler.getCurrentRow() != null;
	}

	/**
	 * The interrupt ends the parser thread's wait, which sets stopped so the rest of the document
	 * is ignored; without it that thread stays blocked.
	 */
	@Override
	public void close() throws Exception {
		if (parserThread != null) {
			parserThread.interrupt();
		}
	}

	private void initParserThread() throws Exception {
		if (parserThread != null) {
			parserThread.interrupt();
		}

		parserHandler = new ParserXmlHandler();
		parserThread = new ParserThread(xmlData.getXmlParser());
		// The thread starts while the caller holds mainMutex, so its first notify cannot run
		// before wait releases the monitor and is never missed.
		synchronized (mainMutex) {
			exception = null;
			parserThread.start();
			mainMutex.prepareToWait();
			while (mainMutex.needToWait()) { // wait for the first row, the end of the document or an error
				mainMutex.wait();
			}
			if (exception != null) {
				throwException();
			}
		}
	}

	/**
	 * Throwables that are not Exceptions, such as Errors, are wrapped so callers deal only with
	 * Exception.
	 */
	private void throwException() throws Exception {
		if (exception instanceof Exception) {
			throw (Exception) exception;
		}
		throw new Exception(exception);
	}

	private class ParserThread extends Thread {
		ParserThread(final XmlParser parser) {
			super(new Runnable() {
				@Override
				public void run() {
					try {
						parser.parse(parserHandler);
					} catch (Throwable t) {
						synchronized (mainMutex) {
							exception = t;
							mainMutex.prepareToNotify();
							mainMutex.notifyAll();
						}
					}
				}
			});
		}
	}

	private class ParserXmlHandler extends XmlHandlerAdapter {
		private final List<Column> columnList = new ArrayList<Column>();
		private Row currentRow;
		private boolean rootElementStarted = false;
		private boolean columnElementStarted = false;
		private StringBuilder columnContentBuilder = new StringBuilder();
		private boolean stopped = false;

		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {
			// Once stopped, every event returns at once, so the parser can finish the input
			// without blocking again.
			if (stopped) return;

			if ("row".equals(localName)) {
				columnList.clear();
			} else if ("column".equals(localName)) {
				columnElementStarted = true;
			}
			// A root element other than table ends parsing with a SAXException wrapping
			// InvalidInputTypeException, which reaches the caller through exception.
			if (!rootElementStarted) {
				if (!"table".equals(localName)) {
					Exception cause = new InvalidInputTypeException(
							"Name of root element is not table.: " + localName);
					throw new SAXException(cause);
				}
				rootElementStarted = true;
			}
		}

		@Override
		public void endElement(String namespaceURI, String localName,
				String qName) {
			if (stopped) return;

			if ("row".equals(localName)) {
				currentRow = new Row(columnList.toArray(new Column[0]));
				// parserMutex is held while the caller is woken, so the caller cannot signal
				// parserMutex before this thread is waiting on it.
				synchronized (parserMutex) {
					synchronized (mainMutex) {
						mainMutex.prepareToNotify();
						mainMutex.notifyAll();
					}
					try {
						parserMutex.prepareToWait();
						while (parserMutex.needToWait()) { // wait for caller
							parserMutex.wait();
						}
					} catch (InterruptedException e) {
						// An interrupt from close or reset ends the wait, and the row is left as
						// the last one seen.
						stopped = true;
					}
				}
			} else if ("column".equals(localName)) {
				columnElementStarted = false;
				Column column = new Column(TableDataTypeUtil.STRING);
				column.setData(columnContentBuilder.toString());
				columnList.add(column);
				// Text is collected only between column tags, and each column starts from an empty
				// builder.
				columnContentBuilder = new StringBuilder();
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			if (stopped) return;

			if (!columnElementStarted) return;
			columnContentBuilder.append(ch, start, length);
		}

		@Override
		public void endDocument() {
			if (stopped) return;

			// A null current row is what makes hasNext report the end of the table.
			currentRow = null;
			synchronized (mainMutex) {
				mainMutex.prepareToNotify();
				mainMutex.notifyAll();
			}
		}

		Row getCurrentRow() {
			return currentRow;
		}

		/**
		 * Runs on the caller's thread: it rethrows any stored parser error first, then releases
		 * the parser and waits until the next row end, the document end or an error clears the
		 * main flag.
		 */
		void parseNextRow() throws Exception {
			synchronized (mainMutex) {
				if (exception != null) {
					throwException();
				}
				synchronized (parserMutex) {
					parserMutex.prepareToNotify();
					parserMutex.notifyAll();
				}
				mainMutex.prepareToWait();
				while (mainMutex.needToWait()) {
					mainMutex.wait();
				}
			}
		}
	}

	/**
	 * Prints each row's column data on one line, then closes the iterator to stop the parser
	 * thread.
	 */
	public static void main(String[] args) throws Exception {
		FileXmlData xmlData = new FileXmlData("c:\\test.xml", false);
		int rowCount = 0;
		XmlDataTableRowIterator i = new XmlDataTableRowIterator(xmlData);
		while (i.hasNext()) {
			Row row = i.next();
			System.out.print(" - record[" + (rowCount++) + "]: ");
			for (int j = 0, columnCount = row.getColumnCount(); j < columnCount; j++) {
				System.out.print(row.getColumn(j).getData() + ", ");
			}
			System.out.println();
		}
		i.close();
		System.out.println("** done.");
	}
}
