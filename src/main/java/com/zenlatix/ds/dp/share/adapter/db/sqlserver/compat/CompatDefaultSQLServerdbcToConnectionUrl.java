/*
 * Builds an ODBC bridge connection URL from the resource configuration, either directly or routed
 * through an RMI proxy host. Subclasses supply the database-name suffix through addDatabaseName,
 * which runs after the service part has been written.
 */
package com.zenlatix.ds.dp.share.adapter.db.sqlserver.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.DriverTypeConstraint;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

public abstract class CompatDefaultSQLServerdbcToConnectionUrl implements
		Actions.GetToConnectionURL {

	public String run(ActionHolder holder, ResourceConfiguration conf) {
		// When DRIVER_TYPE has no value, the ODBC item's value is used, so the direct branch is
		// the default.
		String driverType =
				conf.getValue("DRIVER_TYPE").toString(DriverTypeConstraint.ITEM_ODBC.getValue());
			String service = conf.getValue("DB_SERVICE").toString();
			StringBuffer sb = new StringBuffer();

			if (DriverTypeConstraint.ITEM_PROXY.getValue().equals(driverType)) {
				String host = conf.getValue("HOST").toString();
				String port = conf.getValue("PORT").toString();
				
				sb.append("jdbc:zenlatix:rmi://");
				sb.append(host);
				sb.append(":");
				sb.append(port);
				sb.append("/jdbc:odbc:");
				sb.append(service);
			} else {
				sb.append("jdbc:odbc:");
				
				if (service.equals("")) {
					throw new IllegalArgumentException("required datasource.");
				} else {
					sb.append(service);
				}
			}
			
			addDatabaseName(conf, sb);
			System.out.println("sb:" + sb.toString());
			return sb.toString();	
	}
	
	/**
	 * Receives the buffer that already holds the service part and must append any database suffix
	 * to it in place.
	 */
	protected abstract void addDatabaseName(ResourceConfiguration conf, StringBuffer sb);

}
