/*
 * Turns a Java value into the text the server reads and binds it to a prepared statement at a
 * given index, with one nested SetParamObject per Dr.Sum type. Each type supplies only toText, and
 * the shared run in Text does the null check and the binding. Values that are not of the expected
 * Java class fall back to their trimmed toString.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiPreparedExWrapper;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Sets a query parameter of each Dr.Sum type as the text the server reads: numbers plainly, dates
 * as yyyy-MM-dd, times as HH:mm:ss and time stamps as yyyy-MM-dd HH:mm:ss.fff; null stays null.
 */
public class DefaultSetParamObjectAction {

	private DefaultSetParamObjectAction() {
	}

	abstract static class Text implements Actions.SetParamObject {
		public void run(DbiPreparedExWrapper statement, Object value, int index, DrsumConnectionResource resource)
				throws Exception {
			// Every type, VARCHAR included, is bound through setParamNumber. null is handed on as
			// null without calling toText, so no toText has to handle null.
			statement.setParamNumber(index, value == null ? null : toText(value));
		}

		abstract String toText(Object value);
	}

	public static class INTEGER extends Text {
		String toText(Object value) {
			// longValue drops any fraction toward zero, so a Double 3.7 is sent as "3" and -3.7 as
			// "-3".
			return value instanceof Number ? String.valueOf(((Number) value).longValue()) : value.toString().trim();
		}
	}

	public static class VARCHAR extends Text {
		String toText(Object value) {
			// Unlike the other types, the text is not trimmed, so blanks around it reach the
			// server.
			return value.toString();
		}
	}

	public static class REAL extends Text {
		String toText(Object value) {
			// doubleValue gives the Java double text, so an Integer 5 is sent as "5.0".
			return value instanceof Number ? String.valueOf(((Number) value).doubleValue()) : value.toString().trim();
		}
	}

	public static class NUMERIC extends Text {
		String toText(Object value) {
			// toPlainString avoids exponent form, so new BigDecimal("1E+3") is sent as "1000"
			// rather than "1E+3".
			return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString().trim();
		}
	}

	public static class DATE extends Text {
		String toText(Object value) {
			// The java.util.Date is copied to a java.sql.Date so that toString gives
			// year-month-day in the default time zone, with the time of day left out.
			return value instanceof java.util.Date ? new java.sql.Date(((java.util.Date) value).getTime()).toString()
					: value.toString().trim();
		}
	}

	public static class TIME extends Text {
		String toText(Object value) {
			return value instanceof java.util.Date ? new Time(((java.util.Date) value).getTime()).toString()
					: value.toString().trim();
		}
	}

	public static class TIMESTAMP extends Text {
		String toText(Object value) {
			// Timestamp.toString writes the fraction from the nanoseconds, so a whole second ends
			// in ".0".
			return value instanceof java.util.Date ? new Timestamp(((java.util.Date) value).getTime()).toString()
					: value.toString().trim();
		}
	}

	public static class INTERVAL extends VARCHAR {
	}
}
