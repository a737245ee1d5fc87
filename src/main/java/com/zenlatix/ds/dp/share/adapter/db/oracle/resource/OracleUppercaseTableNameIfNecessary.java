package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;

/**
 * Oracle keeps unquoted names in upper case: a name not in quotes is looked up in upper case.
 */
public class OracleUppercaseTableNameIfNecessary implements Actions.UppercaseTableNameIfNecessary {

	public String run(String tableName) {
		return tableName.startsWith("\"") ? tableName : tableName.toUpperCase(); //$NON-NLS-1$
	}
}
