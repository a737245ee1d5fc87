/*
 * Binds Oracle DATE prepared-statement parameters exactly as the inherited default TIMESTAMP
 * action does, adding nothing.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultSetPreparedStatementParamAction;

public class OracleSetPreparedStatementParamAction_DATE extends DefaultSetPreparedStatementParamAction.TIMESTAMP {
}
