package com.zenlatix.ds.dp.modules.adapter.lotusdomino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lotus.standin.DatabaseStandIn;
import com.lotus.standin.DominoServerStandIn;
import com.lotus.standin.NoteStandIn;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.modules.adapter.lotusdomino90.LotusDomino90AdapterModuleComponent;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.GetViewDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.NotesFormulaOperationFactory;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.PutFormDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.SearchFullTextOperationFactory;
import com.zenlatix.ds.dp.spi.OperationFactory;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lotus.domino.NotesException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Lotus Domino adapter's operations on a domino_server connection of the Domino 9.0 module,
 * against the Domino stand-in.
 */
class LotusDominoAdapterTest {

    @TempDir
    File root;

    private AdapterTestSupport support;
    private DataProcessingComponentManager domino90;
    private DataProcessingComponentManager mgr;
    private DatabaseStandIn db;
    /**
     * Filled by setUp and read by run; a test may replace the domino entry before running, as the
     * wrong-password test does.
     */
    private final Map<String, ResourceComponent> resources = new HashMap<>();

    @BeforeEach
    void setUp() throws Exception {
        DominoServerStandIn server = DominoServerStandIn.start("127.0.0.1", "CN=Domino/O=Test");
        server.users.put("admin", "secret");
        server.databases.put("orders.nsf", "Orders");
        db = server.store("orders.nsf");
        NoteStandIn form = db.addForm("Order");
        form.replaceItemValue("Customer", "");
        form.replaceItemValue("Amount", 0);
        // The view selects Order documents and shows Customer, then Amount.
        db.addView("By Customer", "SELECT Form = \"Order\"").column("Customer", "Customer").column("Amount", "Amount");
        db.addDocument("Order", "Customer", "Acme Corp", "Amount", 120);
        db.addDocument("Order", "Customer", "Beta Corp", "Amount", 80);
        // Amounts 120, 80 and 5 decide which rows the formula test's Amount > 50 picks.
        db.addDocument("Order", "Customer", "Small Ltd", "Amount", 5);
        support = new AdapterTestSupport(root);
        // This manager holds only the 9.0 module's resource factories; the domino_server
        // connection comes from it, not from mgr.
        domino90 = support.register("lotusdomino90_adapter", new LotusDomino90AdapterModuleComponent().getResourceFactories());
        // registered as the component manager does once the licence check has passed
        mgr = support.register("lotusdomino_adapter", factories());
        resources.put("domino", domino("secret"));
    }

    /** The operations the component offers once the licence permits them. */
    private static OperationFactory[] factories() {
        // [\d]* matches lotusdomino with or without version digits, so
        // lotusdomino90_adapter:domino_server fits.
        String regex = "lotusdomino[\\d]*_adapter:domino_server";
        return new OperationFactory[] { new GetViewDataOperationFactory(regex, false), new NotesFormulaOperationFactory(regex, false),
                new SearchFullTextOperationFactory(regex, false), new PutFormDataOperationFactory(regex, false) };
    }

    private ResourceComponent domino(String password) throws Exception {
        // The password is given encrypted; taking it as a parameter lets a test build a connection
        // the server should refuse.
        return support.resource(domino90, "domino_server", "HOST=127.0.0.1", "USER=admin",
                "PASSWORD=" + Crypto.encrypt(password), "DATABASE=orders.nsf");
    }

    @AfterEach
    void tearDown() {
        DominoServerStandIn.stop("127.0.0.1");
    }

    private Map run(String operation, Map input, String... settings) throws Exception {
        // Two slots are added after the caller's settings; NOTES=domino matches the key under
        // which setUp stored the connection.
        String[] all = Arrays.copyOf(settings, settings.length + 2);
        all[settings.length] = "NOTES=domino";
        all[settings.length + 1] = "ATTACHMENT_DIRECTORY=/att";
        // The settings are first passed to support.saved with mgr, operation and resources, and
        // its result, not the raw array, is what the operation runs with.
        return support.run(mgr, operation, resources, input, support.saved(mgr, operation, resources, all));
    }

    private List<List<String>> rows(Map out) throws Exception {
        // In these tests two cells precede the field values in each row, which is why the
        // assertions read from index 2.
        return AdapterTestSupport.rows(out.get("main_data"));
    }

    @Test
    void getViewDataReadsTheViewOnTheDominoServer() throws Exception {
        Map out = run("get_view_data", null, "VIEW=By Customer");
        assertEquals(3, out.get("count"));
        // Row 1 is Beta Corp; cells 2 and 3 hold its Customer and its Amount, read back as 80.0.
        assertEquals(Arrays.asList("Beta Corp", "80.0"), rows(out).get(1).subList(2, 4));
    }

    @Test
    void notesFormulaSelectsTheDocuments() throws Exception {
        // Of 120, 80 and 5 only the first two exceed 50, so the Acme Corp and Beta Corp rows come
        // back.
        Map out = run("notes_formula", null, "NOTES_FORMULA=SELECT Amount > 50", "FORM=Order");
        assertEquals(Arrays.asList("Acme Corp", "Beta Corp"), Arrays.asList(rows(out).get(0).get(2), rows(out).get(1).get(2)));
    }

    @Test
    void searchFullTextFindsTheDocumentsHoldingTheWord() throws Exception {
        // corp matches Acme Corp and Beta Corp but not Small Ltd, so two rows, though the keyword
        // is lower case and the names are capitalised.
        Map out = run("search_full_text", null, "KEYWORD=corp", "FORM=Order");
        assertEquals(2, rows(out).size());
    }

    @Test
    void putFormDataWritesDocumentsToTheDominoServer() throws Exception {
        // Each input row leaves its first two cells empty, then gives Customer and Amount,
        // matching the layout the reads return.
        Map out = run("put_form_data", AdapterTestSupport.input(AdapterTestSupport.table(
                new String[] { "", "", "Gamma", "9" }, new String[] { "", "", "Delta", "7" })),
                "UPDATE_TYPE=INSERT", "FORM=Order", "MATCH_WITH_PROPERTY=false", "VALIDATION=false", "SEPARATOR_CHAR=,");
        assertEquals(2, out.get("insert_count"));
        // Checks the server itself: a full-text search for delta in the stored database finds one
        // document.
        assertEquals(1, db.FTSearch("delta", 0).getCount());
    }

    @Test
    void wrongPasswordOfTheConnectionIsRefused() throws Exception {
        resources.put("domino", domino("wrong"));
        // The connection now carries the wrong password; the NotesException thrown by the run must
        // have the id NOTES_ERR_BAD_PASSWORD.
        assertEquals(DominoServerStandIn.NOTES_ERR_BAD_PASSWORD,
                assertThrows(NotesException.class, () -> run("get_view_data", null, "VIEW=By Customer")).id);
    }
}
