package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetUniqueKeysAction;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;

/**
 * Unique keys of a table; a name not in quotes is looked up in upper case, as Oracle keeps it.
 */
public class OracleGetUniqueKeysAction extends DefaultGetUniqueKeysAction {

	public String[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String tableName) throws Exception {
		return super.run(con, resource, conf, new OracleUppercaseTableNameIfNecessary().run(tableName).replace("\"", "")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
