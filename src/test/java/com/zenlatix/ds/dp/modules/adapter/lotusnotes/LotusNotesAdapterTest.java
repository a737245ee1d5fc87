package com.zenlatix.ds.dp.modules.adapter.lotusnotes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lotus.standin.DatabaseStandIn;
import com.lotus.standin.DominoServerStandIn;
import com.lotus.standin.NoteStandIn;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceConfiguratorComponent;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.GetViewDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.LotusNotesException;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.LotusNotesServer;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.NotesFormulaOperationFactory;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.PropertyKey;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.PropertyUtil;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.PutFormDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.SearchFullTextOperationFactory;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.LotusNotesCompatConstants;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.LotusNotesHelperHandler;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.NotesServer;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.xmlfw.xml.MemoryXmlData;
import com.zenlatix.ds.xmlfw.xml.XmlParserHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import lotus.domino.RichTextItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Lotus Notes adapter's operations on the "notes" connection, against the Domino stand-in. */
class LotusNotesAdapterTest {

    @TempDir
    File root;

    private AdapterTestSupport support;
    private DataProcessingComponentManager mgr;
    private DatabaseStandIn db;
    private final Map<String, ResourceComponent> resources = new HashMap<>();

    @BeforeEach
    void setUp() throws Exception {
        DominoServerStandIn server = DominoServerStandIn.start("127.0.0.1", "CN=Domino/O=Test");
        server.databases.put("orders.nsf", "Orders");
        db = server.store("orders.nsf");
        NoteStandIn form = db.addForm("Order").require("Customer");
        form.replaceItemValue("Customer", "");
        form.replaceItemValue("Amount", 0);
        form.replaceItemValue("Region", "");
        form.createRichTextItem("Body");
        db.addView("By Customer", "SELECT Form = \"Order\"").column("Customer", "Customer").column("Amount", "Amount")
                .formulaColumn("Label", "@UpperCase(Customer)");
        db.addDocument("Order", "Customer", "Acme", "Amount", 120);
        NoteStandIn beta = db.addDocument("Order", "Customer", "Beta Corp", "Amount", 80);
        File report = new File(root, "report.txt");
        Files.write(report.toPath(), "quarterly figures".getBytes("UTF-8"));
        RichTextItem body = beta.createRichTextItem("Body");
        body.appendText("see the attached report");
        body.embedObject(1454, null, report.getPath(), null);
        beta.save(true, false);
        db.addDocument("Memo", "Customer", "Acme", "Amount", 5);
        support = new AdapterTestSupport(root);
        LotusNotesAdapterModuleComponent component = new LotusNotesAdapterModuleComponent();
        component.setContext(support.moduleContext("lotusnotes_adapter"));
        // registered as the component manager does once the licence check has passed
        mgr = support.register("lotusnotes_adapter", component.getResourceFactories(), factories());
        resources.put("notes", support.resource(mgr, "notes", "HOST=127.0.0.1", "DATABASE=orders.nsf"));
    }

    /** The operations the component offers once the licence permits them. */
    private static OperationFactory[] factories() {
        String regex = "lotusnotes[\\d]*_adapter:notes";
        return new OperationFactory[] { new GetViewDataOperationFactory(regex, false), new NotesFormulaOperationFactory(regex, false),
                new SearchFullTextOperationFactory(regex, false), new PutFormDataOperationFactory(regex, false) };
    }

    @AfterEach
    void tearDown() {
        DominoServerStandIn.stop("127.0.0.1");
    }

    private Map run(String operation, Map input, String... settings) throws Exception {
        String[] all = Arrays.copyOf(settings, settings.length + 2);
        all[settings.length] = "NOTES=notes";
        all[settings.length + 1] = "ATTACHMENT_DIRECTORY=/att";
        return support.run(mgr, operation, resources, input, support.saved(mgr, operation, resources, all));
    }

    private static List<String> values(List<String> row) {
        return row.subList(2, row.size());
    }

    @Test
    void getViewDataReadsTheDocumentsOfTheView() throws Exception {
        Map out = run("get_view_data", null, "VIEW=By Customer",
                "VIEW_COLUMN_TABLE[0].VIEW_COLUMN_TITLE=Customer", "VIEW_COLUMN_TABLE[0].VIEW_COLUMN_TYPE=string",
                "VIEW_COLUMN_TABLE[0].VIEW_COLUMN_NAME=Customer",
                "VIEW_COLUMN_TABLE[1].VIEW_COLUMN_TITLE=Amount", "VIEW_COLUMN_TABLE[1].VIEW_COLUMN_TYPE=double",
                "VIEW_COLUMN_TABLE[1].VIEW_COLUMN_NAME=Amount",
                "VIEW_COLUMN_TABLE[2].VIEW_COLUMN_TITLE=Label", "VIEW_COLUMN_TABLE[2].VIEW_COLUMN_TYPE=string",
                "VIEW_COLUMN_TABLE[2].VIEW_COLUMN_NAME=$3");
        List<List<String>> rows = AdapterTestSupport.rows(out.get("main_data"));
        assertEquals(2, out.get("count"));
        assertEquals(Arrays.asList("Acme", "120.0", "ACME"), values(rows.get(0)));
        assertEquals(Arrays.asList("Beta Corp", "80.0", "BETA CORP"), values(rows.get(1)));
        assertEquals(32, rows.get(0).get(0).length());
    }

    @Test
    void getViewDataWithKeysAndAnUnknownView() throws Exception {
        Map out = run("get_view_data", null, "VIEW=By Customer",
                "VIEW_COLUMN_TABLE[0].VIEW_COLUMN_TITLE=Customer", "VIEW_COLUMN_TABLE[0].VIEW_COLUMN_TYPE=string",
                "VIEW_COLUMN_TABLE[0].VIEW_COLUMN_NAME=Customer",
                "KEY_TABLE[0].KEY_NAME=Customer", "KEY_TABLE[0].KEY_VALUE=Beta Corp");
        // the view's columns replace the table as the settings are read
        assertEquals(Arrays.asList(Arrays.asList("Beta Corp", "80.0", "BETA CORP")), AdapterTestSupport.rows(out.get("main_data")).stream()
                .map(LotusNotesAdapterTest::values).collect(java.util.stream.Collectors.toList()));
        LotusNotesException e = assertThrows(LotusNotesException.class, () -> run("get_view_data", null, "VIEW=Missing"));
        assertTrue(e.getMessage().contains("Missing"), e.getMessage());
    }

    @Test
    void notesFormulaReadsTheSelectedDocumentsOfTheForm() throws Exception {
        Map out = run("notes_formula", null, "NOTES_FORMULA=SELECT Amount > 50", "FORM=Order",
                "FORM_FIELD_TABLE[0].FORM_FIELD_NAME=Customer", "FORM_FIELD_TABLE[0].FORM_FIELD_TYPE=string",
                "FORM_FIELD_TABLE[1].FORM_FIELD_NAME=Body", "FORM_FIELD_TABLE[1].FORM_FIELD_TYPE=string");
        // the form's fields (Customer, Amount, Region, Body) replace the table as the settings are read
        List<List<String>> rows = AdapterTestSupport.rows(out.get("main_data"));
        assertEquals(2, rows.size());
        assertEquals(Arrays.asList("Acme", "120.0"), rows.get(0).subList(2, 4));
        String html = support.read(rows.get(1).get(5), "UTF-8");
        assertTrue(html.contains("see the attached report") && html.contains("<a href=\"report.txt\">"), html);
        assertEquals("quarterly figures", support.read("/att/report.txt", "UTF-8"));
    }

    @Test
    void searchFullTextFindsTheDocumentsHoldingTheWords() throws Exception {
        Map out = run("search_full_text", null, "KEYWORD=acme", "FORM=Order",
                "FORM_FIELD_TABLE[0].FORM_FIELD_NAME=Customer", "FORM_FIELD_TABLE[0].FORM_FIELD_TYPE=string");
        assertEquals(1, AdapterTestSupport.rows(out.get("main_data")).size());
        out = run("search_full_text", null, "KEYWORD=attached REPORT", "FORM=Order",
                "FORM_FIELD_TABLE[0].FORM_FIELD_NAME=Customer", "FORM_FIELD_TABLE[0].FORM_FIELD_TYPE=string");
        assertEquals("Beta Corp", AdapterTestSupport.rows(out.get("main_data")).get(0).get(2));
    }

    @Test
    void putFormDataInsertsAndUpdatesDocuments() throws Exception {
        Map out = run("put_form_data", AdapterTestSupport.input(AdapterTestSupport.table(
                new String[] { "", "", "Gamma", "9", "West", "new" }, new String[] { "", "", "Delta", "7", "East", "new" })),
                "UPDATE_TYPE=INSERT", "FORM=Order", "MATCH_WITH_PROPERTY=false", "VALIDATION=false", "SEPARATOR_CHAR=,",
                "FORM_FIELD_TABLE[0].FORM_FIELD_NAME=Customer", "FORM_FIELD_TABLE[0].FORM_FIELD_TYPE=string",
                "FORM_FIELD_TABLE[1].FORM_FIELD_NAME=Region", "FORM_FIELD_TABLE[1].FORM_FIELD_TYPE=string");
        // the form's fields (Customer, Amount, Region, Body) replace the table as the settings are read
        assertEquals(2, out.get("insert_count"));
        run("put_form_data", AdapterTestSupport.input(AdapterTestSupport.table(new String[] { "", "", "Gamma", "9", "North", "moved" })),
                "UPDATE_TYPE=UPDATE", "FORM=Order", "MATCH_WITH_PROPERTY=true", "VALIDATION=false", "SEPARATOR_CHAR=,", "KEY_TABLE[0].KEY_NAME=Customer",
                "FORM_FIELD_TABLE[0].FORM_FIELD_NAME=Customer", "FORM_FIELD_TABLE[0].FORM_FIELD_TYPE=string",
                "FORM_FIELD_TABLE[1].FORM_FIELD_NAME=Region", "FORM_FIELD_TABLE[1].FORM_FIELD_TYPE=string");
        Map read = run("notes_formula", null, "NOTES_FORMULA=SELECT Customer = \"Gamma\"", "FORM=Order",
                "FORM_FIELD_TABLE[0].FORM_FIELD_NAME=Region", "FORM_FIELD_TABLE[0].FORM_FIELD_TYPE=string");
        assertEquals(Arrays.asList("Gamma", "9.0", "North"), AdapterTestSupport.rows(read.get("main_data")).get(0).subList(2, 5));
    }

    @Test
    void viewColumnsAndFormFieldsAfterEachOtherOnOneServer() throws Exception {
        LotusNotesServer server = new LotusNotesServer("127.0.0.1", "orders.nsf", support.log);
        server.connectServer();
        try {
            server.getFormNames();
            assertEquals(3, server.getViewColumnMetaData("By Customer").length);
            server.getViewNames();
            assertEquals(4, server.getFormFieldMetaData("Order").length);
        } finally {
            server.terminateServer();
        }
    }

    @Test
    void compatibilityModeWritesAndReadsBackTheDocumentXml() throws Exception {
        Map out = run("get_view_data", null, "VIEW=By Customer", "COMPATIBILITY=true", "RICHTEXT_TRANSLATION=Plain text",
                "HTML_ENCODING=Plain");
        String xml = new String(((MemoryXmlData) out.get("main_data")).getXmlInputStream().readAllBytes(), "UTF-8");
        assertTrue(xml.contains("<value>Beta Corp</value>") && xml.contains("<attachment name=\"report.txt\""), xml);
        assertEquals(2, out.get("count"));
        // the documents written back as new ones double the view
        assertEquals(2, run("put_form_data", AdapterTestSupport.input(out.get("main_data")), "COMPATIBILITY=true",
                "UPDATE_TYPE=INSERT", "FORM=Order", "VALIDATION=false", "MATCH_WITH_PROPERTY=false").get("count"));
        assertEquals(4, run("get_view_data", null, "VIEW=By Customer").get("count"));
    }

    @Test
    void compatibilityModeWritesToTheDatabaseOfTheXmlWhenNoFileIsSet() throws Exception {
        LotusNotesServer server = new LotusNotesServer("127.0.0.1", "orders.nsf", support.log);
        server.connectServer();
        try {
            Properties props = AdapterTestSupport.properties("DB_FILENAME= ", "UPDATE_TYPE="
                    + LotusNotesCompatConstants.VALUE_UPDATE_TYPE_INSERT, "FORM_NAME=Order", "VALIDATION=false",
                    "MATCH_WITH_PROPERTY=false", "NUMBER_OF_KEYS=0");
            String xml = "<database name=\"orders.nsf\"><documents><document><fields><field name=\"Customer\""
                    + " type=\"string\"><value>Zeta</value></field></fields></document></documents></database>";
            new MemoryXmlData(xml.getBytes("UTF-8")).getXmlParser().parse(new XmlParserHelper(
                    new LotusNotesHelperHandler(new NotesServer("127.0.0.1", 0, server), props, false)));
        } finally {
            server.terminateServer();
        }
        assertEquals(3, run("get_view_data", null, "VIEW=By Customer").get("count"));
    }

    @Test
    void compatibilityModeTakesTheFormOfAFieldThatIsNotTheFirst() throws Exception {
        String xml = "<database name=\"orders.nsf\"><documents><document><fields><field name=\"Customer\""
                + " type=\"string\"><value>Zeta</value></field><field name=\"Form\" type=\"string\"><value>Order"
                + "</value></field></fields></document></documents></database>";
        run("put_form_data", AdapterTestSupport.input(new MemoryXmlData(xml.getBytes("UTF-8"))), "COMPATIBILITY=true",
                "UPDATE_TYPE=INSERT", "FORM=Order", "VALIDATION=false", "MATCH_WITH_PROPERTY=false");
        assertEquals(3, run("get_view_data", null, "VIEW=By Customer").get("count"));
    }

    @Test
    void compatibilityModeSearchFullTextCountsTheDocuments() throws Exception {
        Map out = run("search_full_text", null, "KEYWORD=acme", "FORM=Order", "COMPATIBILITY=true",
                "RICHTEXT_TRANSLATION=Plain text", "HTML_ENCODING=Plain");
        String xml = new String(((MemoryXmlData) out.get("main_data")).getXmlInputStream().readAllBytes(), "UTF-8");
        assertTrue(xml.contains("<value>Acme</value>"), xml);
        assertEquals(1, out.get("count"));
    }

    @Test
    void propertiesAreReadByTheNamesOfTheirKeys() throws Exception {
        Properties props = AdapterTestSupport.properties("VIEW_NAME=By Customer", "DB_FILENAME=orders.nsf");
        assertEquals("By Customer", PropertyUtil.getProperty(props, PropertyKey.VIEW_NAME));
        assertEquals("orders.nsf", PropertyUtil.getProperty(props, PropertyKey.DB_FILENAME));
    }

    @Test
    void connectTestOfTheNotesResourceOpensTheDatabase() throws Exception {
        assertEquals(0, connectTest("orders.nsf").getType());
        DialogResponse refused = connectTest("none.nsf");
        assertEquals(1, refused.getType());
        assertTrue(refused.getMessage().contains("none.nsf"), refused.getMessage());
    }

    private DialogResponse connectTest(String database) throws Exception {
        ResourceConfiguratorComponent configurator = mgr.createResourceConfiguratorComponent("notes",
                support.connection(new HashMap<>()), null);
        configurator.init(AdapterTestSupport.properties("HOST=127.0.0.1", "DATABASE=" + database));
        return (DialogResponse) configurator.getActionHandler("CONNECT_TEST")
                .actionPerformed(null, null, configurator.getConfigurator()).getActionResponse();
    }
}
