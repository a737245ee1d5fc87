package com.zenlatix.ds.common.kernel.modules;

/**
 * Told when a custom calendar was added, changed or removed.
 */
public interface CalendarListener {

	void calendarUpdated();
}
