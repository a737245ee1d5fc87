package com.zenlatix.ds.dp.share.adapter.db.sqlserver.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

public class CompatSQLServerGetToConnectionUrl implements
		Actions.GetToConnectionURL {

	public String run(ActionHolder holder, ResourceConfiguration conf)
			throws Exception {
		StringBuilder sb = new StringBuilder("jdbc:microsoft:sqlserver://");
		String host = conf.getValue("HOST").toString();

		// add host
		if (!host.equals("")) {
			sb.append(host);
		}

		String port = conf.getValue("PORT").toString();

		// add port
		if (!port.equals("")) {
			sb.append(":").append(port);
		}

		String dbName = conf.getValue("DB_SERVICE").toString();

		// add db_name
		if (!dbName.equals("")) {
			sb.append(";DatabaseName=").append(dbName);
		}
		// The cursor select method is appended even when the host, port and database are all
		// empty.
		sb.append(";SelectMethod=Cursor");
		
		return sb.toString();
	}
}
