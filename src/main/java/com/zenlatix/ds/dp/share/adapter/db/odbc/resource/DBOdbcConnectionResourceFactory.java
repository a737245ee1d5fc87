/*
 * Sets up an ODBC connection resource. The constructor plugs ODBC-specific actions into the
 * inherited JDBC/ODBC factory. getResourceMetaData describes the resource with pooling switched
 * off, and setupParameter adds only the table-list configurators.
 */
package com.zenlatix.ds.dp.share.adapter.db.odbc.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceConfigurationUtil;
import com.zenlatix.ds.dp.share.adapter.db.resource.EmptyGetForeignKeysAction;
import com.zenlatix.ds.dp.share.adapter.db.resource.GetTableNamesWithoutDBNameAndUserName;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCODBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class DBOdbcConnectionResourceFactory extends JDBCODBCConnectionResourceFactory {
    public static final String DB_SERVICE = "DB_SERVICE";

    public String getResourceName() {
        return "jdbc_thin_connection";
    }

    /**
     * The actions are installed after super(context) has built the base factory. They are the ODBC
     * URL builder that skips the database name, the ODBC driver lookup, a table-name lister
     * without database and user names, an empty foreign-key action and the ODBC fetch-size action.
     */
    public DBOdbcConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
        super(context);
        super.setToConnectionURLAction(new ToOdbcConnectionURLAction());
        super.setGetDriverAction(new OdbcGetDriverAction(context));
        setGetTableNamesAction(new GetTableNamesWithoutDBNameAndUserName());
        setGetForeignKeysAction(new EmptyGetForeignKeysAction());
        setGetFetchSizeAction(new ODBCGetFetchSizeAction(context));
    }

    public ResourceMetaData getResourceMetaData(ResourceContext ctx) throws Exception{
        ResourceMetaData metadata = new ResourceMetaData(this, ctx);
        metadata.setLabel(Messages.getString("DBOdbcConnectionResourceFactory.3"));
        metadata.setDefaultType("globalresource");
        // Pooling is both declared unsupported and turned off, next to the globalresource default
        // type.
        metadata.setPoolSupported(false);
        metadata.setPoolDisabled(true);
        return metadata;
    }

    protected void setupParameter(ResourceConfigurator configurator) {
        DBResourceConfigurationUtil.setupTableListConfigurators(this, configurator);
    }

}
