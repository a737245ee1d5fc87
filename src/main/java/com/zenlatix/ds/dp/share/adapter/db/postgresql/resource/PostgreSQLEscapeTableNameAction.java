package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultEscapeTableNameAction;

/**
 * PostgreSQL quotes identifiers with double quotes, as standard SQL does.
 */
public class PostgreSQLEscapeTableNameAction extends DefaultEscapeTableNameAction {
}
