package com.zenlatix.ds.dp.share.adapter.db.db2udb.resource;

/**
 * IBM i has SYSIBM.SYSDUMMY1 as DB2 does: connections are checked the same way.
 */
public class Db2udbiSeriesCheckConnAvailabilityAction extends Db2udbCheckConnAvailabilityAction {
}
