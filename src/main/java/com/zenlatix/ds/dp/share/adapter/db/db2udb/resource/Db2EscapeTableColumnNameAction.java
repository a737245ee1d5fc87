package com.zenlatix.ds.dp.share.adapter.db.db2udb.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultEscapeTableColumnNameAction;

/**
 * DB2 quotes column names with double quotes.
 */
public class Db2EscapeTableColumnNameAction extends DefaultEscapeTableColumnNameAction {
}
