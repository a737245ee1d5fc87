/*
 * Builds a thin-driver JDBC URL for the XA holder, requiring host, port and SID to all be set.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

public class CompatOracleXAThinToConnectionURLAction implements Actions.GetToConnectionURL {    
    /** utility field */
    private static final String DATA_SOURCE_CLASS_NAME = "oracle.jdbc.xa.client.OracleXADataSource";  
    /** utility field */
    private static final String COLON = ":";
    /** delegate method name */
    private static final String SET_URL = "setURL";
    
    public String run(ActionHolder holder, ResourceConfiguration conf) throws Exception{
        String host = conf.getValue("HOST").toString();
        String port = conf.getValue("PORT").toString();
        String sid = conf.getValue("SID").toString();
        if (!("".equals(host))
                && !("".equals(port))
                && !("".equals(sid))) {
            StringBuffer sb = new StringBuffer("jdbc:oracle:thin:@");
            sb.append(host).append(COLON).append(port).append(COLON).append(sid);
            return sb.toString();
        }else{
            return null;
        }
        
    }
}
