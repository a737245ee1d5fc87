/*
 * Runs a table import through the resource's export connection, using settings read once in the
 * constructor. execute looks up the connection resource, checks the path, name and table settings,
 * and opens the export connection from the resource's DW connection. It then calls vtbImport,
 * passing the key column only in mode "3". Whatever the outcome, it stores the count under "count"
 * in the result map and closes the export connection. Failures go through resource.handleException
 * into that same map and are rethrown inside an OperationException.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWConnectionWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWXportConnectionWrapper;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

public class DrsumVTBImportOperation implements Operation {

	private final OperationContext context;

	private final OperationConfiguration conf;
	
	private final String vtbPath;

	private final String vtbName;
	
	private final String tableName;
	
	private final String importMode;
	
	private final String errorMode;
	
	private final String keyColumn;
	
	private final String search;

	/**
	 * search depends on INPUT_TYPE. "CSV" gives the canonical path of the CSV file, or null when
	 * the path is empty. "DB" gives the search condition text. Any other value throws
	 * IllegalStateException.
	 */
	public DrsumVTBImportOperation(OperationConfiguration conf,
			OperationContext context, Properties props) throws Exception {

		this.conf = conf;
		this.context = context;
		vtbPath = conf.getValue("VTB_TABLE_PATH").toString();
		vtbName = conf.getValue("VTB_TABLE_NAME").toString();
		tableName = conf.getValue("TABLE_NAME").toString();
		importMode = conf.getValue("IMPORT_MODE").toString();
		errorMode = conf.getValue("ERROR_MODE").toString();
		keyColumn = conf.getValue("KEYCOLUMNNAME").toString();
		
		String inputType = conf.getValue("INPUT_TYPE").toString();
		if("CSV".equals(inputType)) {
			String csvFilePath = conf.getValue("CSV_FILE_PATH").toString();
			if(csvFilePath.length() > 0) {
				File file = new File(csvFilePath);
				// getCanonicalPath resolves a relative path against the working directory, and it
				// can throw IOException.
				search = file.getCanonicalPath();
			} else {
				search = null;
			}			
		} else if ("DB".equals(inputType)) {
			search = conf.getValue("SEARCH_CONDITION").toString();
		} else {
			throw new IllegalStateException();
		}
	}

	@SuppressWarnings("unchecked")
	public Map execute(Map inputData) throws Exception {

		Map<String, Object> ret = new HashMap<String, Object>();
		LoggingContext log = this.context.log();

		DrsumConnectionResource resource = null;
		DWConnectionWrapper dwConn = null;
		DWXportConnectionWrapper xportConn = null;
		// Handed to vtbImport and read again in finally, so the reported count is whatever it
		// holds at that moment, even after a failure.
		AtomicInteger count = new AtomicInteger();

		try {

			String referenceName = this.conf.getValue(DrsumUtil.KEY_CONNECTION).toString();
			resource = (DrsumConnectionResource) this.context.getResource(referenceName);
			if (resource == null) {
				throw new ResourceNotFoundException(referenceName);
			}
			
			// These checks run after the resource lookup, so a missing resource is reported before
			// any missing setting.
			if(vtbPath == null || vtbPath.length() == 0) {
				throw new InvalidPropertyConfigurationException(
						Messages.getString("DrsumVTBImportOperation.vtb.table.path.not.defined"));
			}
			if(vtbName == null || vtbName.length() == 0) {
				throw new InvalidPropertyConfigurationException(
					Messages.getString("DrsumVTBImportOperation.vtb.table.name.not.defined"));
			}
			if(tableName == null || tableName.length() == 0) {
				throw new InvalidPropertyConfigurationException(
					Messages.getString("DrsumVTBImportOperation.table.name.not.defined"));
			}

			dwConn = resource.getDWConnection();
			// Only this export connection is closed in finally; dwConn is obtained from the
			// resource.
			xportConn = dwConn.createDWXportConnection();
			
			log.finfo(Messages.getString("DrsumVTBImportOperation.log.start.operation", new Object[] { tableName }));
			
			// Both calls parse importMode and errorMode as ints, so a non-numeric value throws
			// NumberFormatException, which then takes the catch path below.
			if("3".equals(importMode)) {
			xportConn.vtbImport(count, vtbPath, vtbName, tableName, 
						Integer.parseInt(importMode), 
						Integer.parseInt(errorMode), 
						keyColumn,
						search);
			}else {
				xportConn.vtbImport(count, vtbPath, vtbName, tableName, 
						Integer.parseInt(importMode), 
						Integer.parseInt(errorMode), 
						search);
			}
			
		} catch (Exception e) {
			// resource is null when the lookup itself failed, and in that case the exception is
			// wrapped without passing through handleException.
			if (resource != null) {
				resource.handleException(e, ret);
			}
			// The same ret map is attached to the exception, so the count written in finally is
			// also visible to callers that catch it.
			throw new OperationException(e, ret);
		} finally {
			ret.put("count", String.valueOf(count.get()));
			log.info(Messages.getString("DrsumVTBImportOperation.log.end.operation",
					new Object[] {
					Integer.valueOf(count.get()) }));

			if (xportConn != null) {
				// Close errors are swallowed, so a failing close never replaces the import's
				// exception or its return value.
				try {
					xportConn.close();
				} catch(Exception e) {
				}
			}
		}
		return ret;
	}

	/**
	 * Holds nothing to release, because execute closes its own connection.
	 */
	public void destroy() throws Exception {
		// この関数は使用しません。
	}
}
