/*
 * Declares the contract for runtime logging settings: the root logger level, the number of days
 * logs and archives are kept, and whether archiving and deletion are on. It also appends messages,
 * defines, updates and removes named loggers, and reloads. Every setter declares
 * GeneralSecurityException, while the getters do not.
 */
package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.logging.LoggerConf;
import com.zenlatix.ds.common.logging.LoggerInfo;
import com.zenlatix.ds.common.logging.LoggingException;

import java.io.IOException;
import java.security.GeneralSecurityException;

public interface LoggingManager {
	public String getRootLoggerLevel() throws IOException;
	public void setRootLoggerLevel(String level) throws GeneralSecurityException, IOException;	
	public int getLogRetentionPeriod();
	/**
	 * Retention is given as a count of days, as the parameter name states.
	 */
	public void setLogRetentionPeriod(int days) throws GeneralSecurityException;
	public int getArchiveRetentionPeriod();
	public void setArchiveRetentionPeriod(int days) throws GeneralSecurityException;
	public void setLogArchive(boolean enables) throws GeneralSecurityException;
	public boolean isLogArchive();
	public void setLogDelete(boolean enables) throws GeneralSecurityException;
	public boolean isLogDelete();
	public void appendMessage(String level, String msg, int severity, Object msgLevel) throws IOException, LoggingException;
	public LoggerInfo[] getLoggerInfo() throws IOException, LoggingException; 
	public void defineLogger(LoggerConf conf) throws IOException, LoggingException;
	public void updateLogger(LoggerConf conf) throws IOException, LoggingException;
	/**
	 * Removes a logger by name and returns a LoggerInfo for it.
	 */
	public LoggerInfo undefineLogger(String loggerName) throws IOException, LoggingException;
	
	public void reload() throws IOException, LoggingException;
}
