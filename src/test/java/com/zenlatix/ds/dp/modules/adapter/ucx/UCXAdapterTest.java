package com.zenlatix.ds.dp.modules.adapter.ucx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.common.dp.InvalidSchemaException;
import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.share.adapter.ucx.UCXCSVApiOperationFactory;

import java.io.File;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** put_csv_api writes the UCX API call file from its input. */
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
        return support.run(mgr, "put_csv_api", AdapterTestSupport.input(XmlFrameworkUtil.toDocument(xml)),
                "DATA_FILE_PATH=/out/print.csv", "DATA_FILE_ENCODE=UTF-8", "API_FUNCTION[0].API_NAME=SetForm",
                "API_FUNCTION[0].API_ARGUMENT=1", "API_FUNCTION[1].API_NAME=PrintData", "API_FUNCTION[1].API_ARGUMENT=2");
    }

    @Test
    void writesOneLinePerApiCall() throws Exception {
        Map out = run("<apis><api><argument>invoice.frm</argument></api>"
                + "<api><argument>A001</argument><argument>1200</argument></api></apis>");
        assertEquals("<start>\r\nSetForm=invoice.frm\r\nPrintData=A001,1200\r\n<end>\r\n",
                support.read("/out/print.csv", "UTF-8"));
        assertEquals("/out/print.csv", out.get("data_file_path"));
    }

    @Test
    void argumentCountMustMatchTheSettings() {
        assertThrows(InvalidSchemaException.class, () -> run("<apis><api><argument>invoice.frm</argument></api>"
                + "<api><argument>A001</argument></api></apis>"));
        assertEquals(false, support.file("/out/print.csv").exists());
    }
}
