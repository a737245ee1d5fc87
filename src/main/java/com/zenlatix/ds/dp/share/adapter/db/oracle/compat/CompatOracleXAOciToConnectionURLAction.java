/*
 * Builds an OCI JDBC URL for the XA holder from the configured service name.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

public class CompatOracleXAOciToConnectionURLAction implements Actions.GetToConnectionURL {    
    /**
     * Unlike the non-XA OCI action, an empty service returns null instead of the bare prefix;
     * OracleGetDatabaseCatalog then returns a null catalog.
     */
    public String run(ActionHolder holder, ResourceConfiguration conf) throws Exception{
        String service = conf.getValue(CompatOracleOciConnectionResourceFactory.KEY_SERVICE).toString();
        if(!(service.equals(""))){
            StringBuffer sb = new StringBuffer("jdbc:oracle:oci:@");
            sb.append(service);
            return sb.toString();
        }else{
            return null;
        }
    }

}
