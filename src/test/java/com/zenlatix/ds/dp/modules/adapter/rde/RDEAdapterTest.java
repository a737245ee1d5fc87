package com.zenlatix.ds.dp.modules.adapter.rde;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rde.standin.RdeServerStandIn;
import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.share.adapter.rde.DocumentDataItems;
import com.zenlatix.ds.dp.share.adapter.rde.ExecutePrintOperationFactory;
import com.zenlatix.ds.dp.share.adapter.rde.GetDocumentDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.rde.GetPrinterDataOperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/** The RD-E adapter's operations against the RD-E server stand-in. */
class RDEAdapterTest {

    private static final String REGEX = "rde.*_adapter:rde_connection";
    private static final String HOST = "rde-test-host";

    @TempDir
    File root;

    private RdeServerStandIn server;
    private AdapterTestSupport support;
    private DataProcessingComponentManager mgr;
    private Map<String, ResourceComponent> connection;

    @BeforeEach
    void setUp() throws Exception {
        server = RdeServerStandIn.start(HOST);
        server.users.put("rde", "pw");
        for (DocumentDataItems.StandardColumn c : DocumentDataItems.StandardColumn.values()) {
            server.columns.add(new RDEServerResourceFactory().getVersionConstants().getDocumentColumnPhysicalName(c.name()));
        }
        server.documents.add(document(2, "invoice-2", 1, 5));
        server.documents.add(document(1, "invoice-1", 1, 3));
        server.documents.add(document(3, "report-1", 1, 2));
        server.documents.add(document(4, "invoice-3", 4, 1));
        server.printers.add(printer("LP1", 0));
        server.printers.add(printer("LP2", 101));
        server.printers.add(printer("LP3", 0));
        server.printerGroups.put("office", Arrays.asList("LP3", "LP1"));
        support = new AdapterTestSupport(root);
        mgr = support.register("rde_adapter", new ResourceFactory[] { new RDEServerResourceFactory() },
                new GetDocumentDataOperationFactory(REGEX), new GetPrinterDataOperationFactory(REGEX),
                new ExecutePrintOperationFactory(REGEX));
        ResourceComponent rde = support.resource(mgr, "rde_connection", "HOST_NAME=" + HOST, "CLIENTID=ds", "LANG=en",
                "USER_NAME=rde", "PASSWORD=pw");
        rde.setup(support.connection(Collections.emptyMap()));
        connection = Collections.singletonMap("rde", rde);
    }

    @AfterEach
    void tearDown() {
        RdeServerStandIn.stop(HOST);
    }

    private static Map<String, Object> document(int num, String name, int status, int pages) {
        Map<String, Object> doc = new HashMap<>();
        doc.put("DocNum", num);
        doc.put("DocName", name);
        doc.put("Status", status);
        doc.put("PageCount", pages);
        doc.put("SpoolStartTime", new Date(1_700_000_000_000L + num * 60_000L));
        return doc;
    }

    private static Map<String, Object> printer(String name, int status) {
        Map<String, Object> p = new HashMap<>();
        p.put("Name", name);
        p.put("Status", status);
        p.put("Properties", new String[0][]);
        return p;
    }

    private Map run(String operation, Map input, String... settings) throws Exception {
        String[] all = Arrays.copyOf(settings, settings.length + 1);
        all[settings.length] = "CONNECTION=rde";
        return support.run(mgr, operation, connection, input, all);
    }

    /** execute_print of the documents, as a saved step runs. */
    private Map print(String docNums, String... settings) throws Exception {
        StringBuilder xml = new StringBuilder("<documents>");
        for (String n : docNums.split(",")) {
            xml.append("<document><docNum>").append(n).append("</docNum></document>");
        }
        return run("execute_print", AdapterTestSupport.input(XmlFrameworkUtil.toDocument(xml.append("</documents>").toString())), settings);
    }

    private static String text(Object data, String tag) throws Exception {
        Document doc = XmlFrameworkUtil.toDocument(data);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < doc.getElementsByTagName(tag).getLength(); i++) {
            s.append(s.length() > 0 ? "," : "").append(doc.getElementsByTagName(tag).item(i).getTextContent());
        }
        return s.toString();
    }

    @Test
    void getDocumentFiltersByNameConditionAndStatus() throws Exception {
        Map out = run("get_document", null, "SUBDIVISION=0", "DOC_NAME=invoice-*", "LOGICAL_OPERATOR=AND",
                "SORT_KIND=STANDARD_COLUMN", "SORT_FIELD_STANDARD_COLUMN=MANAGE_NUM", "SORT_ORDER=0",
                "STANDARD_COL_CONDITION_TABLE[0].STANDARD_COL_NAME=PAGE_COUNT",
                "STANDARD_COL_CONDITION_TABLE[0].STANDARD_COL_OPERATOR=>=",
                "STANDARD_COL_CONDITION_TABLE[0].STANDARD_COL_VALUE=2",
                "PRINTABLE_STATUS_TABLE[0].TARGET_PRINTABLE_STATUS_COLUMN=true",
                "PRINTABLE_STATUS_TABLE[0].PRINTABLE_STATUS_NAME_COLUMN=Spool complete");
        assertEquals("2", out.get("count"));
        assertEquals("invoice-1,invoice-2", text(out.get("main_data"), "docName"));
    }

    @Test
    void getPrinterListsThePrintersOfTheSelectedStatus() throws Exception {
        Map out = run("get_printer", null, "NORMAL_STATUS_TABLE[0].TARGET_NORMAL_STATUS_COLUMN=true",
                "NORMAL_STATUS_TABLE[0].NORMAL_STATUS_NAME_COLUMN=Idle");
        assertEquals("2", out.get("count"));
        assertEquals("LP1,LP3", text(out.get("main_data"), "name"));
    }

    @Test
    void executePrintSendsTheDocumentsToTheServerPrinterOrGroup() throws Exception {
        print("1,3", "TARGET=SERVER_PRINTER", "SERVER_PRINTER=LP1", "ENABLE_COPY_COUNT=true", "COPY_COUNT=2");
        assertEquals(Arrays.asList("LP1:1:2", "LP1:3:2"), server.printed);

        Map out = print("1,3", "TARGET=PRINTER_GROUP", "PRINTER_GROUP=office");
        assertEquals("1,3", text(out.get("main_data"), "docNum"));
        assertTrue(server.printed.contains("LP3:3:1"));
    }

    @Test
    void negativeTrayIsRefusedBeforePrinting() {
        assertThrows(InvalidPropertyConfigurationException.class,
                () -> print("1", "TARGET=SERVER_PRINTER", "SERVER_PRINTER=LP1", "TRAY=-1"));
        assertTrue(server.printed.isEmpty());
    }
}
