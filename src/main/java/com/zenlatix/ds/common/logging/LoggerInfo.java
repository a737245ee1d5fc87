/*
 * Mutable record pairing a logger's settings with its owner and a last-changed value, all unset
 * until their setters run.
 */
package com.zenlatix.ds.common.logging;

import java.io.Serializable;

/**
 * A defined logger: its settings, owner and when its definition last changed.
 */
public class LoggerInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private LoggerConf conf;
	/**
	 * A long that is zero until set; this class does not fill or compare it.
	 */
	private long lastModified;
	private String owner;

	public LoggerConf getConf() {
		return conf;
	}

	public void setConf(LoggerConf conf) {
		this.conf = conf;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}
}
