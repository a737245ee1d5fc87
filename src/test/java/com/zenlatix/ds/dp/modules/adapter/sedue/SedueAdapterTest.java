/*
 * Tests the put_document and delete_document operations of the sedue_adapter module against an
 * in-process SedueServer that is started before each test and stopped after it. setUp registers
 * both operation factories together with the SedueResourceFactory. The sedue method builds a
 * resource map whose query and archive endpoints both point at the one server port, and put writes
 * a two-row table through that map. The delete test needs put to have stored rows first, and the
 * failure test reuses put with a port that has no listener.
 */
package com.zenlatix.ds.dp.modules.adapter.sedue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sedue.SedueServer;

/** The Sedue adapter's operations against the stand-in Sedue server of stubs/. */
class SedueAdapterTest {

	@TempDir
	Path root;

	private SedueServer server;
	private AdapterTestSupport support;
	private DataProcessingComponentManager mgr;

	@BeforeEach
	void setUp() throws Exception {
		// Port 0 leaves the choice of port to the server, and the tests read it back through
		// getPort. The two name:type strings correspond to the two SCHEMA_TABLE pairs that put
		// passes.
		server = new SedueServer(0, "id:string", "title:string");
		server.start();
		support = new AdapterTestSupport(root.toFile());
		mgr = support.register("sedue_adapter", new ResourceFactory[] { new SedueResourceFactory() },
				new PutDocumentOperationFactory(), new DeleteDocumentOperationFactory());
	}

	@AfterEach
	void tearDown() {
		server.stop();
	}

	private Map<String, ResourceComponent> sedue(int port) throws Exception {
		Map<String, ResourceComponent> resources = new HashMap<>();
		// The query port and the register port are both set to the same server port, so both kinds
		// of request reach the one server object.
		resources.put("sedue", support.resource(mgr, "sedue", "QUERY_SERVER_HOST=127.0.0.1", "QUERY_SERVER_QUERY_PORT=" + port,
				"ARCHIVE_MANAGER_HOST=127.0.0.1", "ARCHIVE_MANAGER_HTTP_REGISTER_PORT=" + port));
		return resources;
	}

	private Map put(int port) throws Exception {
		// KEYFIELD=id names the first column as the document key, which is why the test can look
		// up row d2 by that value.
		return support.run(mgr, "put_document", sedue(port),
				AdapterTestSupport.input(AdapterTestSupport.table(new String[] { "d1", "First" }, new String[] { "d2", "Second" })),
				"CONNECTION=sedue", "KEYFIELD=id", "BATCH_SIZE=1", "SEARCHABLE_IMMEDIATELY=false",
				"SCHEMA_TABLE[0].SCHEMA_NAME_COLUMN=id", "SCHEMA_TABLE[0].SCHEMA_TYPE_COLUMN=string",
				"SCHEMA_TABLE[1].SCHEMA_NAME_COLUMN=title", "SCHEMA_TABLE[1].SCHEMA_TYPE_COLUMN=string");
	}

	@Test
	void putDocumentStoresEveryRowByItsKey() throws Exception {
		// The count is 2 because the table holds two rows. The stored d2 document then carries its
		// second column under title.
		assertEquals(2, put(server.getPort()).get("count"));
		assertEquals("Second", server.getDocuments().get("d2").get("title"));
	}

	@Test
	void deleteDocumentRemovesTheGivenKeys() throws Exception {
		// Rows are stored first, so the delete has two existing keys to remove and the server ends
		// up empty.
		put(server.getPort());
		Map out = support.run(mgr, "delete_document", sedue(server.getPort()),
				AdapterTestSupport.input(AdapterTestSupport.table(new String[] { "d1" }, new String[] { "d2" })), "CONNECTION=sedue",
				"UNSEARCHABLE_IMMEDIATELY=false");
		assertEquals(2, out.get("count"));
		assertEquals(0, server.getDocuments().size());
	}

	@Test
	void unreachableServerFails() throws Exception {
		int closed;
		// Opening and closing a ServerSocket on port 0 gives a port that was free a moment ago and
		// now has no listener, so put has nothing to connect to and must throw.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		assertThrows(Exception.class, () -> put(closed));
	}
}
