/*
 * Builds connection resources for SQL Server 2008 over ODBC by reusing the shared SQL Server ODBC
 * factory and installing 2008-specific actions for URL building, availability checks, column
 * lookup, batch support and prepared-statement parameter binding. These actions are set after the
 * superclass constructor has run. Metadata describes the resource as a global resource with
 * pooling off.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver2008_odbc;

import com.zenlatix.ds.dp.share.adapter.resource.SQLServerOdbcConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

/**
 * Resource factory for SQL Server 2008 via ODBC to support creation of a connection
 * to a SQL Server database.
 */
public class SQLServer2008OdbcConnectionResourceFactory extends SQLServerOdbcConnectionResourceFactory {
    /**
     * Constructs a <code>SQLServer2008OdbcConnectionResourceFactory</code> with a module context.
     * @param mcontext <code>DataProcessingModuleContext</code> to initialize the factory.
     */
    public SQLServer2008OdbcConnectionResourceFactory(DataProcessingModuleContext mcontext) throws Exception {
        super(mcontext);
        setToConnectionURLAction( new SQLServer2008OdbcToConnectionURLAction() );
        setCheckAvailabilityAction( new SQLServer2008OdbcCheckConnAvailabilityAction() );
        setGetColumnObjectsAction( new SQLServer2008OdbcGetColumnObjectsAction() );
        // The batch action reports TIMESTAMP as unsupported for executeBatch and passes every
        // other JDBC type to the shared SQL Server ODBC rule.
        setIsBatchSupportedForAction( new SQLServer2008OdbcIsBatchSupportedForAction() );
        // Special PreparedStatement setObject
        setSetPreparedStatementParamAction_VARCHAR( new SQLServer2008OdbcSetPreparedStatementParamAction_VARCHAR() );
        setSetPreparedStatementParamAction_LONGVARCHAR( new SQLServer2008OdbcSetPreparedStatementParamAction_LONGVARCHAR() );
        setSetPreparedStatementParamAction_VARBINARY( new SQLServer2008OdbcSetPreparedStatementParamAction_VARBINARY() );
        setSetPreparedStatementParamAction_LONGVARBINARY( new SQLServer2008OdbcSetPreparedStatementParamAction_LONGVARBINARY() );
        // TIMESTAMP gets its own parameter binding, which matches its exclusion from batching
        // above.
        setSetPreparedStatementParamAction_TIMESTAMP( new SQLServer2008OdbcSetPreparedStatementParamAction_TIMESTAMP() );
    }

    @Override
    public ResourceMetaData getResourceMetaData(ResourceContext rc) throws Exception {
        ResourceMetaData meta = new ResourceMetaData(this, rc);
        meta.setLabel(Messages.getString("SQLServer2008OdbcConnectionResourceFactory.0")); //$NON-NLS-1$
        // New resources of this kind default to the global resource type.
        meta.setDefaultType("globalresource");
        // Pooling is both reported as unsupported and disabled, so callers that check either flag
        // will not pool these connections.
        meta.setPoolSupported(false);
        meta.setPoolDisabled(true);
        return meta;
    }
}
