/*
 * Runs three drsum_adapter operations against two servers started in setUp. ReportingServerStandIn
 * serves a report definition for drsum_get_data. DrSumServerStandIn, on a fixed port, holds the
 * SALES and ORDERS_SRC tables and a VTB mapping for get_table_data and vtb_import. setUp registers
 * the component's resource factories with operation factories built from the module's resource
 * regexes, then creates resource rs for reporting and ea for the database, each with its own user
 * and encrypted password. tearDown stops both servers.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drsum.standin.DrSumServerStandIn;
import com.drsum.standin.ReportingServerStandIn;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrSumConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** drsum_get_data against the reporting server stand-in; get_table_data and vtb_import against the Dr.Sum EA stand-in. */
class DrsumAdapterTest {

    @TempDir
    File root;

    private ReportingServerStandIn reporting;
    private DrSumServerStandIn ea;
    private AdapterTestSupport support;
    private DataProcessingComponentManager mgr;
    private final Map<String, ResourceComponent> resources = new HashMap<>();

    @BeforeEach
    void setUp() throws Exception {
        // drsum is the same value the rs resource gives as CONTEXT_NM.
        reporting = new ReportingServerStandIn("drsum");
        reporting.users.put("rs", "pw");
        // Three rows, two of them East; the Region=East condition from getData keeps apple and
        // plum.
        reporting.reports.put("売上", new ReportingServerStandIn.Report("Region", "Item", "Amount")
                .row("East", "apple", "120").row("West", "pear", "80").row("East", "plum", "30")
                .condition("Region", "P1", 0));
        // The same fixed port appears in the ea resource's PORT and in tearDown's stop call.
        ea = DrSumServerStandIn.start("127.0.0.1", 6001);
        ea.users.put("ea", "pw");
        ea.execute("CREATE TABLE SALES(ID INTEGER PRIMARY KEY, ITEM VARCHAR(20), AMOUNT NUMERIC(10,2))");
        ea.execute("INSERT INTO SALES VALUES (1, 'apple', 120.50), (2, 'pear', 80)");
        ea.execute("CREATE TABLE ORDERS_SRC(ID INTEGER, ITEM VARCHAR(20), AMOUNT NUMERIC(10,2))");
        ea.execute("INSERT INTO ORDERS_SRC VALUES (3, 'plum', 30), (4, 'fig', 45), (5, 'kiwi', 5)");
        // The key matches VTB_TABLE_PATH VTB_ROOT/ followed by VTB_TABLE_NAME orders in the import
        // test, and leads to ORDERS_SRC.
        ea.vtbs.put("VTB_ROOT/orders", "ORDERS_SRC");

        DrsumAdapterModuleComponent component = new DrsumAdapterModuleComponent();
        // The component gets its module context before getResourceFactories is called below.
        component.setContext(new AdapterTestSupport(root).moduleContext("drsum_adapter"));
        support = new AdapterTestSupport(root);
        ResourceFactory[] factories = component.getResourceFactories();
        mgr = support.register("drsum_adapter", factories,
                new GetDrsumDataOperationFactory(DrsumAdapterModuleComponent.REPORTING_RESOURCE_REGEX),
                new DrSumTableDataOperationFactory(DrsumAdapterModuleComponent.CONNECTION_RESOURCE_REGEX, new Properties()),
                new DrsumVTBImportOperationFactory(DrsumAdapterModuleComponent.CONNECTION_RESOURCE_REGEX, new Properties()));
        // PORT comes from reporting.getPort(), not from a constant.
        resources.put("rs", support.resource(mgr, "drsum", "HOST=127.0.0.1", "PORT=" + reporting.getPort(),
                "CONTEXT_NM=drsum", "USER=rs", "PASSWORD=" + Crypto.encrypt("pw")));
        resources.put("ea", support.resource(mgr, DrSumConnectionResourceFactory.RESOURCE_NAME, "HOST=127.0.0.1",
                "PORT=6001", "DB_SERVICE=sales", "USER=ea", "PASSWORD=" + Crypto.encrypt("pw")));
    }

    @AfterEach
    void tearDown() throws Exception {
        reporting.stop();
        DrSumServerStandIn.stop("127.0.0.1", 6001);
    }

    /**
     * Appends eight fixed settings after the caller's: resource rs, CSV download, no drillthrough,
     * the Region=East condition in row 0, and Region as column 0. Arrays.copyOf makes the room, so
     * three caller settings give eleven entries with the fixed ones at 3 to 10. Callers add
     * further columns from index 1.
     */
    private Map getData(String... settings) throws Exception {
        String[] all = Arrays.copyOf(settings, settings.length + 8);
        System.arraycopy(new String[] { "DRSUM=rs", "DOWNLOAD_FILE_TYPE=CSV", "DRILLTHROUGH=",
                "CONDITION_TABLE[0].CONDITION_NAME=Region", "CONDITION_TABLE[0].CONDITION_VALUE=East",
                "CONDITION_TABLE[0].CONDITION_INPUT_FORMAT=" + DrsumReaderConstants.KEY_NO_DATA_FORMATE,
                "CONDITION_TABLE[0].CONDITION_LANG=" + DrsumReaderConstants.KEY_NOT_USE_JAPANESE,
                "COLUMNS[0].COLUMN_NAME=Region" }, 0, all, settings.length, 8);
        // No input map; everything comes from the settings and the rs resource.
        return support.run(mgr, "drsum_get_data", resources, (Map) null, all);
    }

    @Test
    void getDataReadsTheRowsOfTheConditionAsTableData() throws Exception {
        Map out = getData("OUTPUT_TYPE=XML", "DEFINE_FILE_NM=売上", "COLUMNS[1].COLUMN_NAME=Item",
                "COLUMNS[2].COLUMN_NAME=Amount");
        // count equals the three rows of main_data, the header row included.
        assertEquals("3", out.get("count"));
        assertEquals(Arrays.asList(Arrays.asList("Region", "Item", "Amount"), Arrays.asList("East", "apple", "120"),
                Arrays.asList("East", "plum", "30")), AdapterTestSupport.rows(out.get("main_data")));
    }

    @Test
    void errorPageOfAnUnknownReportIsNotWrittenAsTheFile() throws Exception {
        // DEFINE_FILE_NM=none names no report; the run must throw DrsumException.
        assertThrows(DrsumException.class, () -> getData("OUTPUT_TYPE=FILE", "DEFINE_FILE_NM=none",
                "DOWNLOAD_FILE_NAME=/out/report.csv"));
        // File.length() is 0 for a missing file, so the check passes whether the file is absent or
        // empty.
        assertFalse(support.file("out/report.csv").length() > 0);
    }

    @Test
    void getTableDataReadsTheChosenColumns() throws Exception {
        // ID and AMOUNT are targets and ITEM is not, so each row has two values.
        Map out = support.run(mgr, "get_table_data", resources, (Map) null, "CONNECTION=ea", "TABLE_NAME=SALES",
                "TYPE_TABLE[0].NAME_COLUMN=ID", "TYPE_TABLE[0].TARGET_COLUMN=true",
                "TYPE_TABLE[1].NAME_COLUMN=ITEM", "TYPE_TABLE[1].TARGET_COLUMN=false",
                "TYPE_TABLE[2].NAME_COLUMN=AMOUNT", "TYPE_TABLE[2].TARGET_COLUMN=true");
        assertEquals("2", out.get("count"));
        // AMOUNT is NUMERIC(10,2), so the stored 80 reads back as 80.00.
        assertEquals(Arrays.asList(Arrays.asList("1", "120.50"), Arrays.asList("2", "80.00")),
                AdapterTestSupport.rows(out.get("main_data")));
    }

    @Test
    void vtbImportAppendsTheRowsOfTheSearchCondition() throws Exception {
        // AMOUNT >= 30 keeps plum (30) and fig (45) of ORDERS_SRC and drops kiwi (5).
        Map out = support.run(mgr, "vtb_import", resources, (Map) null, "CONNECTION=ea", "VTB_TABLE_PATH=VTB_ROOT/",
                "VTB_TABLE_NAME=orders", "TABLE_NAME=SALES", "IMPORT_MODE=2", "ERROR_MODE=0", "INPUT_TYPE=DB",
                "SEARCH_CONDITION=AMOUNT >= 30");
        assertEquals("2", out.get("count"));
        List<String[]> rows = ea.rows("SELECT ITEM FROM SALES ORDER BY ID");
        // Ordered by ID, the new rows (3 and 4) follow apple and pear, so they were added beside
        // the existing rows rather than replacing them.
        assertEquals(Arrays.asList("apple", "pear", "plum", "fig"), Arrays.asList(rows.stream().map(r -> r[0]).toArray()));
    }
}
