/*
 * Supplies English texts for the LocalKeys keys as a ListResourceBundle. Each row pairs a key's
 * string with its text, and getContents hands this table to the bundle machinery, which looks
 * texts up by key. Multi-line descriptions use the platform line separator, read from a system
 * property with a newline fallback when the class is initialized.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import java.io.Serializable;
import java.util.ListResourceBundle;

@SuppressWarnings("serial")
public class LocalStrings extends ListResourceBundle implements LocalKeys, Serializable  {

	/**
	 * Rows are key and text pairs; the key column must match the ResourceKey strings in LocalKeys
	 * exactly.
	 */
	public static final String[][] values = {
			{THIN_DRIVER_TITLE.key,					"Thin Driver Setting"},
			{ORA_ADAPTER_SET_STEP2_THIN.key,		"Oracle Adapter - STEP2 - Select Thin Driver"},
			{ORA_ADAPTER_SET_STEP3.key, 			"Oracle Adapter - STEP3 - User name and password"},
			{HOST.key, 								"Host"},
			{PORT.key, 								"Port number"},
			{USER_AND_PASWORD_SET .key,				"User name & Password"},
			{USER_TITLE.key, 						"User Name"},
			{PASSWORD_TITLE.key,  					"Password"},
			{THIN_DRIVER_DESCRIPTION.key,
				"Oracle's JDBC Thin driver is a Type 4 JDBC driver which uses Java sockets to"
				+System.getProperty("line.separator", "\n")
				+"connect directly to the server. Use of this driver is recommended when retrieving small volume of data."
				+System.getProperty("line.separator", "\n")
				+"The host name or the IP address of the server must be provided. "},
			{OCI8_DRIVER_DESCRIPTION.key,
				"OCI8 driver accesses Oracle servers via Oracle's net8 network client. The use of this driver is recommended when retrieving large-volume of data."
				+System.getProperty("line.separator", "\n")
				+"The he service name of the Oracle database server must be provided. "},
			{ORA_ADAPTER_SET_STEP1.key,				"Oracle Adapter - STEP1 - Select JDBC Driver"},
			{PLEASE_SELECT_DRIVER.key,				"Please select the JDBC driver type."},
			{PLEASE_JDBC_TYPE.key,					"Driver type."},
			{EXPLAINATION_TITLE.key,				"Description"},
			{JDBC_DESCRIPTION.key,					"Using JDBC to connect."},
			{XA_DESCRIPTION.key,					"Connect to a XA datasource."},
			{ORA_ADAPTER_SET_STEP0.key,				"Oracle Adapter -  Select Connection Type"},
			{PLEASE_SELECT_CONNECTION_TYPE.key,		"Please select connection type."},
			{PLEASE_SELECT_CONNECTION_TYPE_TITLE.key,	"Connection Type"},
			{DATA_SOURCE_DESCRIPTION.key,			"Specify the ODBC data source which should have been registered by using control panel [Data Source (ODBC)]."},
			{ORA_ADAPTER_SET_STEP2_ODBC.key,		"Oracle Adapter - STEP2 - Select ODBC Driver"},
			{PLEASE_ODBC.key,						"Please specify ODBC data source name."},
			{ODBC_DRIVER.key,						"ODBC Driver Setup"},
			{DB_SERVICE_DESCRIPTION.key,			"Specify the service name which may have been registered by using Oracle Net8 Assistant."},
			{ORA_ADAPTER_SET_STEP2_OCI8.key,		"Oracle Adapter - STEP2 - Select OCI8 Driver"},
			{PLEASE_SERVICE.key,					"Please specify database service name."},
			{OCI_DRIVER.key,						"OCI8 Driver Setup"},
			{ORACLE1010.key, "If you can see this, "},
			{ORACLE816.key, "If you can see this, "},
			{ORACLE817.key, "If you can see this, "},
			{ORACLE901.key, "If you can see this, "},
			{ORACLE920.key, "If you can see this, "},
	};

	/**
	 * Returns the shared static table itself, so all bundle instances read the same rows.
	 */
	@Override
	public Object[][] getContents() {
        return values;
    }
}
