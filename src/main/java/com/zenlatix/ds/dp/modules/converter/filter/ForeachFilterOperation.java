/*
 * Runs the foreach step as an iterative operation. execute reads the configured division and
 * separation path, picks a DataIterator for the main_data input and returns the first chunk. The
 * caller then calls next for each later chunk until null comes back, and calls destroy to release
 * the iterator. Table data is split by rows; XML is split on the separation path, or walked
 * element by element when the path is blank.
 */
package com.zenlatix.ds.dp.modules.converter.filter;

import com.zenlatix.ds.common.dp.InputDataNotFoundException;
import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.IterativeOperation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashMap;
import java.util.Map;

class ForeachFilterOperation implements IterativeOperation {

	/**
	 * Read once at class load from the system property foreach.201.compat; any failure while
	 * reading it leaves the value false.
	 */
	private static final boolean COMPAT201;
	static {
		boolean compat201 = false; 
		try {
			Boolean b = Boolean.parseBoolean(System.getProperty("foreach.201.compat"));
			compat201 = b;
		} catch (Throwable e) {
		}
		COMPAT201 = compat201;
	}

	private final OperationConfiguration conf;
	private final OperationContext context;
	/**
	 * Set by execute and then used by next and destroy, so execute must run first.
	 */
	private DataIterator iterator;

	ForeachFilterOperation(OperationConfiguration conf, OperationContext context) {
		Assert.notNull(conf, "Configuration");
		Assert.notNull(context, "Context");
		this.conf = conf;
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	public Map execute(Map inputData) throws Exception {
		try {
			getContext();

			// The 1 passed to toInt is the fallback division.
			int division = conf.getValue(ForeachFilterOperationFactory.KEY_DIVISION).toInt(1);
			String separationPath = conf.getValue(ForeachFilterOperationFactory.KEY_SEPARATION_PATH).toString();

			Object data = inputData.get("main_data");
			if (data == null) {
				throw new InputDataNotFoundException();
			}
			if (data instanceof TableData) {
				iterator = new TableDataIterator((TableData) data, division);
			} else if (COMPAT201 && separationPath == null || separationPath.trim().equals("")) {
				iterator = new SimpleXmlDataIterator(data);
			} else {
				iterator = new XmlDataIterator(data, division, separationPath);
			}

			return getNextData();

		} catch (Throwable t) {
			Map<String, Object> result = new HashMap<String, Object>();
			IOConstraint.setErrorResult(t, result);
			throw new OperationException(t, result);
		}
	}

	@SuppressWarnings("unchecked")
	public Map next() throws Exception {
		return getNextData();
	}

	public void destroy() throws Exception {
		if (iterator != null) {
			iterator.dispose();
		}
	}

	private OperationContext getContext() {
		return context;
	}

	@SuppressWarnings("unchecked")
	private Map getNextData() throws Exception {

		// Null tells the framework that no chunks remain; each chunk is returned under the same
		// main_data key as the input.
		if (!iterator.hasNext()) {
			return null;
		}
		Object nextData = iterator.next();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("main_data", nextData);
		return map;

	}


}
