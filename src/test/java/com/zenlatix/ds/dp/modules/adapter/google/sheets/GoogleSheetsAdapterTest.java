/*
 * Runs the Google Sheets adapter's put and get of sheet data, its sheet-name listing, and its
 * schema refresh action. A DriveStandIn holds folder /data with spreadsheet "book" of two empty
 * sheets. setUp registers the three operation factories and builds a google_sheets_connection
 * resource mapped as "sheets". run adds the resource, folder and file name to each call, so every
 * operation targets that book. The tests read and change its rows directly through
 * google.spreadsheets keyed by bookId.
 */
package com.zenlatix.ds.dp.modules.adapter.google.sheets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.standin.DriveStandIn;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.mgr.ConfigurationImpl;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.exception.SheetNotFoundException;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.operation.GetSheetDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.operation.GetSheetNameOperationFactory;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.operation.PutSheetDataOperationFactory;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/** The Google Sheets adapter's operations against the Sheets and Drive API stand-in. */
class GoogleSheetsAdapterTest {

    /**
     * A new temp directory serves as the local data root for each test.
     */
    @TempDir
    File root;

    private DriveStandIn google;
    private AdapterTestSupport support;
    private DataProcessingComponentManager mgr;
    private Map<String, ResourceComponent> connection;
    /**
     * Id of the "book" spreadsheet, the key into google.spreadsheets for reading and seeding its
     * sheets.
     */
    private String bookId;

    @BeforeEach
    void setUp() throws Exception {
        google = new DriveStandIn("token1");
        // Adds folder "data" under the root, then spreadsheet "book" inside it with the empty
        // sheets Sheet1 and Sheet2.
        bookId = google.addSpreadsheet("book", google.add("data", "root", null).id, "Sheet1", "Sheet2").id;
        support = new AdapterTestSupport(root);
        mgr = support.register("google_sheets_adapter", new GoogleSheetsAdapterModuleComponent().getResourceFactories(),
                new GetSheetDataOperationFactory(), new GetSheetNameOperationFactory(), new PutSheetDataOperationFactory());
        ResourceComponent resource = support.resource(mgr, "google_sheets_connection", "URL=" + google.getUrl(),
                "ACCESS_TOKEN=" + Crypto.encrypt("token1"));
        resource.setup(support.connection(Collections.emptyMap()));
        connection = Collections.singletonMap("sheets", resource);
    }

    @AfterEach
    void tearDown() {
        google.close();
    }

    private Map run(String operation, Map input, String... settings) throws Exception {
        // Appends the three fixed settings after the caller's; for example, four settings grow to
        // seven.
        String[] all = Arrays.copyOf(settings, settings.length + 3);
        all[settings.length] = "RESOURCE=sheets";
        all[settings.length + 1] = "FOLDER_PATH=/data";
        all[settings.length + 2] = "FILE_NAME=book";
        return support.run(mgr, operation, connection, input, all);
    }

    @Test
    void putsAndGetsSheetData() throws Exception {
        // Writes two input rows to Sheet2, with column 0 named id and column 1 named name.
        // WRITE_FIRST_LINE adds those names as a header row, so the sheet gets three rows while
        // count reports the two data rows.
        Map put = run("put_sheet_data", AdapterTestSupport.input(AdapterTestSupport.table(new String[] { "1", "apple" },
                new String[] { "2", "pear" })), "SHEET_NAME=Sheet2", "COLUMNS[0].COLUMN_NAME=id", "COLUMNS[1].COLUMN_NAME=name",
                "WRITE_FIRST_LINE=true");
        assertEquals(2, put.get("count"));
        assertEquals(Arrays.asList(Arrays.asList("id", "name"), Arrays.asList("1", "apple"), Arrays.asList("2", "pear")),
                google.spreadsheets.get(bookId).get("Sheet2"));

        // Appends an END marker row and one row after it to test the end condition.
        google.spreadsheets.get(bookId).get("Sheet2").add(Arrays.asList("END", ""));
        google.spreadsheets.get(bookId).get("Sheet2").add(Arrays.asList("3", "plum"));
        // The sheet reads header, 1/apple, 2/pear, END, 3/plum. SKIP_FIRST_LINE drops the header,
        // and the condition that id equals END stops the read there. Only two rows come back, and
        // 3/plum is never reached.
        Map get = run("get_sheet_data", null, "SHEET_NAME=Sheet2", "COLUMNS[0].COLUMN_NAME=id", "COLUMNS[1].COLUMN_NAME=name",
                "SKIP_FIRST_LINE=true", "END_ENABLED=true", "END_COND[0].END_COLUMN_NAME=id", "END_COND[0].ROW_NUMBER=end.rownumber",
                "END_COND[0].COND_VALUE=END", "END_COND[0].AND_OR=key.and");
        assertEquals(2, get.get("count"));
        assertEquals(Arrays.asList(Arrays.asList("1", "apple"), Arrays.asList("2", "pear")), AdapterTestSupport.rows(get.get("main_data")));
    }

    @Test
    void getsTheSheetNames() throws Exception {
        // The book has two sheets, listed in XML as sheet elements under a book element in sheet
        // order.
        Map out = run("get_sheet_name", null);
        assertEquals(2, out.get("count"));
        StringWriter xml = new StringWriter();
        XMLUtil.print(xml, (Document) out.get("main_data"));
        assertEquals(true, xml.toString().contains("<book><sheet>Sheet1</sheet><sheet>Sheet2</sheet></book>"), xml.toString());
    }

    @Test
    void unknownSheetIsRefused() throws Exception {
        // Sheet9 is not in the book, so the get throws SheetNotFoundException; Sheet1 is then
        // checked to still be empty.
        assertThrows(SheetNotFoundException.class, () -> run("get_sheet_data", null, "SHEET_NAME=Sheet9", "COLUMNS[0].COLUMN_NAME=id"));
        List<List<String>> untouched = google.spreadsheets.get(bookId).get("Sheet1");
        assertEquals(0, untouched.size());
    }
    @Test
    void refreshSchemaTakesTheColumnNamesFromTheStartCellsRow() throws Exception {
        // Sheet1 gets a title row, then a row whose column A is empty and whose columns B and C
        // hold id and name.
        google.spreadsheets.get(bookId).get("Sheet1").addAll(Arrays.asList(Arrays.asList("title"), Arrays.asList("", "id", "name")));
        Map<String, String> props = new HashMap<>();
        props.put("RESOURCE", "sheets");
        props.put("FOLDER_PATH", "/data");
        props.put("FILE_NAME", "book");
        props.put("SHEET_NAME", "Sheet1");
        // Start cell B2 points at column B of the second row, so the refresh reads id and name and
        // leaves out the empty A2 and the title row.
        props.put("START_ENABLED", "true");
        props.put("START_METHOD", "start.celladdr");
        props.put("START_CELL", "B2");
        // The proxy context returns the resource built in setUp for getResource and null from
        // every other method.
        OperationContext context = (OperationContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { OperationContext.class }, (p, m, a) -> m.getName().equals("getResource") ? connection.get("sheets").getResource() : null);
        OperationConfigurator configurator = new GetSheetDataOperationFactory().createOperationConfigurator(new ConfigurationImpl(props), context);
        configurator.getActionHandler("GET_REFRESH_SCHEMA").actionPerformed(null, configurator.getParameter("GET_REFRESH_SCHEMA"), configurator);
        TableParameter columns = configurator.getParameter("COLUMNS");
        // Takes the first field of each COLUMNS row, the column name set by the refresh.
        assertEquals(Arrays.asList("id", "name"), Arrays.stream(columns.getCurrentValues()).map(r -> r[0]).collect(Collectors.toList()));
    }
}
