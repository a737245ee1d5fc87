/*
 * Produces the JDBC URL for an Oracle thin connection. It returns the stored URL verbatim when the
 * edit-URL flag is "true"; otherwise it composes jdbc:oracle:thin:@host:port:sid from the
 * configuration.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

public class OracleThinToConnectionURLAction implements Actions.ToConnectionURL {

    /**
	 * @category ToConnectionURL
	 */
	public String run(ResourceConfiguration conf, ResourceContext context, JDBCConnectionResourceFactory factory) {
	    // An absent flag defaults to "false". The comparison is exact, so only lowercase "true"
	    // selects the stored URL.
	    String editUrl = conf.getValue(OracleThinConnectionResourceFactory.KEY_EDIT_URL).toString(Boolean.FALSE.toString());
	    if (Boolean.TRUE.toString().equals(editUrl)) {
            return conf.getValue(OracleThinConnectionResourceFactory.KEY_URL).toString();
        }

        StringBuffer sb = new StringBuffer("jdbc:oracle:thin:@"); //$NON-NLS-1$

        String host = conf.getValue("HOST").toString(); //$NON-NLS-1$
        if (!host.equals("")) { //$NON-NLS-1$
            sb.append(host);
        }

        // Both colons are appended even when a part is empty, so host db1, an empty port and SID
        // ORCL give jdbc:oracle:thin:@db1::ORCL.
        sb.append(":"); //$NON-NLS-1$
        String port = conf.getValue("PORT").toString(); //$NON-NLS-1$
        if (!port.equals("")) { //$NON-NLS-1$
            sb.append(port);
        }

        sb.append(":"); //$NON-NLS-1$
        String sid = conf.getValue("SID").toString(); //$NON-NLS-1$
        if (!sid.equals("")) { //$NON-NLS-1$
            sb.append(sid);
        }

        return sb.toString();
	}

}
