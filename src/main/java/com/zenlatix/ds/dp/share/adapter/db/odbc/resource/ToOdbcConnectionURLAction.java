/*
 * URL builder for the ODBC factory that overrides addDatabaseName with a no-op, so no
 * database-name part is appended.
 */
package com.zenlatix.ds.dp.share.adapter.db.odbc.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultOdbcToConnectionURLAction;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

public class ToOdbcConnectionURLAction extends DefaultOdbcToConnectionURLAction{

    protected void addDatabaseName(ResourceConfiguration conf, StringBuffer sb) {
    	//do nothing
    }
}
