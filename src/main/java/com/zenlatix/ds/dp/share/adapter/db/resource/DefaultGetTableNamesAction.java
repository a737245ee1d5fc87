package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.share.adapter.db.sql.DBTableName;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Tables and views whose names contain the search text, with their schemas.
 */
public class DefaultGetTableNamesAction implements Actions.GetTableNames {

	private final int limit;

	public DefaultGetTableNamesAction() {
		this(0);
	}

	/**
	 * @param limit the most names listed whatever the caller asks (0: the caller's limit)
	 */
	public DefaultGetTableNamesAction(int limit) {
		this.limit = limit;
	}

	/** The most names listed, or 0 for the caller's limit. */
	protected int getLimit() {
		return limit;
	}

	public DBTableName[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String searchText, int tableLimit)
			throws Exception {
		List<DBTableName> names = new ArrayList<DBTableName>();
		try (ResultSet rs = con.getMetaData().getTables(null, null, createTableNamePattern(searchText),
				new String[] { "TABLE", "VIEW" })) {
			while (rs.next() && !checkBreak(names.size(), tableLimit)) {
				names.add(new DBTableName(rs.getString("TABLE_SCHEM"), rs.getString("TABLE_NAME")));
			}
		}
		return names.toArray(new DBTableName[names.size()]);
	}

	/**
	 * The name pattern of a search text: names containing it, or every name when there is none.
	 */
	protected String createTableNamePattern(String searchText) {
		return searchText == null || searchText.length() == 0 ? "%" : "%" + searchText + "%";
	}

	/**
	 * True once count names have reached the limit; a negative limit has no end.
	 */
	protected boolean checkBreak(int count, int tableLimit) {
		return tableLimit >= 0 && count >= tableLimit;
	}
}
