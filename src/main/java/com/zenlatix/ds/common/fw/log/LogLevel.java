package com.zenlatix.ds.common.fw.log;

import org.apache.log4j.Level;

/**
 * The log4j levels with the DataSpider ones between them, from the most to the least severe:
 * FATAL, ERROR, WARN, NOTICE, INFO, FWARN, FINFO, FINEST, DEBUG, DEV. In a log4j configuration a
 * custom level is written as NAME#com.zenlatix.ds.common.fw.log.LogLevel.
 */
public class LogLevel extends Level {

	private static final long serialVersionUID = 1L;

	public static final int NOTICE_INT = 25000;
	public static final int FWARN_INT = 17000;
	public static final int FINFO_INT = 15000;
	public static final int FINEST_INT = 12000;
	public static final int DEV_INT = 5000;

	public static final LogLevel NOTICE = new LogLevel(NOTICE_INT, "NOTICE", 5);
	public static final LogLevel FWARN = new LogLevel(FWARN_INT, "FWARN", 6);
	public static final LogLevel FINFO = new LogLevel(FINFO_INT, "FINFO", 6);
	public static final LogLevel FINEST = new LogLevel(FINEST_INT, "FINEST", 7);
	public static final LogLevel DEV = new LogLevel(DEV_INT, "DEV", 7);

	private static final LogLevel[] CUSTOM = {NOTICE, FWARN, FINFO, FINEST, DEV};

	protected LogLevel(int level, String name, int syslogEquivalent) {
		super(level, name, syslogEquivalent);
	}

	/** The level of the given value, a log4j one when it is none of the DataSpider levels. */
	public static Level toLevel(int value) {
		for (LogLevel level : CUSTOM) {
			if (level.toInt() == value) {
				return level;
			}
		}
		return Level.toLevel(value);
	}

	/** Called by log4j's configurators for NAME#LogLevel entries. */
	public static Level toLevel(String name, Level defaultLevel) {
		for (LogLevel level : CUSTOM) {
			if (level.toString().equalsIgnoreCase(name)) {
				return level;
			}
		}
		return Level.toLevel(name, defaultLevel);
	}
}
