package com.zenlatix.ds.dp.share.adapter.db.db2udb.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

public class Db2udbiSeriesToConnectionURLAction implements Actions.ToConnectionURL{

	public Db2udbiSeriesToConnectionURLAction() {
		super();
	}

	@Override
	public String run(ResourceConfiguration conf, ResourceContext context,
			JDBCConnectionResourceFactory factory) {
		StringBuilder sb = new StringBuilder("jdbc:as400://");
		String host = conf.getValue("HOST").toString();
		if(host != null && !host.equals("")) {
			sb.append(host);
		}

		String port = conf.getValue("PORT").toString();
		if(port != null && !port.equals("")) {
			sb.append(":").append(port);
		}

		String dataSource = conf.getValue(Db2udbiSeriesConnectionResourceFactory.DB_SERVICE).toString();
		if(dataSource != null && !dataSource.equals("")){
			sb.append("/").append(dataSource);
		}

		// These properties turn off the sign-on prompt and request ISO date formatting. They are
		// appended even when host, port or service is empty.
		sb.append(";prompt=false;date format=iso;");
		return sb.toString();
	}
}
