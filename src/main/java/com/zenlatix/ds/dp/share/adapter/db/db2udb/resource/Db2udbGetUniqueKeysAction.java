package com.zenlatix.ds.dp.share.adapter.db.db2udb.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetUniqueKeysAction;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;

/**
 * DB2 keeps unquoted names in upper case: a name not in quotes is looked up in upper case.
 */
public class Db2udbGetUniqueKeysAction extends DefaultGetUniqueKeysAction {

	public String[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String tableName) throws Exception {
		return super.run(con, resource, conf, tableName.startsWith("\"") ? tableName.replace("\"", "") : tableName.toUpperCase()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
