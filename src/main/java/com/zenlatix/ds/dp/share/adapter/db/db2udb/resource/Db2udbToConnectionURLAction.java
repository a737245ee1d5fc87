package com.zenlatix.ds.dp.share.adapter.db.db2udb.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

public class Db2udbToConnectionURLAction implements Actions.ToConnectionURL{

	public Db2udbToConnectionURLAction() {
		super();
	}

	@Override
	public String run(ResourceConfiguration conf, ResourceContext context,
			JDBCConnectionResourceFactory factory) {
		StringBuilder sb = new StringBuilder("jdbc:db2://");
		String host = conf.getValue("HOST").toString();
		// An empty host or port is left out of the URL.
		if(host != null && !host.equals("")) {
			sb.append(host);
		}

		String port = conf.getValue("PORT").toString();
		if(port != null && !port.equals("")) {
			sb.append(":").append(port);
		}

		String dataSource = conf.getValue("DB_SERVICE").toString();
		if(dataSource != null && !dataSource.equals("")){
			sb.append("/").append(dataSource);
		}else{
			// The database is the one mandatory part of the URL.
			throw new IllegalArgumentException("required datasource:" + dataSource);
		}
		return sb.toString();
	}
}
