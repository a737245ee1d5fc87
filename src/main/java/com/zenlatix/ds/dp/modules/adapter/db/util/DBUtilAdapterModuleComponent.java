/*
 * Adapter module component that registers the database utility operations and hides itself by
 * marking its metadata not visible. getOperationFactories builds eleven factories each time it is
 * called; ten of them get the same resource-name pattern, so their connection parameters only
 * offer resources whose names fit it. It also reads the compat.eaconnect property, which only
 * GetStatusColumnOperationFactory receives.
 */
package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.dp.share.adapter.common.ComponentProperties;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentMetaData;
import com.zenlatix.ds.dp.spi.OperationFactory;

public class DBUtilAdapterModuleComponent extends AdapterModuleComponent
{
	/**
	 * Pattern handed to the factories as their connection constraint: the literal prefix
	 * "_adapter:" followed by any text.
	 */
	private static final String RESOURCE_NAME_REGEX = "_adapter:.*";
	
	@Override
	public DataProcessingModuleComponentMetaData getMetaData() throws Exception
	{
		final DataProcessingModuleComponentMetaData meta = super.getMetaData();
		meta.setVisible(false);
		return meta;
	}
	
	public OperationFactory[] getOperationFactories() throws Exception
	{
		final ComponentProperties props = new ComponentProperties(getContext());
		// The property defaults to "false" when absent, so compatibility behaviour stays off
		// unless it is set explicitly.
		final boolean compatEAConnect = props.getBooleanProperty("compat.eaconnect", Boolean.FALSE.toString());
		// GetRDBModuleNamePrefixesOperationFactory is the one entry built without the resource
		// pattern.
		return new OperationFactory[] {
				new GetTableNamesOperationFactory(RESOURCE_NAME_REGEX),
				new GetRDBModuleNamePrefixesOperationFactory(),
				new com.zenlatix.ds.dp.modules.adapter.db.util.GetColumnNamesOperationFactory(RESOURCE_NAME_REGEX),
				new com.zenlatix.ds.dp.modules.adapter.db.util.GetColumnObjectsOperationFactory(RESOURCE_NAME_REGEX),
				new com.zenlatix.ds.dp.modules.adapter.db.util.GetSpecificTableDataOperationFactory(RESOURCE_NAME_REGEX),
				new com.zenlatix.ds.dp.modules.adapter.db.util.CheckStatusColumnOperationFactory(RESOURCE_NAME_REGEX),
				new com.zenlatix.ds.dp.modules.adapter.db.util.UpdateSpecificTableDataOperationFactory(RESOURCE_NAME_REGEX),
				new com.zenlatix.ds.dp.modules.adapter.db.util.GetStatusColumnOperationFactory(RESOURCE_NAME_REGEX, compatEAConnect),
				new com.zenlatix.ds.dp.modules.adapter.db.util.GetTableStructureOperationFactory(RESOURCE_NAME_REGEX),
				new com.zenlatix.ds.dp.modules.adapter.db.util.Native2JDBCTypeOperationFactory(RESOURCE_NAME_REGEX),
				new com.zenlatix.ds.dp.modules.adapter.db.util.ExecuteSelectQueryOperationFactory(RESOURCE_NAME_REGEX)
		};
	}
}
