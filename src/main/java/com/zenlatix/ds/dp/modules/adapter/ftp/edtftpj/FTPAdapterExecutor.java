/*
 * Base class for FTP adapter operations. It keeps the client, operation context and configurations
 * handed in by a subclass, and takes its log from the operation context once at construction. It
 * offers typed reads of shared configuration keys, status and message lookups for files that
 * already exist, and a remote-size lookup that falls back to the local size.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPException;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchema;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchemaConfiguration;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo;
import com.zenlatix.ds.dp.modules.adapter.ftp.ForceCondition;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

public abstract class FTPAdapterExecutor {

	protected final OperationContext context;
	protected final OperationConfiguration conf;
	protected final FTPSchemaConfiguration schemaConfiguration;
	protected final LoggingContext log;

	private final FTPClient client;
	
	protected FTPAdapterExecutor(FTPClient client, OperationContext context, 
	        OperationConfiguration conf, FTPSchemaConfiguration sconf){
		this.client = client;
		this.context = context;
		this.conf = conf;
		this.schemaConfiguration = sconf;
		this.log = context.log();
	}

	/**
	 * Returns the number of rows in PATH_CONFIG, not an index. Subclasses use it as the loop bound
	 * over configured paths.
	 */
	protected final int getRowIndex() {
		return conf.getTable("PATH_CONFIG").getRowCount();
	}
	protected final OperationContext getContext() {
		return context;
	}
	protected final OperationConfiguration getConfiguration() {
		return conf;
	}
	protected final FTPSchemaConfiguration getSchemaConfiguration() {
		return schemaConfiguration;
	}
	protected String getConnectionTimeOut() {
		return conf.getValue("TIME_OUT").toString();
	}
	protected FTPClient getClient() {
        return client;
    }
	/**
	 * Only the exact string true enables force. Values such as TRUE, yes or an empty string all
	 * yield false.
	 */
	protected boolean getForce() {
		String force = conf.getValue("FORCE").toString();
		if(!"true".equals(force)) {
			return false;
		}
		return true;
	}

	protected boolean isAppend() {
		// The argument false is the default handed to toBoolean for this key.
		return conf.getValue("APPEND").toBoolean(false);
	}

    /**
     * MODIFIED and UNKNOWN both map to UPTODATED. Any other condition throws
     * IllegalStateException.
     */
    protected String getExistsStatusValue(int existsCondition) {
        switch (existsCondition) {
        case ForceCondition.EXISTANCE:
            return FTPSchema.SchemaConstants.EXISTS.toString();
        case ForceCondition.MODIFIED:
            return FTPSchema.SchemaConstants.UPTODATED.toString();
        case ForceCondition.UNKNOWN:
            return FTPSchema.SchemaConstants.UPTODATED.toString();
        default:
            throw new IllegalStateException("Unknown force condition : " + existsCondition);
        }
    }
    
    /**
     * Mirrors getExistsStatusValue, with MODIFIED and UNKNOWN sharing the not-updated message key.
     */
    protected static String getExistsMessage(int existsCondition, String pathname) {
        switch (existsCondition) {
        case ForceCondition.EXISTANCE:
            return Messages.getString("warn.file.exists", pathname);
        case ForceCondition.MODIFIED:
            return Messages.getString("warn.file.not.updated", pathname);
        case ForceCondition.UNKNOWN:
            return Messages.getString("warn.file.not.updated", pathname);
        default:
            throw new IllegalStateException("Unknown force condition : " + existsCondition);
        }
    }

	/**
	 * Returns -1 for a directory or for a listing with no entries; otherwise it returns the size
	 * of the first listed entry. If the listing fails with an FTPException, a warning is logged
	 * and the local file's size is returned instead, so a 1024-byte local file yields 1024. Other
	 * exceptions propagate.
	 */
	protected static long getRemotePathSize(FileInfo localFileInfo, 
	        Pathname remote, LoggingContext log) throws Exception {
		if(remote.isDirectory()) {
			return -1;
		} else {
		    try {
		        FileInfo[] rfis = remote.getFileInfoList(false, false);
		        return rfis.length > 0 ? rfis[0].getSize() : -1;
		    } catch (FTPException e) { 
				log.warn(() -> Messages.getString(
					"FTPAdapterExecutor.warn.failure.get.remote.file.size"), e);		        
		        return localFileInfo.getSize();
		    }
		}
	}
}
