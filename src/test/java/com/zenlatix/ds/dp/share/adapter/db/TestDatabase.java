package com.zenlatix.ds.dp.share.adapter.db;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceConfiguratorComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The PostgreSQL server the database tests run against, set by system properties (defaults: the
 * database and role "dsdb", password "dsdb", on 127.0.0.1:5432; .ci/run creates them).
 */
public final class TestDatabase {

	public static final String HOST = System.getProperty("test.pg.host", "127.0.0.1");
	public static final String PORT = System.getProperty("test.pg.port", "5432");
	public static final String DB = System.getProperty("test.pg.db", "dsdb");
	public static final String USER = System.getProperty("test.pg.user", "dsdb");
	public static final String PASSWORD = System.getProperty("test.pg.password", "dsdb");
	public static final String URL = "jdbc:postgresql://" + HOST + ":" + PORT + "/" + DB;

	private TestDatabase() {
	}

	/** Runs statements on a connection of its own, committed. */
	public static void sql(String... statements) throws Exception {
		try (Connection con = DriverManager.getConnection(URL, USER, PASSWORD); Statement st = con.createStatement()) {
			for (String s : statements) {
				st.execute(s);
			}
		}
	}

	/** The rows of a query, each as its values' text. */
	public static List<List<String>> query(String query) throws Exception {
		List<List<String>> rows = new ArrayList<>();
		try (Connection con = DriverManager.getConnection(URL, USER, PASSWORD); Statement st = con.createStatement();
				ResultSet rs = st.executeQuery(query)) {
			while (rs.next()) {
				List<String> row = new ArrayList<>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					row.add(rs.getString(i));
				}
				rows.add(row);
			}
		}
		return rows;
	}

	/** A fresh table t(id int primary key, name varchar(20), status varchar(10)) of two rows. */
	public static void table(String t) throws Exception {
		sql("DROP TABLE IF EXISTS " + t + " CASCADE", "CREATE TABLE " + t + " (id int PRIMARY KEY, name varchar(20), status varchar(10))",
				"INSERT INTO " + t + " VALUES (1, 'alice', 'I'), (2, 'bob', 'N')");
	}

	/** Presses the connect-test button of a resource of the module made from the settings; the dialog it answers. */
	public static DialogResponse connectTest(AdapterTestSupport support, DataProcessingComponentManager mgr, String resource,
			String... settings) throws Exception {
		ResourceConfiguratorComponent configurator = mgr.createResourceConfiguratorComponent(resource,
				support.connection(new HashMap<>()), null);
		configurator.init(AdapterTestSupport.properties(settings));
		return (DialogResponse) configurator.getActionHandler("CONNECT_TEST")
				.actionPerformed(null, null, configurator.getConfigurator()).getActionResponse();
	}
}
