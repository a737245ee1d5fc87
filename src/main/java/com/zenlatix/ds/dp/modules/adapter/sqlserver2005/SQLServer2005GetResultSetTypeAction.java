/*
 * Supplies a result set type that is fixed at construction.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver2005;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetResultSetTypeAction;

public class SQLServer2005GetResultSetTypeAction extends
		DefaultGetResultSetTypeAction {
	
	private final int type;
	
	public SQLServer2005GetResultSetTypeAction(int type) {
		this.type = type;
	}
	
	/**
	 * Overrides the parameterless run and returns the stored type unchanged.
	 */
	public int run() throws Exception {
		return type;
	}

}
