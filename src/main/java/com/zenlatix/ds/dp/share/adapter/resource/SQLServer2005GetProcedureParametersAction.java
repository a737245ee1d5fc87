package com.zenlatix.ds.dp.share.adapter.resource;

/**
 * SQL Server 2005 procedure parameters, as those of SQL Server.
 */
public class SQLServer2005GetProcedureParametersAction extends SQLServerGetProcedureParametersAction {
}
