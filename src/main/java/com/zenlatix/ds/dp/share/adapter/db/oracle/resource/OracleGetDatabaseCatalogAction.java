package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;

import java.sql.Connection;

/**
 * Oracle has no catalogs: tables are looked up in no catalog.
 */
public class OracleGetDatabaseCatalogAction implements Actions.GetDatabaseCatalog {

	public String run(Connection con) {
		return null;
	}
}
