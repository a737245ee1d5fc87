/*
 * Builds the compat variant of the ODBC connection resource on the older action-holder API. The
 * constructor reads a table-name limit property and registers ODBC URL, driver and CREATE TABLE
 * actions in the holder. It registers empty actions for keys, indices, constraints and related
 * tables. Pooling is reported unsupported and disabled, and no parameters are configured.
 */
package com.zenlatix.ds.dp.share.adapter.db.odbc.resource.compat;

import com.zenlatix.ds.common.migration.MigrationUtil;
import com.zenlatix.ds.dp.share.adapter.db.compat.EmptyGetAllRelatedTableNames;
import com.zenlatix.ds.dp.share.adapter.db.compat.EmptyGetCheckConstraints;
import com.zenlatix.ds.dp.share.adapter.db.compat.EmptyGetForeignKeys;
import com.zenlatix.ds.dp.share.adapter.db.compat.EmptyGetNormalIndices;
import com.zenlatix.ds.dp.share.adapter.db.compat.EmptyGetPrimaryKeys;
import com.zenlatix.ds.dp.share.adapter.db.compat.GetTableNamesWithoutDBNameAndUserName;
import com.zenlatix.ds.dp.share.adapter.db.compat.JDBCODBCDatabaseConnectionFactory;
import com.zenlatix.ds.dp.share.adapter.db.compat.OdbcGetCreateTableSQLGenerator;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class CompatDBOdbcConnectionResourceFactory extends JDBCODBCDatabaseConnectionFactory {
    public static final String DB_SERVICE = "DB_SERVICE";

    public String getResourceName() {
        return "jdbc_thin_connection";
    }

    public CompatDBOdbcConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
        super(context);
        // The table-name limit comes from the "action.gettablenames" property and is 0 when that
        // property is absent.
        int tableLimit = getPropertyAsInt("action.gettablenames", 0);
        getActionHolder().setGetToConnectionURLAction(new CompatToOdbcConnectionURLAction());
        getActionHolder().setGetDriverNameAction(new CompatOdbcGetDriverAction(context));
        getActionHolder().setGetCreateTableSQLGeneratorAction(new OdbcGetCreateTableSQLGenerator());
        getActionHolder().setGetTableNamesAction(new GetTableNamesWithoutDBNameAndUserName(tableLimit));
        // Primary keys, foreign keys, normal indices, check constraints and related table names
        // all get their Empty* actions.
        getActionHolder().setGetPrimaryKeysAction(new EmptyGetPrimaryKeys());
        getActionHolder().setGetForeignKeysAction(new EmptyGetForeignKeys());
        getActionHolder().setGetNormalIndicesAction(new EmptyGetNormalIndices());
        getActionHolder().setGetCheckConstraintsAction(new EmptyGetCheckConstraints());
        
        
        getActionHolder().setGetAllRelatedTableNamesAction(new EmptyGetAllRelatedTableNames());
    }

    public ResourceMetaData getResourceMetaData(ResourceContext ctx) throws Exception{
        ResourceMetaData metadata = new ResourceMetaData(this, ctx);
        // The display label is the message text passed through MigrationUtil's compat display-name
        // conversion.
        metadata.setLabel(MigrationUtil.toCompatResourceDisplayName(Messages.getString("CompatDBOdbcConnectionResourceFactory.3")));
        metadata.setDefaultType("globalresource");
        metadata.setPoolSupported(false);
        metadata.setPoolDisabled(true);
        return metadata;
    }

    /**
     * Deliberately empty, so this factory adds no configurators.
     */
    protected void setupParameter(ResourceConfigurator configurator) {
    }
}
