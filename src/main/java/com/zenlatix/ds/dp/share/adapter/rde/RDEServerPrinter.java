/*
 * A read-only view of a printer registered on a server. It covers its names, port and language,
 * spool and status-polling settings, its current status as both a code and a name, and a
 * two-dimensional property table.
 */
package com.zenlatix.ds.dp.share.adapter.rde;

public interface RDEServerPrinter {
	String getName();
	boolean getCanGetStatus();
	String getComment();
	String getLanguage();
	int getParallelJobCount();
	String getPortName();
	String getPrinterKind();
	String getPdl();
	String getServerName();
	String getRealServerName();
	String getSpoolDirectory();
	int getSpoolMethod();
	String getSpoolMethodName();
	int getStatus();
	String getStatusName();
	int getStatusInterval();
	int getStatusProtocol();
	boolean getStopping();
	String[][] getProperties();
	int getProtocol();
}
