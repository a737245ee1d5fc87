/*
 * Connection resource that opens a plain driver connection and applies client info to it after
 * construction.
 */
package com.zenlatix.ds.dp.modules.adapter.jdbc;

import com.zenlatix.ds.dp.share.adapter.db.resource.AbstractJDBCConnectionResource;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

/**
 * 트랜잭션을 지원하지 않는 DB 연결 리소스.
 */
public class NonTransactionalJDBCConnectionResource extends
		AbstractJDBCConnectionResource {

	/**
	 * Client info is set only after the superclass constructor returns, on the connection it
	 * exposes through getRawConnection.
	 */
	NonTransactionalJDBCConnectionResource(Driver driver, String url,
			Properties info, ResourceContext context,
			JDBCConnectionResourceFactory factory, ResourceConfiguration conf,
			Properties clientInfo) throws SQLException {
		super(driver, url, info, context, factory, conf);
		ClientInfoHelper.setClientInfo(clientInfo, getRawConnection());
	}

	protected Connection createConnection(ResourceContext context)
			throws SQLException {
		// Logs the target URL before connecting; driver.connect returns null rather than failing
		// when the driver does not accept the URL.
		context.log().finfo(
				Messages.getString("NonTransactionalJDBCConnectionResource.jdbc.connect", url));
		return driver.connect(url, info);
	}

	public boolean needsTransactionWarning() {
		return true;
	}
}
