/*
 * Drives the xurasinicio_adapter load, get and delete operations against one server resource
 * registered under the key inicio. setUp registers the resource factory and the three operation
 * factories, all built with the same REGEX, and creates the inicio_server resource with an
 * encrypted password. Tests load rows made by rows(), then read every document back through
 * getAll() or delete by query and count what remains.
 */
package com.zenlatix.ds.dp.modules.adapter.xurasiniciocommon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Xuras Inicio adapter's operations against the in-memory stand-in client of stubs/. */
class XurasInicioAdapterTest {

	/**
	 * Passed to all three operation factories; it names the module and the inicio_server resource
	 * type that setUp creates.
	 */
	private static final String REGEX = "xurasinicio_adapter:inicio_server";

	@TempDir
	Path root;

	private AdapterTestSupport support;
	private DataProcessingComponentManager mgr;
	/**
	 * Keyed by the name that each run selects through RESOURCE_INICIO_SERVER=inicio.
	 */
	private Map<String, ResourceComponent> server;

	@BeforeEach
	void setUp() throws Exception {
		support = new AdapterTestSupport(root.toFile());
		mgr = support.register("xurasinicio_adapter", new ResourceFactory[] { new XurasInicioResourceFactory() },
				new XurasInicioGetDataOperationFactory(REGEX), new XurasInicioLoadDataOperationFactory(REGEX),
				new XurasInicioDeleteDataOperationFactory(REGEX));
		server = new HashMap<>();
		// one store per test: a server URL of its own
		server.put("inicio", support.resource(mgr, "inicio_server", "SERVER_HOST=http://127.0.0.1:8080/" + root.getFileName(),
				"APPLICATION_NAME=docs", "USER=user", "PASSWORD=" + Crypto.encrypt("pass")));
	}

	/**
	 * Builds table data in the layout from createTableDataBuilderWithContentsColumn: per title,
	 * ten plain columns, then five groups of three attachment columns (file name, content type,
	 * bytes), of which only the first group is filled. The title lands in column 6 and the first
	 * file name in column 10; for beta these read back as beta and beta.txt.
	 */
	private static Object rows(String... titles) throws Exception {
		TableDataBuilder builder = XurasInicioAdapterUtil.createTableDataBuilderWithContentsColumn();
		// startConstruction comes before any row, and endConstruction before getResult.
		builder.startConstruction();
		for (String title : titles) {
			builder.startRow();
			// Every row carries the same form1 value, which the delete test's formId=form1 query
			// matches for both rows.
			Object[] row = { "", "plaintext", null, "form1", "", "about " + title, title, "me", "text of " + title, "" };
			for (Object value : row) {
				builder.column(value);
			}
			// Slot 0 holds the file; slots 1 to 4 get empty strings and a null body.
			for (int i = 0; i < 5; i++) {
				builder.column(i == 0 ? title + ".txt" : "");
				builder.column(i == 0 ? "text/plain" : "");
				builder.column(i == 0 ? title.getBytes("UTF-8") : null);
			}
			builder.endRow();
		}
		builder.endConstruction();
		return builder.getResult();
	}

	/**
	 * Query * with no input map, to see every stored document; returns the output map with count
	 * and main_data.
	 */
	private Map getAll() throws Exception {
		return support.run(mgr, "inicio_get", server, (Map) null, "RESOURCE_INICIO_SERVER=inicio", "SEARCH_TYPE=QUERY",
				"QUERY_STRING=*");
	}

	@Test
	void loadInsertsAndGetReadsEveryDocument() throws Exception {
		Map out = support.run(mgr, "inicio_load", server, AdapterTestSupport.input(rows("alpha", "beta")),
				"RESOURCE_INICIO_SERVER=inicio");
		// count comes back as the string "2", one per loaded row.
		assertEquals("2", out.get("count"));
		Map got = getAll();
		assertEquals("2", got.get("count"));
		List<List<String>> docs = AdapterTestSupport.rows(got.get("main_data"));
		// Row 1 is beta, so documents come back in load order here.
		assertEquals("beta", docs.get(1).get(6));
		assertEquals("beta.txt", docs.get(1).get(10));
	}

	@Test
	void deleteByQueryRemovesTheMatches() throws Exception {
		support.run(mgr, "inicio_load", server, AdapterTestSupport.input(rows("alpha", "beta")), "RESOURCE_INICIO_SERVER=inicio");
		Map out = support.run(mgr, "inicio_delete", server, (Map) null, "RESOURCE_INICIO_SERVER=inicio", "DELETE_TYPE=QUERY",
				"QUERY_STRING=formId=form1");
		assertEquals("2", out.get("count"));
		// A later get of everything finds none, so the documents were removed, not only counted.
		assertEquals("0", getAll().get("count"));
	}

	@Test
	void getOfAnUnknownDocumentIdFails() {
		// A DOCID search for an id never loaded; only that some exception is raised is checked.
		assertThrows(Exception.class, () -> support.run(mgr, "inicio_get", server, (Map) null, "RESOURCE_INICIO_SERVER=inicio",
				"SEARCH_TYPE=DOCID", "DOCID_STRING=nosuch"));
	}
}
