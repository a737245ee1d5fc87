/*
 * Builds resource metadata for Oracle XA thin connections on top of the shared Oracle XA factory:
 * a localized label, the global resource default type and pool support.
 */
package com.zenlatix.ds.dp.modules.adapter.db.xa_oracle18c;

import com.zenlatix.ds.dp.share.adapter.db.oracle.resource.OracleXAThinConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class XAOracle18cThinConnectionResourceFactory extends OracleXAThinConnectionResourceFactory {

	public XAOracle18cThinConnectionResourceFactory(
			DataProcessingModuleContext dataProcessingModuleContext)
			throws Exception {
		super(dataProcessingModuleContext);
	}

	@Override
	public ResourceMetaData getResourceMetaData(ResourceContext resourceContext)
			throws Exception {
		// A new metadata object is built on each call, tied to this factory and the given context.
		ResourceMetaData metaData = new ResourceMetaData(this, resourceContext);
		metaData.setLabel(Messages.getString("XAOracle18cThinConnectionResourceFactory.connection.setting"));
		metaData.setDefaultType("globalresource");
		metaData.setPoolSupported(true);
		return metaData;
	}
    @Override
    public Actions.GetResultValue getGetResultValueActionFor(int type) {
        // Delegates to the shared Oracle factory's action for the same type, with no change.
        return super.getGetResultValueActionFor(type);
    }
}
