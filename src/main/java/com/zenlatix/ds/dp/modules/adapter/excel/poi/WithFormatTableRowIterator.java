/*
 * Streams rows out of an XML table document by running the given XmlParser on its own thread and
 * handing rows to the caller one at a time. The parser thread's handler collects each column's
 * value and format text into ValueWithFormat data. After each closing row element it publishes the
 * row in currentRow, wakes the caller through mainMutex and blocks on parserMutex. The caller
 * reads currentRow through hasNext and next, and next releases the parser for the following row
 * and waits again. The constructor returns only once the first row, the document end or a parse
 * failure is reached.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.poi;

import com.zenlatix.ds.common.dp.InvalidInputTypeException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerAdapter;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class WithFormatTableRowIterator implements TableRowIterator {

	static final String ELEM_FORMAT = "format";

	/**
	 * Each Mutex pairs a monitor with a wait flag: parserMutex is where the parser thread waits
	 * for the caller, and mainMutex is where the caller waits for the parser.
	 */
	private final Mutex parserMutex = new Mutex();
	private final Mutex mainMutex = new Mutex();
	private Thread parserThread;
	private ParserXmlHandler parserHandler;
	/**
	 * Set by the parser thread when parsing fails; next and parseNextRow rethrow it on the
	 * caller's thread.
	 */
	private Throwable exception;

	WithFormatTableRowIterator(final XmlParser parser) throws Exception {
		super();
		Assert.notNull(parser, "parser");
		this.initParserThread(parser);
	}

	/**
	 * Returns the row already parsed, then blocks until the parser has produced the following row
	 * or reached the document end, so hasNext is current again on return.
	 */
	@Override
	public Row next() throws Exception {
		if (this.exception != null)
			this.throwException();
		final Row row = this.parserHandler.getCurrentRow();
		this.parserHandler.parseNextRow();
		return row;
	}

	/**
	 * False only once endDocument has cleared currentRow; the constructor and next both wait until
	 * a row or the end is in place.
	 */
	@Override
	public boolean hasNext() {
		return this.parserHandler.getCurrentRow() != null;
	}

	/**
	 * Interrupting wakes a parser thread blocked on parserMutex; its handler then marks itself
	 * stopped and ignores every further SAX event.
	 */
	@Override
	public void close() {
		if (this.parserThread != null)
			this.parserThread.interrupt();
	}

	private void initParserThread(final XmlParser parser) throws Exception {

		if (this.parserThread != null)
			this.parserThread.interrupt();

		this.parserHandler = new ParserXmlHandler();
		this.parserThread = new Thread(() -> {
			try {
				parser.parse(this.parserHandler);
			} catch (final Throwable t) {
				synchronized (this.mainMutex) {
					this.exception = t;
					this.mainMutex.prepareToNotify();
					this.mainMutex.notifyAll();
				}
			}

		});
		// The caller holds mainMutex while starting the thread and raising the wait flag, so the
		// parser cannot clear the flag before it is raised; wait releases the lock, and the loop
		// ends at the first row, the end or a failure.
		synchronized (this.mainMutex) {
			this.parserThread.start();
			this.mainMutex.prepareToWait();
			while (this.mainMutex.needToWait())
				this.mainMutex.wait();
			if (this.exception != null) {
				this.throwException();
			}
		}
	}

	/**
	 * Exceptions pass through as they are; an Error or other Throwable is wrapped in an Exception.
	 */
	private void throwException() throws Exception {
		if (this.exception instanceof Exception)
			throw (Exception) this.exception;
		else
			throw new Exception(this.exception);
	}

	private class ParserXmlHandler extends XmlHandlerAdapter {

		private final List<Column> columnList = new ArrayList<>();
		private Row currentRow;
		private boolean rootElementStarted = false;
		private boolean columnElementStarted = false;
		private boolean formatElementStarted = false;
		private StringBuilder valueContentBuilder = new StringBuilder();
		private StringBuilder formatContentBuilder = new StringBuilder();
		private boolean stopped = false;

		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
				throws SAXException {
			if (this.stopped)
				return;
			if ("row".equals(localName)) {
				this.columnList.clear();
			} else if ("column".equals(localName)) {
				this.columnElementStarted = true;
			} else if (ELEM_FORMAT.equals(localName)) {
				this.formatElementStarted = true;
			}

			// Only the first element is checked: it must be table, otherwise parsing fails with a
			// SAXException wrapping InvalidInputTypeException.
			if (!this.rootElementStarted) {
				if (!"table".equals(localName)) {
					final Exception cause = new InvalidInputTypeException(
							"Name of root element is not table.: " + localName);
					throw new SAXException(cause);
				}
				this.rootElementStarted = true;
			}
		}

		@Override
		public void endElement(String namespaceURI, String localName, String qName) {
			if (this.stopped)
				return;
			if ("row".equals(localName)) {
				this.currentRow = new Row(this.columnList.toArray(new Column[0]));
				// parserMutex is held from before the caller is woken until wait releases it, so
				// parseNextRow cannot clear the parser's flag before prepareToWait raises it and
				// the wake-up is never lost.
				synchronized (WithFormatTableRowIterator.this.parserMutex) {
					synchronized (WithFormatTableRowIterator.this.mainMutex) {
						WithFormatTableRowIterator.this.mainMutex.prepareToNotify();
						WithFormatTableRowIterator.this.mainMutex.notifyAll();
					}
					try {
						WithFormatTableRowIterator.this.parserMutex.prepareToWait();
						while (WithFormatTableRowIterator.this.parserMutex.needToWait())
							WithFormatTableRowIterator.this.parserMutex.wait();
					} catch (final InterruptedException e) {
						// Interrupted by close: every later event is ignored instead of resuming
						// the parse.
						this.stopped = true;
					}
				}
			} else if ("column".equals(localName)) {
				this.columnElementStarted = false;
				// Text outside any format child becomes the value and text inside it the format,
				// each an empty string when absent; fresh builders start the next column.
				final Column column = new Column(-1);
				column.setData(
						new ValueWithFormat(this.valueContentBuilder.toString(), this.formatContentBuilder.toString()));
				this.columnList.add(column);
				this.valueContentBuilder = new StringBuilder();
				this.formatContentBuilder = new StringBuilder();
			} else if (ELEM_FORMAT.equals(localName)) {
				this.formatElementStarted = false;
			}
		}

		public void characters(final char ch[], final int start, final int length) {
			if (this.stopped)
				return;
			// Text outside column elements is dropped; inside a column, whitespace around the
			// format child is added to the value.
			if (!this.columnElementStarted)
				return;
			if (this.formatElementStarted) {
				this.formatContentBuilder.append(ch, start, length);
			} else {
				this.valueContentBuilder.append(ch, start, length);
			}
		}

		@Override
		public void endDocument() {
			// A null currentRow is the end marker that hasNext reads.
			this.currentRow = null;
			synchronized (WithFormatTableRowIterator.this.mainMutex) {
				WithFormatTableRowIterator.this.mainMutex.prepareToNotify();
				WithFormatTableRowIterator.this.mainMutex.notifyAll();
			}
		}

		Row getCurrentRow() {
			return this.currentRow;
		}

		void parseNextRow() throws Exception {
			// Holding mainMutex while waking the parser and raising the wait flag keeps the
			// parser's next notification from arriving before the flag is set.
			synchronized (WithFormatTableRowIterator.this.mainMutex) {
				if (WithFormatTableRowIterator.this.exception != null)
					WithFormatTableRowIterator.this.throwException();
				synchronized (WithFormatTableRowIterator.this.parserMutex) {
					WithFormatTableRowIterator.this.parserMutex.prepareToNotify();
					WithFormatTableRowIterator.this.parserMutex.notifyAll();
				}
				WithFormatTableRowIterator.this.mainMutex.prepareToWait();
				while (WithFormatTableRowIterator.this.mainMutex.needToWait())
					WithFormatTableRowIterator.this.mainMutex.wait();
			}
		}

	}

	/**
	 * Callers synchronize on the Mutex, set the flag, and loop on needToWait around wait, so a
	 * notification sent before waiting or a spurious wake-up is handled.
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
	}

	/**
	 * Data stored in each Column: the column's text value and the text of its format child.
	 */
	static final class ValueWithFormat {
		private final String value;
		private final String format;

		private ValueWithFormat(String value, String format) {
			super();
			this.value = value;
			this.format = format;
		}

		String getValue() {
			return value;
		}

		String getFormat() {
			return format;
		}

	}

}
