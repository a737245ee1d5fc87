/*
 * Static helpers that convert between a count of seconds and a three-field, colon-separated time
 * string whose first field is always written as 00.
 */
package com.zenlatix.ds.trigger.file.wizard;

import com.zenlatix.ds.common.console.InvalidArgumentsException;
import com.zenlatix.ds.common.fw.Assert;

import java.text.DecimalFormat;

public class FileTriggerWizardUtil {
	
	/**
	 * 3599 equals 59 minutes and 59 seconds, the largest value the string form holds with the
	 * first field at 00.
	 */
	public static final int MAX_INTERVAL_SECONDS = 3599;

	private FileTriggerWizardUtil() {
	}

	public static int getSecondsFromTimeValue(String timeValue) {
		Assert.notNull(timeValue, "timeValue");
		String[] times = timeValue.split(":");//$NON-NLS-1$
		if (times.length != 3) {
			throw new IllegalArgumentException("timeValue is invalid:" + timeValue);
		}
		// Reads only the second and third fields, so "00:02:05" gives 2*60 + 5 = 125.
		return Integer.parseInt(times[1])*60 + Integer.parseInt(times[2]);
	}
	
	public static String getTimeValueFromSeconds(int seconds) {
		// For example, 125 becomes "00:02:05"; any value above 3599 is rejected.
		if (seconds > MAX_INTERVAL_SECONDS) {
			throw new InvalidArgumentsException("seconds is invalid: + " + seconds);
		}
		int minutes = seconds / 60;
		int secondsInTime = seconds % 60;
		DecimalFormat format = new DecimalFormat("00");
		StringBuilder timeValueBuilder = new StringBuilder("00:").append(format.format(minutes)).append(":").append(format.format(secondsInTime));
		return timeValueBuilder.toString();
	}
		
}
