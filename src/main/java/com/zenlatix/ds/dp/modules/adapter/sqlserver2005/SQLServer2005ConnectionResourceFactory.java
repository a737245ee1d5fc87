/*
 * Configures the shared SQL Server connection resource factory for the 2005 driver by installing
 * version-specific actions for driver loading, URL building, column and procedure metadata,
 * availability checks, callable output values and parameter clearing. The result set type and
 * concurrency from the module component are wrapped in constant-returning actions, so every
 * resource from this factory uses the same pair.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver2005;

import com.zenlatix.ds.dp.share.adapter.resource.SQLServer2005CheckConnAvailabilityAction;
import com.zenlatix.ds.dp.share.adapter.resource.SQLServer2005GetCallableOutputValueAction;
import com.zenlatix.ds.dp.share.adapter.resource.SQLServer2005GetClearParametersAction;
import com.zenlatix.ds.dp.share.adapter.resource.SQLServer2005GetColumnObjectsAction;
import com.zenlatix.ds.dp.share.adapter.resource.SQLServer2005GetDriverAction;
import com.zenlatix.ds.dp.share.adapter.resource.SQLServer2005GetProcedureParametersAction;
import com.zenlatix.ds.dp.share.adapter.resource.SQLServer2005ToConnectionURLAction;
import com.zenlatix.ds.dp.share.adapter.resource.SQLServerConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class SQLServer2005ConnectionResourceFactory extends SQLServerConnectionResourceFactory {

	public static final String DB_NAME = "DB_NAME";

    public SQLServer2005ConnectionResourceFactory(DataProcessingModuleContext context, int type, int concurMode) throws Exception {
    	super(context);
		// The context goes to both the base class and the driver action; the other actions are
		// built without it.
		super.setGetDriverAction(new SQLServer2005GetDriverAction(context));
		super.setToConnectionURLAction(new SQLServer2005ToConnectionURLAction());
        setGetColumnObjectsAction(new SQLServer2005GetColumnObjectsAction());
		setCheckAvailabilityAction(new SQLServer2005CheckConnAvailabilityAction());
        setGetProcedureParametersAction(new SQLServer2005GetProcedureParametersAction());
		setGetCallableOutputValueAction(new SQLServer2005GetCallableOutputValueAction());
		setGetClearParametersAction(new SQLServer2005GetClearParametersAction());
        // The module component has already validated type and concurMode, so these actions pass
        // them through unchanged.
        setGetResultSetTypeAction(new SQLServer2005GetResultSetTypeAction(type));
		setGetResultSetConcurrencyAction(new SQLServer2005GetResultSetConcurrencyAction(concurMode));
    }

    /**
     * Builds new metadata on each call, with a localized label from the message bundle, global
     * resource as the default type, and pooling enabled.
     */
    public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
        ResourceMetaData meta = new ResourceMetaData(this, context);
        meta.setLabel(Messages.getString("SQLServer2005ConnectionResourceFactory.1")); //$NON-NLS-1$
        meta.setDefaultType("globalresource");
        meta.setPoolSupported(true);
        
        return meta;
    }
}
