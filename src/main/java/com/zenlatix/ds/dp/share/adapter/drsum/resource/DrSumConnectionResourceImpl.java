/*
 * Holds one Dr.Sum EA session and the column objects read through the factory. Both are created on
 * first request and cached in fields guarded by the instance lock. getDWConnection logs on with
 * the keys DrSumConnectionResourceFactory lays out, and getDbiConnectionEx and existsTable both go
 * through it, so either can trigger the logon. cleanup closes the session and forgets it so the
 * next use logs on again; the cached column objects survive this.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.resource;

import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.share.adapter.drsum.Actions;
import com.zenlatix.ds.dp.share.adapter.drsum.DrSumColumnObject;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWColumnInfoWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWConnectionFactory;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWConnectionWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWExceptionWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiConnectionExWrapper;
import com.zenlatix.ds.dp.spi.Resource;

import java.util.Map;

/**
 * A session with a Dr.Sum EA server, logged on at first use and kept until cleanup.
 */
class DrSumConnectionResourceImpl implements Resource, DrsumConnectionResource {

    /** Table types as the server numbers them: plain tables, views and distributor tables. */
    static final int TABLE_TYPE_TABLE = 0;
    static final int TABLE_TYPE_VIEW = 1;
    static final int TABLE_TYPE_DISTRIBUTOR = 2;

    private final Configuration conf;

    private final DrSumConnectionResourceFactory factory;

    /**
     * Null until the first getDWConnection, and null again after cleanup.
     */
    private DWConnectionWrapper connection;

    private DrSumColumnObject[] columnObjects;

    DrSumConnectionResourceImpl(Configuration conf, DrSumConnectionResourceFactory factory) {
        this.conf = conf;
        this.factory = factory;
    }

    /**
     * Synchronized so that two threads finding the field null do not both log on.
     */
    public synchronized DWConnectionWrapper getDWConnection() throws Exception {
        if (connection == null) {
            Configuration.Value password = conf.getValue(DrSumResourceFactoryImpl.KEY_PASSWORD);
            // The port text goes through Integer.parseInt, so a non-numeric value throws
            // NumberFormatException before any logon. An unset database becomes an empty string.
            // An encrypted stored password is decrypted first; a plain one is sent as stored.
            connection = DWConnectionFactory.connect(conf.getValue(DrSumResourceFactoryImpl.KEY_HOST).toString(),
                    Integer.parseInt(conf.getValue(DrSumResourceFactoryImpl.KEY_PORT).toString(
                            DrSumConnectionResourceFactory.DEFAULT_PORT)),
                    conf.getValue(DrSumResourceFactoryImpl.DB_SERVICE).toString(""), //$NON-NLS-1$
                    conf.getValue(DrSumResourceFactoryImpl.KEY_USER).toString(),
                    password.isEncrypted() ? password.decryptPassword() : password.toString(""));
        }
        return connection;
    }

    public DbiConnectionExWrapper getDbiConnectionEx() throws Exception {
        return getDWConnection().getDbiConnectionEx();
    }

    public synchronized DrSumColumnObject[] getColumnObjects() throws Exception {
        if (columnObjects == null) {
            // Filled once per resource and not cleared by cleanup, so the same array is returned
            // across reconnects.
            columnObjects = factory.getGetColumnObjects().run(this);
        }
        return columnObjects;
    }

    /**
     * Takes a Dr.Sum type number, so it goes to the factory's Dr.Sum mapping rather than to its
     * JDBC-type switch.
     */
    public Actions.SetParamObject getSetParamObjectAction(int drsumType) {
        return factory.getSetParamObjectActionOfDrsumType(drsumType);
    }

    public Actions.GetParamObject getGetParamObjectAction(DWColumnInfoWrapper columnInfo) {
        return factory.getGetParamObjectAction(columnInfo);
    }

    public boolean existsTable(String tableName) throws Exception {
        // A table counts as existing when the server returns at least one column for it.
        return getDbiConnectionEx().getSchema(tableName).length > 0;
    }

    public boolean isDistributor(int tableType) {
        return tableType == TABLE_TYPE_DISTRIBUTOR;
    }

    /**
     * Plain tables (0) and distributor tables (2) are importable; views (1) are left out.
     */
    public int[] getSupportsTableType4VTBImport() {
        return new int[] { TABLE_TYPE_TABLE, TABLE_TYPE_DISTRIBUTOR };
    }

    public void handleException(Exception e, Map result) {
        // Checks the exception first, then only its direct cause. An error nested deeper adds no
        // error_code, and a null cause simply fails the instanceof test.
        Throwable t = e instanceof DWExceptionWrapper ? e : e.getCause();
        if (t instanceof DWExceptionWrapper) {
            result.put("error_code", ((DWExceptionWrapper) t).getErrorCode()); //$NON-NLS-1$
        }
    }

    public void setup() throws Exception {
    }

    /**
     * Ends the session; the next use logs on again.
     */
    public synchronized void cleanup() throws Exception {
        // The finally clears the field even when close throws, so the next getDWConnection logs on
        // afresh instead of reusing that session.
        if (connection != null) {
            try {
                connection.close();
            } finally {
                connection = null;
            }
        }
    }

    public void destroy() throws Exception {
        cleanup();
    }
}
