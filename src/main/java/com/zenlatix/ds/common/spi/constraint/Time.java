package com.zenlatix.ds.common.spi.constraint;

/**
 * A time of day field; hours, minutes and seconds can be switched off one by one.
 */
public class Time extends FieldConstraint {

	private static final long serialVersionUID = 1L;

	private boolean hourEnabled = true;
	private boolean minuteEnabled = true;
	private boolean secondEnabled = true;

	public boolean isHourEnabled() {
		return hourEnabled;
	}

	public void setHourEnabled(boolean hourEnabled) {
		this.hourEnabled = hourEnabled;
	}

	public boolean isMinuteEnabled() {
		return minuteEnabled;
	}

	public void setMinuteEnabled(boolean minuteEnabled) {
		this.minuteEnabled = minuteEnabled;
	}

	public boolean isSecondEnabled() {
		return secondEnabled;
	}

	public void setSecondEnabled(boolean secondEnabled) {
		this.secondEnabled = secondEnabled;
	}
}
