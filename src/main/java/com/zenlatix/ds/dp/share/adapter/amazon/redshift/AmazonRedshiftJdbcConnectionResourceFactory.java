/*
 * Supplies the Redshift connection resource built on Amazon's JDBC 4.2 driver: the parent factory
 * receives the driver class name, and every resource it creates runs its SQL through a
 * RedshiftSQLDao on its connection.
 */
package com.zenlatix.ds.dp.share.adapter.amazon.redshift;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.amazon.redshift.dao.RedshiftSQLDao;
import com.zenlatix.ds.dp.share.adapter.amazon.redshift.dao.SQLDao;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Connection;

/**
 * The Redshift connection over Amazon's JDBC 4.2 driver ("jdbc:redshift://endpoint:5439/db").
 */
public class AmazonRedshiftJdbcConnectionResourceFactory extends AmazonRedshiftConnectionResourceFactory {

	/**
	 * The same class name that AmazonRedshiftAdapterModuleComponent.checkLibraries probes for.
	 */
	private static final String DRIVER_CLASS = "com.amazon.redshift.jdbc42.Driver"; //$NON-NLS-1$

	public AmazonRedshiftJdbcConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
		super(DRIVER_CLASS, context);
	}

	public String getResourceName() {
		return "jdbc_connection"; //$NON-NLS-1$
	}

	public Resource createResource(ResourceConfiguration conf, ResourceContext context) throws Exception {
		// An anonymous subclass supplies the DAO; getDriver comes from the parent factory.
		return new AmazonRedshiftConnectionResource(conf, context, getDriver()) {
			protected SQLDao createDao(Connection conn, LoggingContext log) {
				return new RedshiftSQLDao(conn, log);
			}
		};
	}
}
