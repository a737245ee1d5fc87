package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultEscapeTableColumnNameAction;

/**
 * Oracle quotes column names with double quotes.
 */
public class OracleEscapeTableColumnNameAction extends DefaultEscapeTableColumnNameAction {
}
