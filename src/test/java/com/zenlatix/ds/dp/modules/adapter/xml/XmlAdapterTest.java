/*
 * Runs the XML adapter's get_data and put_data operations through AdapterTestSupport against files
 * under a temporary root, and opens a put_data settings dialog with nothing set. get_data output
 * is read back as text through text, and put_data output through support.read. The overwrite test
 * expects put_data to refuse a file that already exists unless overwriting is asked for.
 */
package com.zenlatix.ds.dp.modules.adapter.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.fw.util.FileAlreadyExistedException;
import com.zenlatix.ds.common.xmlfw.xml.XmlData;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.OperationConfiguratorComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.xmlfw.xml.MemoryXmlData;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XmlAdapterTest {

    @TempDir
    Path root;

    private AdapterTestSupport support;
    private DataProcessingComponentManager xml;

    @BeforeEach
    void setUp() throws Exception {
        support = new AdapterTestSupport(root.toFile());
        xml = support.register("xml_adapter", new GetXmlDataOperationFactory(), new PutXmlDataOperationFactory());
    }

    @Test
    void getDataReadsTheFile() throws Exception {
        support.write("/in/items.xml", "<items><item>a</item><item>b</item></items>", "UTF-8");
        // No input map is passed; get_data is driven by the file path setting alone.
        Map out = support.run(xml, "get_data", null, "FILE_PATH=/in/items.xml");
        String text = text(out.get("main_data"));
        assertTrue(text.contains("<item>a</item><item>b</item>"), text);
    }

    @Test
    void putDataWritesXmlWithTheGivenDtd() throws Exception {
        // INDENT=false keeps the items on one line, so the written text can be matched as a single
        // string together with the DOCTYPE built from SYSTEM_ID.
        support.run(xml, "put_data", AdapterTestSupport.input(new MemoryXmlData("<items><item>a</item><item>b</item></items>".getBytes("UTF-8"))),
            "FILE_PATH=/out/items.xml", "CHARSET=UTF-8", "OUTPUT_TYPE=XML", "INDENT=false", "DTD_ENABLED=true", "SYSTEM_ID=items.dtd");
        String written = support.read("/out/items.xml", "UTF-8");
        assertTrue(written.contains("<!DOCTYPE items SYSTEM \"items.dtd\">"), written);
        assertTrue(written.contains("<item>a</item><item>b</item>"), written);
    }

    @Test
    void putDataSettingsOpenWithNothingSet() throws Exception {
        // a new step in the Studio: no output type chosen yet, so no DTD choice is offered
        OperationConfiguratorComponent step = xml.createOperationConfiguratorComponent("put_data", support.connection(new HashMap<>()), null);
        // init with null stands for a new step with no settings, the case the comment above
        // describes.
        step.init(null);
        assertFalse(step.getConfigurator().getParameter("DTD").getConstraint().isVisible());
    }

    @Test
    void putDataDoesNotOverwriteUnlessAsked() throws Exception {
        support.write("/out/items.xml", "<old/>", "UTF-8");
        // The existing file is written first, so put_data with OVER_WRITE_MODE=false must throw
        // instead of replacing it.
        assertThrows(FileAlreadyExistedException.class, () -> support.run(xml, "put_data",
            AdapterTestSupport.input(new MemoryXmlData("<a/>".getBytes("UTF-8"))), "FILE_PATH=/out/items.xml",
            "CHARSET=UTF-8", "OUTPUT_TYPE=XML", "OVER_WRITE_MODE=false"));
    }

    /**
     * Reads the whole XML stream of the given XmlData as UTF-8 and closes it; the argument must be
     * an XmlData or the cast fails.
     */
    static String text(Object xmlData) throws Exception {
        try (java.io.InputStream in = ((XmlData) xmlData).getXmlInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
