/*
 * Turns the text the server returns into a Java value of each Dr.Sum type, with one nested
 * GetParamObject per type. All of them share the isNull test, and none of them uses the resource
 * argument. The outer class only groups them and has no instances.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Reads a value of each Dr.Sum type from the text the server returns; null or empty text is null
 * (an empty VARCHAR stays empty).
 */
public class DefaultGetParamObjectAction {

	private DefaultGetParamObjectAction() {
	}

	/**
	 * Only null and "" count as null here. Text of blanks passes this test, is trimmed to "" and
	 * then makes the parse below throw, for example NumberFormatException for INTEGER.
	 */
	private static boolean isNull(String value) {
		return value == null || value.length() == 0;
	}

	public static class INTEGER implements Actions.GetParamObject {
		public Object run(String value, DrsumConnectionResource resource) {
			// Blanks around the number are cut first, so " 42 " reads as 42.
			return isNull(value) ? null : Integer.valueOf(value.trim());
		}
	}

	public static class VARCHAR implements Actions.GetParamObject {
		public Object run(String value, DrsumConnectionResource resource) {
			// The text is returned as given, untrimmed, and null stays null, so an empty VARCHAR
			// stays "" instead of becoming null.
			return value;
		}
	}

	public static class REAL implements Actions.GetParamObject {
		public Object run(String value, DrsumConnectionResource resource) {
			return isNull(value) ? null : Double.valueOf(value.trim());
		}
	}

	public static class NUMERIC implements Actions.GetParamObject {
		public Object run(String value, DrsumConnectionResource resource) {
			return isNull(value) ? null : new BigDecimal(value.trim());
		}
	}

	public static class DATE implements Actions.GetParamObject {
		public Object run(String value, DrsumConnectionResource resource) {
			// Date.valueOf takes only the year-month-day form and throws IllegalArgumentException
			// on anything else, such as a value with a time part.
			return isNull(value) ? null : Date.valueOf(value.trim());
		}
	}

	public static class TIME implements Actions.GetParamObject {
		public Object run(String value, DrsumConnectionResource resource) {
			return isNull(value) ? null : Time.valueOf(value.trim());
		}
	}

	public static class TIMESTAMP implements Actions.GetParamObject {
		public Object run(String value, DrsumConnectionResource resource) {
			// Timestamp.valueOf needs the date and the time, and takes an optional fraction of up
			// to nine digits.
			return isNull(value) ? null : Timestamp.valueOf(value.trim());
		}
	}

	/**
	 * An interval stays text.
	 */
	public static class INTERVAL extends VARCHAR {
	}
}
