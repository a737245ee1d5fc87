/*
 * Connection resource factory that reuses the shared PostgreSQL factory but installs its own JDBC
 * URL builder and its own reader for OTHER-typed result columns. It describes itself as a poolable
 * global resource and adds an SSL checkbox parameter. The URL builder later reads that checkbox's
 * stored value.
 */
package com.zenlatix.ds.dp.modules.adapter.postgresql12;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.dp.share.adapter.db.postgresql.resource.PostgreSQLConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class PostgreSQL12ConnectionResourceFactory extends PostgreSQLConnectionResourceFactory {

	public PostgreSQL12ConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
		super(context);
    	// This URL action is what turns the SSL_CONNECTION parameter added in setupParameters into
    	// the sslmode part of the JDBC URL.
    	setToConnectionURLAction(new PostgreSQL12ToConnectionURLAction());
    	// Replaces the reader for OTHER-typed columns so PostgreSQL point values come back as
    	// "(x,y)" strings.
    	setGetResultValueAction_OTHER(new PostgreSQLGetResultValueAction_OTHER());
    }

	public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
		ResourceMetaData meta = new ResourceMetaData(this, context);
		meta.setLabel(Messages.getString("PostgreSQL12ConnectionResourceFactory.4")); //$NON-NLS-1$
		meta.setDefaultType("globalresource"); //$NON-NLS-1$
		meta.setPoolSupported(true);
		return meta;
	}
	
	protected void setupParameters(ResourceConfigurator configurator) throws Exception {
		CheckBox sslConnection = new CheckBox();
        sslConnection.setLabel(Messages.getString("PostgreSQL12ConnectionResourceFactory.6")); //$NON-NLS-1$
        sslConnection.setShortcut("c"); //$NON-NLS-1$
        sslConnection.setInitialValue("false"); //$NON-NLS-1$
        // Disabled whenever isEditUrl reports true for the current configuration; its initial
        // value stays false either way.
        sslConnection.setEnabled(!isEditUrl(configurator.getConfiguration()));
        // This key must match the one read by PostgreSQL12ToConnectionURLAction.createUrl, or the
        // checkbox has no effect on the URL.
        configurator.addSimpleParameter("SSL_CONNECTION", sslConnection); //$NON-NLS-1$
	}
}
