/*
 * Lists the tables, views and synonyms in the schema of the connection's user whose names match
 * the search text.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetTableNamesAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBTableName;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * The tables, views and synonyms of the user's schema, at most the limit of resource.properties
 * (0: the caller's limit).
 */
public class OracleGetTableNamesAction extends DefaultGetTableNamesAction {

	public OracleGetTableNamesAction(int limit) {
		super(limit);
	}

	public DBTableName[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String searchText, int tableLimit)
			throws Exception {
		// A positive limit set on this action overrides the limit the caller passes.
		int max = getLimit() > 0 ? getLimit() : tableLimit;
		List<DBTableName> names = new ArrayList<DBTableName>();
		// The search text is upper-cased before it becomes a name pattern, and null stays null;
		// the result set is closed when the loop ends.
		try (ResultSet rs = con.getMetaData().getTables(null, con.getMetaData().getUserName(),
				createTableNamePattern(searchText == null ? null : searchText.toUpperCase()), new String[] { "TABLE", "VIEW", "SYNONYM" })) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// rs.next() runs before checkBreak, so the limit is tested after each row is fetched.
			while (rs.next() && !checkBreak(names.size(), max)) {
				names.add(new DBTableName(null, rs.getString("TABLE_NAME"))); //$NON-NLS-1$
			}
		}
		return names.toArray(new DBTableName[names.size()]);
	}
}
