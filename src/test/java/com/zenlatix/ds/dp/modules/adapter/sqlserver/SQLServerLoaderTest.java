package com.zenlatix.ds.dp.modules.adapter.sqlserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.share.adapter.db.TestDatabase;
import com.zenlatix.ds.dp.share.adapter.resource.SQLServerOdbcConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.resource.SQLServerPutTableByLoaderOperationFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * put_table_by_loader of the SQL Server adapter: the BULK INSERT script it writes is run by a
 * stand-in for sqlcmd (named in db_sqlserver.properties) that loads the data file into the test
 * PostgreSQL database with psql's \copy.
 */
class SQLServerLoaderTest {

	/** Stand-in for sqlcmd: reads table, data file and separator from the BULK INSERT script of -i. */
	private static final String SQLCMD = "#!/bin/sh\n"
			+ "while [ $# -gt 0 ]; do case \"$1\" in -i) f=$(printf '%s' \"$2\" | tr '\\\\' '/');; -U) u=$2;; -P) p=$2;; esac; shift; done\n"
			+ "t=$(sed -n 's/^BULK INSERT .*\\.//p' \"$f\"); d=$(sed -n \"s/^FROM '\\(.*\\)'/\\1/p\" \"$f\")\n"
			+ "s=$(sed -n \"s/^,FIELDTERMINATOR = '\\(.*\\)'/\\1/p\" \"$f\")\n"
			+ "PGPASSWORD=\"$p\" exec psql -h " + TestDatabase.HOST + " -p " + TestDatabase.PORT + " -U \"$u\" -d " + TestDatabase.DB
			+ " -v ON_ERROR_STOP=1 -c \"\\\\copy $t FROM '$d' WITH (FORMAT csv, DELIMITER '$s')\"\n";

	@TempDir
	File root;

	@Test
	void bulkInsertScriptLoadsDataFile() throws Exception {
		TestDatabase.sql("DROP TABLE IF EXISTS load_emp", "CREATE TABLE load_emp (id int PRIMARY KEY, name varchar(20))");
		File sqlcmd = new File(root, "sqlcmd");
		Files.writeString(sqlcmd.toPath(), SQLCMD);
		sqlcmd.setExecutable(true);
		File conf = new File(root, "conf");
		conf.mkdirs();
		Files.writeString(new File(conf, "db_sqlserver.properties").toPath(), "sqlserver.bulkinsert.name=" + sqlcmd + "\n");
		File data = new File(root, "emp.csv");
		Files.writeString(data.toPath(), "1,alice\n2,bob\n");

		AdapterTestSupport support = new AdapterTestSupport(root);
		DataProcessingModuleContext mc = support.moduleContext("sqlserver_adapter");
		ClassLoader loader = new URLClassLoader(new URL[] { conf.toURI().toURL() }, getClass().getClassLoader());
		DataProcessingModuleContext withConf = (DataProcessingModuleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { DataProcessingModuleContext.class },
				(p, m, a) -> m.getName().equals("getClassLoader") ? loader : m.invoke(mc, a));
		// The resource is a SQL Server ODBC connection to the test database through the stand-in
		// bridge; HOST is the server the loader is sent to.
		System.setProperty("odbc.dsn.dsdb", TestDatabase.URL);
		DataProcessingComponentManager mgr = support.register("sqlserver_odbc_adapter",
				new ResourceFactory[] { new SQLServerOdbcConnectionResourceFactory(support.moduleContext("sqlserver_odbc_adapter")) },
				new SQLServerPutTableByLoaderOperationFactory("sqlserver_odbc_adapter:.*_connection", withConf));
		ResourceComponent connection = support.resource(mgr, "jdbc_connection", "DB_SERVICE=dsdb", "HOST=" + TestDatabase.HOST,
				"DB_NAME=" + TestDatabase.DB, "USER=" + TestDatabase.USER, "PASSWORD=" + Crypto.encrypt(TestDatabase.PASSWORD));
		try {
			Map<String, ResourceComponent> bound = Collections.singletonMap("s", connection);
			Map out = support.run(mgr, "put_table_by_loader", bound, new HashMap(), "CONNECTION=s", "TABLE_NAME=load_emp",
					"TABLE_NAME_ESCAPE=false", "DATA_FILE_NAME=" + data, "DIVIDE=,");
			assertEquals(0, out.get("error_code"));
			assertEquals(Arrays.asList(Arrays.asList("1", "alice"), Arrays.asList("2", "bob")),
					TestDatabase.query("SELECT * FROM load_emp ORDER BY id"));
			// The same rows again break the primary key: the loader fails and so does the operation.
			assertThrows(IllegalStateException.class, () -> support.run(mgr, "put_table_by_loader", bound, new HashMap(),
					"CONNECTION=s", "TABLE_NAME=load_emp", "TABLE_NAME_ESCAPE=false", "DATA_FILE_NAME=" + data, "DIVIDE=,"));
		} finally {
			connection.close();
		}
	}
}
