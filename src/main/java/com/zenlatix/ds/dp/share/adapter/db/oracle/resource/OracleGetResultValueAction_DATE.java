/*
 * Reads Oracle DATE result values using the inherited default TIMESTAMP reading behaviour,
 * unchanged.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetResultValueAction;

public class OracleGetResultValueAction_DATE extends DefaultGetResultValueAction.TIMESTAMP {

}
