package com.zenlatix.ds.dp.modules.adapter.sqlserver2008_odbc;

import com.zenlatix.ds.dp.share.adapter.resource.SQLServerGetColumnObjectsAction;

/**
 * The SQL Server types, as for the other SQL Server resources.
 */
public class SQLServer2008OdbcGetColumnObjectsAction extends SQLServerGetColumnObjectsAction {
}
