/*
 * Builds a thin-driver JDBC URL from the HOST, PORT and SID settings.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

public class CompatOracleThinToConnectionURLAction implements Actions.GetToConnectionURL {

    public String run(ActionHolder holder, ResourceConfiguration conf) throws Exception{
        StringBuffer sb=new StringBuffer("jdbc:oracle:thin:@");
        String host=conf.getValue("HOST").toString();
        if (!(host.equals(""))){
            sb.append(host);
        }
        String port=conf.getValue("PORT").toString();
        if (!(port.equals(""))){
            sb.append(":").append(port);
        }
        String sid=conf.getValue("SID").toString();
        if (!(sid.equals(""))){
            sb.append(":").append(sid);
        }
        return sb.toString();
    }

}
