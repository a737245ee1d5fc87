/*
 * Tests the UCX adapter's file-writing and printing operations. run drives put_csv_api, which
 * turns an XML list of api elements into lines of an API call file according to two API_FUNCTION
 * settings, and setUp registers only that operation. putData and the put_file test start a UniConX
 * server object on a fixed local port with one known job, INVOICE. They register a resource and a
 * print operation, run it, and stop the server in finally. putData copies what the server printed
 * into the printed list before it stops the server, so the tests can check it afterwards.
 */
package com.zenlatix.ds.dp.modules.adapter.ucx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ucx.standin.UniConXServerStandIn;

import com.zenlatix.ds.common.dp.InvalidSchemaException;
import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.share.adapter.ucx.PrintFailureException;
import com.zenlatix.ds.dp.share.adapter.ucx.PutUCXDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.ucx.PutUCXFileOperationFactory;
import com.zenlatix.ds.dp.share.adapter.ucx.UCXCSVApiOperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The UCX adapter: put_csv_api writes the API call file; put_data prints through the UniConX stand-in. */
class UCXAdapterTest {

    @TempDir
    File root;

    private AdapterTestSupport support;
    private DataProcessingComponentManager mgr;

    @BeforeEach
    void setUp() throws Exception {
        support = new AdapterTestSupport(root);
        mgr = support.register("ucx_adapter", new UCXCSVApiOperationFactory());
    }

    private Map run(String xml) throws Exception {
        // The input is an XML document. Each API_FUNCTION pairs an API name with the number of
        // arguments that its api element must carry.
        return support.run(mgr, "put_csv_api", AdapterTestSupport.input(XmlFrameworkUtil.toDocument(xml)),
                "DATA_FILE_PATH=/out/print.csv", "DATA_FILE_ENCODE=UTF-8", "API_FUNCTION[0].API_NAME=SetForm",
                "API_FUNCTION[0].API_ARGUMENT=1", "API_FUNCTION[1].API_NAME=PrintData", "API_FUNCTION[1].API_ARGUMENT=2");
    }

    private Map putData(String jobId, String xml) throws Exception {
        // The port is fixed, so the finally block stops the server by host and port whether or not
        // the run throws.
        UniConXServerStandIn server = UniConXServerStandIn.start("127.0.0.1", 20000);
        server.jobs.add("INVOICE");
        try {
            DataProcessingComponentManager ucx = support.register("ucx_adapter",
                    new ResourceFactory[] { new UCXServerResourceFactory() },
                    new PutUCXDataOperationFactory("ucx.*_adapter:ucx_connection"));
            ResourceComponent connection = support.resource(ucx, "ucx_connection", "KEY_HOST=127.0.0.1", "KEY_PORT=20000");
            // The data file is spooled under root/spool, and the tests inspect that folder
            // afterwards. TIMEOUT_SEC and UCX_FILE_OUT are left empty.
            Map out = support.run(ucx, "put_data", Collections.singletonMap("ucx", connection),
                    AdapterTestSupport.input(XmlFrameworkUtil.toDocument(xml)), "KEY_CONNECTION=ucx", "UCX_JOB_ID=" + jobId,
                    "TIMEOUT_SEC=", "DATA_SOURCE_TEMP_DIR=" + new File(root, "spool"), "XML_ENCODE=UTF-8", "UCX_FILE_OUT=",
                    "UNDELETE_SOURCE_FILE=false", "UNDELETE_SOURCE_IF_ERROR=true");
            // This copy runs before finally stops the server. When the print throws, it is skipped
            // and printed stays empty.
            printed.addAll(server.printed);
            return out;
        } finally {
            UniConXServerStandIn.stop("127.0.0.1", 20000);
        }
    }

    /**
     * Filled by putData. JUnit creates a new test instance for each test method, so every test
     * starts with an empty list.
     */
    private final List<String> printed = new ArrayList<>();

    @Test
    void putFilePrintsTheDataFileThroughTheJob() throws Exception {
        support.write("/in/invoice.csv", "1,pen\r\n2,ink\r\n", "UTF-8");
        UniConXServerStandIn server = UniConXServerStandIn.start("127.0.0.1", 20000);
        server.jobs.add("INVOICE");
        try {
            DataProcessingComponentManager ucx = support.register("ucx_adapter",
                    new ResourceFactory[] { new UCXServerResourceFactory() },
                    new PutUCXFileOperationFactory("ucx.*_adapter:ucx_connection"));
            ResourceComponent connection = support.resource(ucx, "ucx_connection", "KEY_HOST=127.0.0.1", "KEY_PORT=20000");
            // The input map is null because put_file reads its data from DATA_FILE_PATH.
            support.run(ucx, "put_file", Collections.singletonMap("ucx", connection), (Map) null, "CONNECTION=ucx",
                    "JOB_ID=INVOICE", "DATA_FILE_PATH=/in/invoice.csv", "DATA_FILE_FORMAT=CSV", "DATA_FILE_ENCODE=UTF-8",
                    "UNDELETE_SOURCE_FILE=true", "UNDELETE_SOURCE_IF_ERROR=true", "ENABLE_DATA_FILE_COMPRESSION=false",
                    "ENABLE_ADJUST=false", "ENABLE_OUTPUT_FILE_PATH=false", "ENABLE_PRINT_TOTAL_PAGE_COUNT_MODE=false",
                    "ENABLE_PRINT_TOTAL_PAGE_COUNT_MODE_DELETE_FILE=false", "UNDELETE_LOGFILE=false");
            // The server records the job id, a colon, and then the file content unchanged, CRLFs
            // included.
            assertEquals(Collections.singletonList("INVOICE:1,pen\r\n2,ink\r\n"), server.printed);
        } finally {
            UniConXServerStandIn.stop("127.0.0.1", 20000);
        }
    }

    @Test
    void putDataPrintsTheInputThroughTheJob() throws Exception {
        // Both invoice elements go in as one print job, so exactly one printed entry holds the XML
        // with both of them.
        putData("INVOICE", "<invoices><invoice no=\"1\"/><invoice no=\"2\"/></invoices>");
        assertEquals(1, printed.size());
        assertTrue(printed.get(0).startsWith("INVOICE:"));
        assertTrue(printed.get(0).contains("<invoice no=\"2\"/>"));
        // The data file is removed after a successful print.
        assertEquals(0, new File(root, "spool").list().length);
    }

    @Test
    void unknownJobFailsAndKeepsTheDataFile() {
        // NONE is not among the server's jobs, so the print fails with PrintFailureException.
        // UNDELETE_SOURCE_IF_ERROR=true keeps the one spooled file.
        assertThrows(PrintFailureException.class, () -> putData("NONE", "<invoices/>"));
        assertEquals(1, new File(root, "spool").list().length);
    }

    @Test
    void writesOneLinePerApiCall() throws Exception {
        Map out = run("<apis><api><argument>invoice.frm</argument></api>"
                + "<api><argument>A001</argument><argument>1200</argument></api></apis>");
        // Each api element becomes NAME=arguments joined by commas, in API_FUNCTION order, between
        // <start> and <end>, with CRLF after every line. The first api carries 1 argument and the
        // second 2, as API_ARGUMENT requires.
        assertEquals("<start>\r\nSetForm=invoice.frm\r\nPrintData=A001,1200\r\n<end>\r\n",
                support.read("/out/print.csv", "UTF-8"));
        assertEquals("/out/print.csv", out.get("data_file_path"));
    }

    @Test
    void argumentCountMustMatchTheSettings() {
        // The second api has 1 argument where API_ARGUMENT=2 asks for 2, so the call throws
        // InvalidSchemaException and leaves no output file.
        assertThrows(InvalidSchemaException.class, () -> run("<apis><api><argument>invoice.frm</argument></api>"
                + "<api><argument>A001</argument></api></apis>"));
        assertEquals(false, support.file("/out/print.csv").exists());
    }
}
