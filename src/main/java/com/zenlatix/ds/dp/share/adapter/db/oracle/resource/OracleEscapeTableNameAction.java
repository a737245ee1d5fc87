package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultEscapeTableNameAction;

/**
 * Oracle quotes identifiers with double quotes.
 */
public class OracleEscapeTableNameAction extends DefaultEscapeTableNameAction {
}
