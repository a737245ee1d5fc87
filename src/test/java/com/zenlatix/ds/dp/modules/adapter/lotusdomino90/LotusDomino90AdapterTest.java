package com.zenlatix.ds.dp.modules.adapter.lotusdomino90;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lotus.standin.DominoServerStandIn;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.share.adapter.lotusdomino.LotusDominoServerResource;

import java.io.File;
import java.util.Collections;

import lotus.domino.NotesException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The domino_server connection of the Lotus Domino 9.0 module against the Domino stand-in. */
class LotusDomino90AdapterTest {

    @TempDir
    File root;

    private AdapterTestSupport support;
    private DataProcessingComponentManager mgr;

    @BeforeEach
    void setUp() throws Exception {
        DominoServerStandIn server = DominoServerStandIn.start("127.0.0.1", "CN=Domino/O=Test");
        server.users.put("admin", "secret");
        server.databases.put("orders.nsf", "Orders");
        server.databases.put("names.nsf", "Directory");
        support = new AdapterTestSupport(root);
        mgr = support.register("lotusdomino90_adapter", new LotusDomino90AdapterModuleComponent().getResourceFactories());
    }

    @AfterEach
    void tearDown() {
        DominoServerStandIn.stop("127.0.0.1");
    }

    private ResourceComponent open(String password, String database) throws Exception {
        ResourceComponent domino = support.resource(mgr, "domino_server", "HOST=127.0.0.1", "USER=admin",
                "PASSWORD=" + Crypto.encrypt(password), "DATABASE=" + database);
        // setup receives a connection built from an empty map; the failure test expects its
        // NotesException to come out of open.
        domino.setup(support.connection(Collections.emptyMap()));
        return domino;
    }

    @Test
    void opensTheDatabaseOfTheSession() throws Exception {
        LotusDominoServerResource resource = (LotusDominoServerResource) open("secret", "orders.nsf").getResource();
        assertEquals("Orders", resource.getDatabase().getTitle());
        // The server name must be the one passed to DominoServerStandIn.start in setUp.
        assertEquals("CN=Domino/O=Test", resource.getSession().getServerName());
    }

    @Test
    void wrongPasswordAndMissingDatabaseAreRefused() {
        assertEquals(DominoServerStandIn.NOTES_ERR_BAD_PASSWORD,
                assertThrows(NotesException.class, () -> open("wrong", "orders.nsf")).id);
        // none.nsf is not among the server's databases; any NotesException passes, with no
        // particular id.
        assertThrows(NotesException.class, () -> open("secret", "none.nsf"));
    }
}
