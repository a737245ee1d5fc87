/*
 * Mutable settings of one named logger; the name is fixed at construction, while the appender and
 * layout class names, their property sets and the threshold can change later.
 */
package com.zenlatix.ds.common.logging;

import java.io.Serializable;
import java.util.Properties;

/**
 * Settings of a user-defined logger: a log4j appender class and its properties, a layout class and
 * its properties, and the lowest level it writes.
 */
public class LoggerConf implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;
	private String appenderType;
	/**
	 * Starts as an empty Properties and the getter returns this same object, so callers can add
	 * properties in place; only passing null to the setter leaves it null.
	 */
	private Properties appenderProps = new Properties();
	private String layoutType;
	private Properties layoutProps = new Properties();
	/**
	 * Zero until set; the class does not check the value against any range of levels.
	 */
	private int threshold;

	public LoggerConf(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getAppenderType() {
		return appenderType;
	}

	public void setAppenderType(String appenderType) {
		this.appenderType = appenderType;
	}

	public Properties getAppenderProps() {
		return appenderProps;
	}

	public void setAppenderProps(Properties appenderProps) {
		this.appenderProps = appenderProps;
	}

	public String getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(String layoutType) {
		this.layoutType = layoutType;
	}

	public Properties getLayoutProps() {
		return layoutProps;
	}

	public void setLayoutProps(Properties layoutProps) {
		this.layoutProps = layoutProps;
	}

	public int getThreshold() {
		return threshold;
	}

	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}
}
