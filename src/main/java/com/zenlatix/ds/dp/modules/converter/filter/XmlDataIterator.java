/*
 * Splits XML by path on a background thread. The constructor starts a parser thread that feeds a
 * SeparatedXmlBuilder, which pushes each finished chunk into the shared SeparatedXmlDataHolder.
 * next and hasNext read from that holder and block until the thread produces something.
 */
package com.zenlatix.ds.dp.modules.converter.filter;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.xmlfw.DataParserFactory;

public class XmlDataIterator implements DataIterator {

	private final Thread xmlParserThread;
	private final SeparatedXmlDataHolder dataHolder = new SeparatedXmlDataHolder();

	public XmlDataIterator(final Object data, final int division, final String separationPath) throws Exception {
		Assert.notNull(data, "Data");
		xmlParserThread = new Thread(new Runnable() {
			public void run() {
				try {
					SeparatedXmlBuilder handler = new SeparatedXmlBuilder(separationPath, division, dataHolder);
					XmlParser parser = DataParserFactory.newXmlParser(data);
					parser.parse(handler);
				} catch (Throwable t) {
					// Errors are recorded for the consumer instead of being lost on the worker
					// thread.
					dataHolder.setException(t);
				} finally {
					// Posts the null end marker and disposes on every exit, so a waiting consumer
					// wakes even after a failure.
					dataHolder.setCurerntContent(null);
					dataHolder.dispose();
				}
			}
		});
		xmlParserThread.start();
	}

	public Object next() throws Exception {
		return dataHolder.getCurrentContent();
	}

	public boolean hasNext() {
		return dataHolder.hasMoreData();
	}

	/**
	 * Disposing first makes later builder callbacks throw EndOfProcessingException and wakes any
	 * waits, so the parser thread can finish and join can return.
	 */
	public void dispose() throws InterruptedException {
		dataHolder.dispose();
		xmlParserThread.join();
	}

}
