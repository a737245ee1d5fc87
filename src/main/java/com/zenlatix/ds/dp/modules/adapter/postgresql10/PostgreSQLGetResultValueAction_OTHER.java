package com.zenlatix.ds.dp.modules.adapter.postgresql10;

/**
 * Reads point columns as "(x,y)" text, as the PostgreSQL 12 module does.
 */
public class PostgreSQLGetResultValueAction_OTHER extends
		com.zenlatix.ds.dp.modules.adapter.postgresql12.PostgreSQLGetResultValueAction_OTHER {
}
