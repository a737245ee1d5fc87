/*
 * A LoggerRepository that keeps only a threshold level. Its lookup methods do not return any
 * logger, and its listener and lifecycle methods do nothing. isDisabled returns false for every
 * level, so the repository never disables output on its own.
 */
package com.zenlatix.ds.kernel.modules.mgr.logging;

import java.util.Enumeration;

import org.apache.log4j.Appender;
import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.HierarchyEventListener;
import org.apache.log4j.spi.LoggerFactory;
import org.apache.log4j.spi.LoggerRepository;

/**
 * Dummy logger repository
 */
class SimpleLoggerRepository implements LoggerRepository {
	private Level threshold;

	@Override
	public void addHierarchyEventListener(HierarchyEventListener listener) {
	}

	@Override
	public void emitNoAppenderWarning(Category cat) {
	}

	@Override
	public void fireAddAppenderEvent(Category logger, Appender appender) {
	}

	@Override
	public Enumeration getCurrentCategories() {
		return null;
	}

	@Override
	public Enumeration getCurrentLoggers() {
		return null;
	}

	@Override
	public Logger getLogger(String name) {
		return null;
	}

	@Override
	public Logger getLogger(String name, LoggerFactory factory) {
		throw null;
	}

	@Override
	public Logger getRootLogger() {
		return null;
	}

	@Override
	public Level getThreshold() {
		// Returns null until one of the setThreshold methods is called.
		return threshold;
	}

	@Override
	public boolean isDisabled(int level) {
		return false;
	}

	@Override
	public Logger exists(String name) {
		return null;
	}

	@Override
	public void resetConfiguration() {
	}

	@Override
	public void setThreshold(Level level) {
		this.threshold = level;
	}

	@Override
	public void setThreshold(String val) {
		// log4j's Level.toLevel maps an unrecognised name to DEBUG.
		this.threshold = Level.toLevel(val);
	}

	@Override
	public void shutdown() {
	}
}
