/*
 * Resolves a table's schema by asking the default lookup first.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetSchemaAction;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;

/**
 * The schema of a "schema.table" name, else the user's own schema.
 */
public class OracleGetSchemaAction extends DefaultGetSchemaAction {

	public String run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String tableName) throws Exception {
		String schema = super.run(con, resource, conf, tableName);
		// When the table name has no schema part, the user name from the connection's metadata is
		// used, so a table EMP read as user APP gives APP.
		return schema != null ? schema : con.getMetaData().getUserName();
	}
}
