/*
 * Composes the thin-driver connection string from the configuration's host, port and service
 * entries in createUrl. The service-name Oracle factory installs this action and uses its result
 * as the URL field's initial value.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.common.fw.util.HostName;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionURLAction;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

/**
 * Builds a thin-style Oracle connection URL that addresses the database by service name. <br/>
 * The URL has the form jdbc:oracle:thin:@host:port/service.
 */
public class OracleThinForServiceToConnectionURLAction extends JDBCConnectionURLAction {

    /**
     * @see com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionURLAction#createUrl(com.zenlatix.ds.dp.spi.ResourceConfiguration,
     *      com.zenlatix.ds.dp.spi.ResourceContext,
     *      com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory)
     */
    protected String createUrl(ResourceConfiguration config, ResourceContext context, JDBCConnectionResourceFactory factory) {
        StringBuilder sb = new StringBuilder();
        sb.append("jdbc:oracle:thin:@"); //$NON-NLS-1$
        // The host passes through HostName.normalize before insertion; port and service are
        // inserted as given.
        sb.append(HostName.normalize(config.getValue("HOST").toString()));
        sb.append(":"); //$NON-NLS-1$
        // The ':' and '/' separators are always written, so empty entries still leave them in
        // place. For example, host db1, port 1521 and service ORCL give
        // jdbc:oracle:thin:@db1:1521/ORCL, while an empty port gives jdbc:oracle:thin:@db1:/ORCL,
        // assuming normalize keeps db1 as it is.
        String port = config.getValue("PORT").toString();
        if (!port.equals("")) { //$NON-NLS-1$
            sb.append(port);
        }
        sb.append("/"); //$NON-NLS-1$
        String service = config.getValue(OracleThinForServiceConnectionResourceFactory.KEY_SERVICE).toString();
        if (!service.equals("")) { //$NON-NLS-1$
            sb.append(service);
        }
        return sb.toString();
    }

}
