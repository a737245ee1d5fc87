/*
 * Compat URL builder that overrides addDatabaseName with a no-op, so the generated ODBC URL
 * carries no database name.
 */
package com.zenlatix.ds.dp.share.adapter.db.odbc.resource.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultOdbcToConnectionURLAction;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

public class CompatToOdbcConnectionURLAction extends DefaultOdbcToConnectionURLAction {

    protected void addDatabaseName(ResourceConfiguration conf, StringBuffer sb) {
        //do nothing
    }

}
