/*
 * Reports a result-set type that is parsed once at construction from the resultset.type property.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetResultSetTypeAction;

import java.sql.ResultSet;
import java.util.Properties;

public class SQLServerGetResultSetTypeAction extends DefaultGetResultSetTypeAction {

	private static final String KEY_RESULTSET_TYPE = "resultset.type";

	private final int resultSetType;

	public SQLServerGetResultSetTypeAction(Properties props) {
		this.resultSetType = getTypeValue(props);
	}

	public int run() throws Exception {
		return resultSetType;
	}

	/**
	 * Only the three standard ResultSet type codes are kept, e.g. 1004 selects scroll-insensitive.
	 * Null properties, a missing key, an unparsable value or any other number fall back to
	 * forward-only.
	 */
	private int getTypeValue(Properties props) {
		int defaultValue = ResultSet.TYPE_FORWARD_ONLY;
		if (props == null) {
			return defaultValue;
		}

		try {
			int value = Integer.parseInt(props.getProperty(KEY_RESULTSET_TYPE, Integer.toString(defaultValue)));
			if (value == ResultSet.TYPE_FORWARD_ONLY || value == ResultSet.TYPE_SCROLL_INSENSITIVE || value == ResultSet.TYPE_SCROLL_SENSITIVE) {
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
