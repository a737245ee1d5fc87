/*
 * Builds an OCI JDBC URL from the configured service name.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

public class CompatOracleOciToConnectionURLAction implements Actions.GetToConnectionURL {
    public String run(ActionHolder holder, ResourceConfiguration conf) throws Exception{
        StringBuffer sb=new StringBuffer("jdbc:oracle:oci:@");
        String service=conf.getValue(CompatOracleOciConnectionResourceFactory.KEY_SERVICE).toString();
        if (!(service.equals(""))){
            sb.append(service);
        }
        return sb.toString();
    }

}
