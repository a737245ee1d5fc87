package com.zenlatix.ds.dp.modules.adapter.sqlazure;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.modules.adapter.sqlazure.resource.SQLAzureConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.TestDatabase;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The SQL Azure resource always connects with the Microsoft driver, so no stand-in database can
 * answer it here: its connect test, pointed at a closed port of this machine, reports the failure.
 */
class SQLAzureAdapterTest {

	@TempDir
	File root;

	@Test
	void connectTestReportsUnreachableServer() throws Exception {
		AdapterTestSupport support = new AdapterTestSupport(root);
		DataProcessingComponentManager mgr = support.register("sqlazure_adapter",
				new ResourceFactory[] { new SQLAzureConnectionResourceFactory(support.moduleContext("sqlazure_adapter")) });
		DialogResponse test = TestDatabase.connectTest(support, mgr, "jdbc_thin_connection", "HOST=127.0.0.1", "PORT=1",
				"DB_NAME=db", "USER=sa");
		assertEquals(1, test.getType(), test.getMessage());
	}
}
