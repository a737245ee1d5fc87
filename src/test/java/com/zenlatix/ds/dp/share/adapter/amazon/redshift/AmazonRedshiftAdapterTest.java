package com.zenlatix.ds.dp.share.adapter.amazon.redshift;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.share.adapter.db.TestDatabase;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * No Redshift cluster can be had here, and Amazon's driver refuses PostgreSQL: the resource's
 * connect test checks the settings, then reports the unreachable endpoint.
 */
class AmazonRedshiftAdapterTest {

	@TempDir
	File root;

	@Test
	void connectTestChecksSettingsThenReportsUnreachableEndpoint() throws Exception {
		AdapterTestSupport support = new AdapterTestSupport(root);
		DataProcessingComponentManager mgr = support.register("amazon_redshift_adapter",
				new ResourceFactory[] { new AmazonRedshiftJdbcConnectionResourceFactory(support.moduleContext("amazon_redshift_adapter")) },
				new ExecuteCopyCommandOperationFactory());
		DialogResponse invalid = TestDatabase.connectTest(support, mgr, "jdbc_connection", "URL=jdbc:redshift://127.0.0.1:1/dev",
				"USER_NAME=awsuser", "PASSWORD=" + Crypto.encrypt("pw"), "SOCKET_TIMEOUT=x");
		assertEquals(1, invalid.getType());
		assertTrue(invalid.getMessage().contains("whole number"), invalid.getMessage());

		DialogResponse unreachable = TestDatabase.connectTest(support, mgr, "jdbc_connection", "URL=jdbc:redshift://127.0.0.1:1/dev",
				"USER_NAME=awsuser", "PASSWORD=" + Crypto.encrypt("pw"), "CONNECT_TIMEOUT=5");
		assertEquals(1, unreachable.getType(), unreachable.getMessage());
	}
}
