/*
 * Transactional counterpart of the non-transactional resource: it builds on JDBCConnectionResource
 * and likewise applies client info to the raw connection after construction.
 */
package com.zenlatix.ds.dp.modules.adapter.jdbc;

import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResource;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

public class TransactionalJDBCConnectionResource extends JDBCConnectionResource {

	/**
	 * Package-private, so instances are created only from within this package.
	 */
	TransactionalJDBCConnectionResource(Driver driver, String url,
			Properties info, ResourceContext context,
			JDBCConnectionResourceFactory factory, ResourceConfiguration conf,
			Properties clientInfo) throws SQLException {
		super(driver, url, info, context, factory, conf);
		ClientInfoHelper.setClientInfo(clientInfo, getRawConnection());
	}

	/**
	 * Returns true unconditionally, the same answer the non-transactional resource gives.
	 */
	public boolean needsTransactionWarning() {
		return true;
	}
}
