package com.zenlatix.ds.dp.share.adapter.resource;

/**
 * The SQL Server 2005 types, as those of SQL Server.
 */
public class SQLServer2005GetColumnObjectsAction extends SQLServerGetColumnObjectsAction {
}
