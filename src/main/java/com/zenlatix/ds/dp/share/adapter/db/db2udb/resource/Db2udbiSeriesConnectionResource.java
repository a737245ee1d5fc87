package com.zenlatix.ds.dp.share.adapter.db.db2udb.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResource;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.TransactionResource;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

/**
 * A connection to DB2 on IBM i. Tables that are not journaled can't be changed under commitment
 * control: with nonJournal the connection runs without it (each statement commits itself) and
 * takes no part in transactions.
 */
public class Db2udbiSeriesConnectionResource extends JDBCConnectionResource {

	private final boolean nonJournal;

	Db2udbiSeriesConnectionResource(Driver driver, String url, Properties info, ResourceContext context,
			JDBCConnectionResourceFactory factory, ResourceConfiguration conf, boolean nonJournal) throws SQLException {
		super(driver, url, info, context, factory, conf);
		this.nonJournal = nonJournal;
		if (nonJournal) {
			Connection con = getRawConnection();
			con.setAutoCommit(true);
			con.setTransactionIsolation(Connection.TRANSACTION_NONE);
		}
	}

	public TransactionResource initTransactionResource() {
		return nonJournal ? null : super.initTransactionResource();
	}
}
