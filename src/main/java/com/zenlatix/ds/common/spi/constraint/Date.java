/*
 * Field constraint for a date whose year, month and day parts each carry an enabled flag, all on
 * by default. The flags are only stored here and read back by their getters.
 */
package com.zenlatix.ds.common.spi.constraint;

/**
 * A date field; year, month and day can be switched off one by one.
 */
public class Date extends FieldConstraint {

	private static final long serialVersionUID = 1L;

	private boolean yearEnabled = true;
	private boolean monthEnabled = true;
	private boolean dayEnabled = true;

	public boolean isYearEnabled() {
		return yearEnabled;
	}

	public void setYearEnabled(boolean yearEnabled) {
		this.yearEnabled = yearEnabled;
	}

	public boolean isMonthEnabled() {
		return monthEnabled;
	}

	public void setMonthEnabled(boolean monthEnabled) {
		this.monthEnabled = monthEnabled;
	}

	public boolean isDayEnabled() {
		return dayEnabled;
	}

	public void setDayEnabled(boolean dayEnabled) {
		this.dayEnabled = dayEnabled;
	}
}
