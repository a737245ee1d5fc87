package com.zenlatix.ds.dp.share.adapter.db.db2udb.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultEscapeTableNameAction;

/**
 * DB2 quotes identifiers with double quotes.
 */
public class Db2EscapeTableNameAction extends DefaultEscapeTableNameAction {
}
