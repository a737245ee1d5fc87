/*
 * Lists tables through the default table-name action, then drops each schema part so only the bare
 * table name remains.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.share.adapter.db.sql.DBTableName;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * Table names without their database or schema part.
 */
public class GetTableNamesWithoutDBNameAndUserName extends DefaultGetTableNamesAction {

	public DBTableName[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String searchText, int tableLimit)
			throws Exception {
		List<DBTableName> names = new ArrayList<DBTableName>();
		for (DBTableName name : super.run(con, resource, conf, searchText, tableLimit)) {
			// A null schema makes toString return just the table name, so "SALES.ORDERS" becomes
			// "ORDERS". Same-named tables from different schemas become identical entries.
			names.add(new DBTableName(null, name.getTableName()));
		}
		return names.toArray(new DBTableName[names.size()]);
	}
}
