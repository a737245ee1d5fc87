/*
 * Wraps an XAConnection as a database resource. The constructor takes the connection's logical
 * JDBC connection and turns off auto-commit, so the enclosing distributed transaction decides
 * commit and rollback, while initXAResource hands out the XA resource to enlist. getRawConnection
 * serves the logical connection until closeRawConnection closes it and then the XA connection;
 * after that, use throws AlreadyClosedException.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.common.fw.AlreadyClosedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.XATransactional;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

/**
 * A database resource over an XA connection: its work is committed or rolled back through its XA
 * resource by the transaction the connection runs in.
 */
public class XAConnectionResource extends DBResourceImpl implements XATransactional {

	private XAConnection xaCon;
	private Connection con;

	public XAConnectionResource(XAConnection xaCon, ResourceContext context, DBResourceFactoryImpl factory,
			ResourceConfiguration conf) throws SQLException {
		super(context, factory, conf);
		Assert.notNull(xaCon, "XAConnection");
		this.xaCon = xaCon;
		this.con = xaCon.getConnection();
		// Auto-commit must be off, otherwise each statement would commit on its own outside the
		// two-phase transaction.
		con.setAutoCommit(false);
	}

	public XAResource initXAResource() throws Exception {
		// Returns null once the resource has been closed.
		return xaCon == null ? null : xaCon.getXAResource();
	}

	public boolean isXAResouce() {
		return true;
	}

	protected Connection getRawConnection() {
		if (con == null) {
			throw new AlreadyClosedException("XAConnection");
		}
		return con;
	}

	protected void closeRawConnection() throws SQLException {
		try {
			if (con != null) {
				con.close();
			}
		} finally {
			// Nulling the fields in finally marks the resource closed even if a close fails, and
			// the XA connection is still closed when the logical one throws.
			con = null;
			if (xaCon != null) {
				try {
					xaCon.close();
				} finally {
					xaCon = null;
				}
			}
		}
	}

	public String getUser() {
		// An unset user yields an empty string.
		return getConfiguration().getValue("USER").toString(""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getPassword() {
		com.zenlatix.ds.common.spi.param.Configuration.Value value = getConfiguration().getValue("PASSWORD"); //$NON-NLS-1$
		return value.isEncrypted() ? value.decryptPassword() : value.toString("");
	}
}
