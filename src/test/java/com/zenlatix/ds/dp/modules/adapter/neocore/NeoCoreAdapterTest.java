package com.zenlatix.ds.dp.modules.adapter.neocore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.neocore.standin.NeoCoreServerStandIn;
import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.share.adapter.neocore.GetNeoCoreOperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/** The NeoCore get operation against the NeoCore server stand-in. */
class NeoCoreAdapterTest {

    @TempDir
    File root;

    private AdapterTestSupport support;
    private DataProcessingComponentManager mgr;
    private Map<String, ResourceComponent> connection;

    @BeforeEach
    void setUp() throws Exception {
        NeoCoreServerStandIn server = NeoCoreServerStandIn.start("127.0.0.1", 7700,
                "<ND><order id=\"1\"><item>pen</item></order><order id=\"2\"><item>ink</item></order>"
                        + "<memo>keep</memo></ND>");
        server.users.put("neo", "pw");
        support = new AdapterTestSupport(root);
        mgr = support.register("neocore_adapter", new ResourceFactory[] { new NeoCoreServerResourceFactory() },
                new GetNeoCoreOperationFactory("neocore.*_adapter:neocore_server"));
        ResourceComponent neo = support.resource(mgr, "neocore_server", "SERVER=127.0.0.1", "PORT=7700", "USER=neo",
                "CHARSET=UTF-8",
                "PASSWORD=" + Crypto.encrypt("pw"));
        connection = Collections.singletonMap("neo", neo);
    }

    @AfterEach
    void tearDown() {
        NeoCoreServerStandIn.stop("127.0.0.1", 7700);
    }

    private Map get(String type, String query) throws Exception {
        return support.run(mgr, "get_data", connection, (Map) null, "RESOURCE_NEO_SERVER=neo", "QUERY_COMMAND_TYPE=" + type,
                "XQUERY_TARGET=" + query);
    }

    @Test
    void treeQueryReturnsTheSelectedTreesAndTheirCount() throws Exception {
        Map out = get("Tree", "/ND/order");
        assertEquals(2, out.get("count"));
        Document doc = XmlFrameworkUtil.toDocument(out.get("main_data"));
        assertEquals("Tree-Results", doc.getDocumentElement().getTagName());
        assertEquals(2, doc.getElementsByTagName("order").getLength());
        assertEquals("ink", doc.getElementsByTagName("item").item(1).getTextContent());
    }

    @Test
    void emptyQueryTargetIsAConfigurationError() {
        assertThrows(InvalidPropertyConfigurationException.class, () -> get("Tree", ""));
    }
}
