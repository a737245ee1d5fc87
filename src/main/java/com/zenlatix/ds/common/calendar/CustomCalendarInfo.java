/*
 * Serializable record of a custom calendar's name, fixed at construction, and its created and
 * modified times, which stay 0 until the setters are called.
 */
package com.zenlatix.ds.common.calendar;

import java.io.Serializable;

/**
 * Name and file times of a stored custom calendar.
 */
public class CustomCalendarInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;
	private long created;
	private long modified;

	public CustomCalendarInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public long getModified() {
		return modified;
	}

	public void setModified(long modified) {
		this.modified = modified;
	}
}
