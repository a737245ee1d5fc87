/*
 * Exposes an SQLAzureConnection as a transactional database resource. The constructor validates
 * its arguments and opens the wrapped connection at once. getRawConnection and createConnection
 * both hand out that wrapper, so base-class users get its reconnect behaviour. The transaction
 * resource marks the wrapper as in a transaction on begin and clears the mark after commit or
 * rollback. Closing drops the wrapper, so any later access fails.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlazure.resource;

import com.zenlatix.ds.common.fw.AlreadyClosedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.TransactionResource;
import com.zenlatix.ds.dp.spi.Transactional;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

public class SQLAzureConnectionResource extends DBResourceImpl implements Transactional {

    /**
     * Kept only to answer getUser and getPassword.
     */
    private final Properties info;

    /**
     * Becomes null once closeRawConnection has run; getRawConnection then throws.
     */
    private SQLAzureConnection sqlAzureConnection;

    SQLAzureConnectionResource(Driver driver,
                               String url,
                               Properties info,
                               SQLAzureConnectionProperties properties,
                               ResourceContext context,
                               JDBCConnectionResourceFactory factory,
                               ResourceConfiguration conf) throws SQLException {

        super(context, factory, conf);

        Assert.notNull(driver, "Driver");
        Assert.notNullNorBlank(url, "URL");

        Assert.notNull(info, "info");
        this.info = info;
        // properties is checked but not stored here; only the wrapper keeps it.
        Assert.notNull(properties, "properties");

        sqlAzureConnection = new SQLAzureConnection(driver, url, info, properties, context.log());
    }

    /**
     * Returns the shared wrapper rather than a new connection, so every call yields the same
     * object until the resource is closed.
     */
    protected Connection createConnection(ResourceContext context) throws SQLException {
        return getRawConnection();
    }

    public void setup() throws Exception {
    }

    public void cleanup() throws Exception {
    }

    public TransactionResource initTransactionResource() throws Exception {
        return new TransactionResource() {

            public void begin() throws Exception {
                sqlAzureConnection.beginTransaction();
            }

            // commit and rollback go through the wrapper to its current underlying connection. The
            // finally clears the transaction mark even when they throw, and both return true
            // whenever no exception is thrown.
            public boolean commit() throws Exception {
                try {
                    getRawConnection().commit();
                }
                finally {
                    sqlAzureConnection.endTransaction();
                }

                return true;
            }

            public boolean rollback() throws Exception {
                try {
                    getRawConnection().rollback();
                }
                finally {
                    sqlAzureConnection.endTransaction();
                }

                return true;
            }
        };
    }

    protected Connection getRawConnection() {
        if (sqlAzureConnection == null) {
            throw new AlreadyClosedException("JDBCConnection");
        }

        return sqlAzureConnection;
    }

    protected void closeRawConnection() throws SQLException {
        try {
            if (sqlAzureConnection != null) {
                sqlAzureConnection.close();
            }
        }
        finally {
            // Cleared in finally, so the resource counts as closed even if close throws.
            sqlAzureConnection = null;
        }
    }

    /**
     * Both accessors return an empty string when the property is absent.
     */
    public String getUser() {
        return info.getProperty("user", "");
    }

    public String getPassword() {
        return info.getProperty("password", "");
    }
}
