package com.zenlatix.ds.dp.modules.adapter.sqlserver2008_odbc;

import com.zenlatix.ds.dp.share.adapter.resource.SQLServerCheckConnAvailabilityAction;

/**
 * Connections are checked as other SQL Server connections.
 */
public class SQLServer2008OdbcCheckConnAvailabilityAction extends SQLServerCheckConnAvailabilityAction {
}
