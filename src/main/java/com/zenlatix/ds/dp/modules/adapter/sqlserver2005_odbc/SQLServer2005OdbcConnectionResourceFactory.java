/*
 * Supplies connection resources for SQL Server 2005 reached over ODBC. It reuses the general SQL
 * Server ODBC connection factory and, once that is built, installs 2005-specific actions for
 * checking connection availability, reading column objects and binding character and binary
 * statement parameters. It also describes the resource through metadata that has pooling switched
 * off.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver2005_odbc;

import com.zenlatix.ds.dp.share.adapter.resource.SQLServer2005CheckConnAvailabilityAction;
import com.zenlatix.ds.dp.share.adapter.resource.SQLServer2005GetColumnObjectsAction;
import com.zenlatix.ds.dp.share.adapter.resource.SQLServer2005OdbcSetPreparedStatementParamAction_LONGVARBINARY;
import com.zenlatix.ds.dp.share.adapter.resource.SQLServer2005OdbcSetPreparedStatementParamAction_LONGVARCHAR;
import com.zenlatix.ds.dp.share.adapter.resource.SQLServer2005OdbcSetPreparedStatementParamAction_VARBINARY;
import com.zenlatix.ds.dp.share.adapter.resource.SQLServer2005OdbcSetPreparedStatementParamAction_VARCHAR;
import com.zenlatix.ds.dp.share.adapter.resource.SQLServerOdbcConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class SQLServer2005OdbcConnectionResourceFactory extends SQLServerOdbcConnectionResourceFactory {

    public SQLServer2005OdbcConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
        super(context);
        
        // These setters run only after super(context) returns, so the actions set here are the
        // ones held once construction ends; only the VARCHAR, LONGVARCHAR, VARBINARY and
        // LONGVARBINARY parameter bindings get 2005-specific handlers.
        this.setCheckAvailabilityAction(new SQLServer2005CheckConnAvailabilityAction());
        this.setGetColumnObjectsAction(new SQLServer2005GetColumnObjectsAction());
        this.setSetPreparedStatementParamAction_VARCHAR(new SQLServer2005OdbcSetPreparedStatementParamAction_VARCHAR());
        this.setSetPreparedStatementParamAction_LONGVARCHAR(new SQLServer2005OdbcSetPreparedStatementParamAction_LONGVARCHAR());
        this.setSetPreparedStatementParamAction_VARBINARY(new SQLServer2005OdbcSetPreparedStatementParamAction_VARBINARY());
        this.setSetPreparedStatementParamAction_LONGVARBINARY(new SQLServer2005OdbcSetPreparedStatementParamAction_LONGVARBINARY());
        
    }

    @Override
    public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
        // A new metadata object is built on every call, and the label comes from the message
        // bundle.
        ResourceMetaData meta = new ResourceMetaData(this, context);
        meta.setLabel(Messages.getString("SQLServer2005OdbcConnectionResourceFactory.0")); //$NON-NLS-1$
        meta.setDefaultType("globalresource");
        // Both flags are set, marking pooling as unsupported and also disabled.
        meta.setPoolSupported(false);
        meta.setPoolDisabled(true);
        return meta;
    }

    
}
