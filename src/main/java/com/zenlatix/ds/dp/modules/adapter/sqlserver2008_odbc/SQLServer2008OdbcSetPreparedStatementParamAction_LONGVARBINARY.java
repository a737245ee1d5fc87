package com.zenlatix.ds.dp.modules.adapter.sqlserver2008_odbc;

import com.zenlatix.ds.dp.share.adapter.resource.SQLServer2005OdbcSetPreparedStatementParamAction_LONGVARBINARY;

/**
 * As for SQL Server 2005 through ODBC.
 */
public class SQLServer2008OdbcSetPreparedStatementParamAction_LONGVARBINARY extends SQLServer2005OdbcSetPreparedStatementParamAction_LONGVARBINARY {
}
