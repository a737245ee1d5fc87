package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetCallableOutputValueAction;

/**
 * Output parameter values of SQL Server procedures, as the driver gives them.
 */
public class SQLServerGetCallableOutputValueAction extends DefaultGetCallableOutputValueAction {
}
