/*
 * Supplies the schema for schema lookups. It returns the connected user's name from the database
 * metadata when useUserName is set, and otherwise the fixed schema taken from factory properties.
 * The tableName argument is ignored.
 */
package com.zenlatix.ds.dp.modules.adapter.jdbc;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetSchemaAction;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;

public class JdbcGetSchemaAction extends DefaultGetSchemaAction {
	static final String KEY_USE_USER_NAME = "action.getschema.useusername"; //$NON-NLS-1$
	static final String KEY_SCHEMA = "action.getschema.schema"; //$NON-NLS-1$

	private final String schema;
	private final boolean useUserName;

	JdbcGetSchemaAction(boolean useUserName, String schema) {
		this.useUserName = useUserName;
		this.schema = schema;
	}

	@Override
	public String run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String tableName)
			throws Exception {
		// With useUserName false and no schema property, the schema value passed to the
		// constructor is returned as is.
		if (useUserName) {
			return con.getMetaData().getUserName();
		}
		return schema;
	}
}
