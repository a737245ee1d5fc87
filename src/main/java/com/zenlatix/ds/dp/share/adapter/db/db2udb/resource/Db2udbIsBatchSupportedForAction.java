package com.zenlatix.ds.dp.share.adapter.db.db2udb.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultIsBatchSupportedForAction;

/**
 * DB2 sends every type in batches except large objects.
 */
public class Db2udbIsBatchSupportedForAction extends DefaultIsBatchSupportedForAction {
}
