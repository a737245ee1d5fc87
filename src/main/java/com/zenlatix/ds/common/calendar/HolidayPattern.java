package com.zenlatix.ds.common.calendar;

import java.io.Serializable;

/**
 * How a periodic holiday repeats: monthly or yearly, on a day of the month
 * ({@link DateBaseDefinition}) or on the n-th weekday of the month ({@link DayOfWeekBaseDefinition}).
 */
public class HolidayPattern implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The day a pattern names. */
	public interface Definition extends Serializable {
	}

	/** A day of the month, e.g. month 5, date 3. */
	public static class DateBaseDefinition implements Definition {
		private static final long serialVersionUID = 1L;
		private final int month;
		private final int date;

		public DateBaseDefinition(int month, int date) {
			this.month = month;
			this.date = date;
		}

		public int getMonth() {
			return month;
		}

		public int getDate() {
			return date;
		}
	}

	/** The n-th weekday of the month, e.g. month 1, occurrence 2, dayOfWeek Calendar.MONDAY. */
	public static class DayOfWeekBaseDefinition implements Definition {
		private static final long serialVersionUID = 1L;
		private final int month;
		private final int occurrence;
		private final int dayOfWeek;

		public DayOfWeekBaseDefinition(int month, int occurrence, int dayOfWeek) {
			this.month = month;
			this.occurrence = occurrence;
			this.dayOfWeek = dayOfWeek;
		}

		public int getMonth() {
			return month;
		}

		public int getOccurrence() {
			return occurrence;
		}

		public int getDayOfWeek() {
			return dayOfWeek;
		}
	}

	private final boolean monthPattern;
	private final boolean dateBase;
	private Definition definition;

	public HolidayPattern(boolean monthPattern, boolean dateBase) {
		this.monthPattern = monthPattern;
		this.dateBase = dateBase;
	}

	public boolean isMonthPattern() {
		return monthPattern;
	}

	public boolean isDateBase() {
		return dateBase;
	}

	public Definition getDefinition() {
		return definition;
	}

	public void setDefinition(Definition definition) {
		this.definition = definition;
	}
}
