/*
 * Holds the FTP client, operation context, operation configuration and schema configuration that a
 * subclass needs to run one FTP adapter operation, and exposes them along with values read from
 * the configuration. Host, user and port are read from the client on each call. The timeout and
 * force flag are read from the configuration's values.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchema;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchemaConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * FTPAdapter의 Service 구현을 위한 class 이다.
 */
public abstract class FTPAdapterExecutor {
    
    /**
     * Private, so subclasses reach the client only through getClient and the host, user and port
     * accessors.
     */
    private final FTPClient client;
    
    protected final OperationContext context;

    protected final OperationConfiguration conf;

    protected final FTPSchemaConfiguration schemaConfiguration;

    /**
     * Written only by setResultCount, where a subclass records the outcome of its run.
     */
    private FTPSchema.ResultCount resultCount;
    
    protected FTPAdapterExecutor(
    FTPClient client, OperationContext context, OperationConfiguration conf,
                       FTPSchemaConfiguration schemaConfiguration)
    {
        this.client = client;
        this.context = context;
        this.conf = conf;
        this.schemaConfiguration = schemaConfiguration;
    }

    /**
     * Returns the number of rows in the configuration's PATH_CONFIG table.
     */
    protected final int getRowIndex() {
        return conf.getTable("PATH_CONFIG").getRowCount();
    }
    
    protected final OperationContext getContext(){
        return context;
    }
    
    protected final OperationConfiguration getConfiguration(){
    	return conf;
    }
    
    protected final FTPSchemaConfiguration getSchemaConfiguration(){
        return schemaConfiguration;
    }
    
    protected String getRemoteHost(){
        return client.getRemoteHost();
    }

    protected String getUserName(){
        return client.getUserName();
    }
    
    protected String getPortNumber(){
        // The client's int port becomes its decimal text, e.g. 21 becomes "21".
        return String.valueOf(client.getPortNumber());
    }
    
    protected String getConnectionTimeOut(){
        // TIME_OUT is returned in its toString form, whatever Comparable type the configuration
        // stores.
        Comparable<?> comparable = conf.getValue("TIME_OUT"); 
        return comparable.toString();
    }

    protected FTPClient getClient(){
        return client;
    }

    protected boolean getForce() {
    	Comparable<?> force = conf.getValue("FORCE");

    	// Only the exact text "true" turns the flag on; "TRUE", "yes" or "1" all give false.
    	return "true".equals(force.toString());
    }
    
    protected final void setResultCount(FTPSchema.ResultCount rc) {
        this.resultCount = rc;
    }

}
