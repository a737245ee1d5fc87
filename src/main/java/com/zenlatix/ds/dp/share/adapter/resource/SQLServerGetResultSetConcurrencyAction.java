/*
 * Reports a result-set concurrency mode that is parsed once at construction from the
 * resultset.concur.mode property.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetResultSetConcurrencyAction;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.ResultSet;
import java.util.Properties;

public class SQLServerGetResultSetConcurrencyAction extends DefaultGetResultSetConcurrencyAction {

	private static final String KEY_RESULTSET_CONCURMODE = "resultset.concur.mode";

	/**
	 * Computed once in the constructor, so later edits to the properties object have no effect.
	 */
	private final int concurMode;

	public SQLServerGetResultSetConcurrencyAction() {
		this(null);
	}

	public SQLServerGetResultSetConcurrencyAction(Properties props) {
		this.concurMode = getConcurModeValue(props);
	}

	@Override
	public int run(ResourceContext context) throws Exception {
		return concurMode;
	}

	/**
	 * Only the CONCUR_READ_ONLY and CONCUR_UPDATABLE codes are kept. Null properties, a missing
	 * key, a non-number or any other number all give read-only, e.g. 1008 selects updatable while
	 * 1009 or abc gives read-only.
	 */
	private int getConcurModeValue(Properties props) {
		int defaultValue = ResultSet.CONCUR_READ_ONLY;
		if (props == null) {
			return defaultValue;
		}

		try {
			int value = Integer.parseInt(props.getProperty(KEY_RESULTSET_CONCURMODE, Integer.toString(defaultValue)));
			if (value == ResultSet.CONCUR_READ_ONLY || value == ResultSet.CONCUR_UPDATABLE) {
				return value;
			}
			else {
				return defaultValue;
			}
		}
		catch (NumberFormatException ignore) {
			return defaultValue;
		}
	}
}
