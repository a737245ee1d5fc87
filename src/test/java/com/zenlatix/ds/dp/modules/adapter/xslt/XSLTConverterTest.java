/*
 * Exercises the xslt_converter put_data operation on in-memory XML input. Before each test, setUp
 * builds an AdapterTestSupport rooted in a JUnit temporary folder and registers
 * ConvertOperationFactory under that module name. One test writes a stylesheet at a root-relative
 * path and checks the transformed main_data text. The other names a path that was never written
 * and expects the run to throw.
 */
package com.zenlatix.ds.dp.modules.adapter.xslt;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.xmlfw.xml.XmlData;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.xmlfw.xml.MemoryXmlData;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XSLTConverterTest {

    /**
     * Matches the items root and emits a names element with one n child per item, holding that
     * item's name attribute; for items a and b that gives <names><n>a</n><n>b</n></names>.
     */
    private static final String XSLT = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
        + "<xsl:template match=\"/items\"><names><xsl:for-each select=\"item\"><n><xsl:value-of select=\"@name\"/></n>"
        + "</xsl:for-each></names></xsl:template></xsl:stylesheet>";

    @TempDir
    Path root;

    private AdapterTestSupport support;
    private DataProcessingComponentManager xslt;

    @BeforeEach
    void setUp() throws Exception {
        support = new AdapterTestSupport(root.toFile());
        xslt = support.register("xslt_converter", new ConvertOperationFactory());
    }

    @Test
    void putDataAppliesTheStylesheet() throws Exception {
        // The stylesheet is written before the run so the same path given as XSLT_FILE exists when
        // put_data looks for it.
        support.write("/xsl/names.xsl", XSLT, "UTF-8");
        Map out = support.run(xslt, "put_data", AdapterTestSupport.input(new MemoryXmlData(
            "<items><item name=\"a\"/><item name=\"b\"/></items>".getBytes("UTF-8"))), "XSLT_TYPE=FILE",
            "XSLT_FILE=/xsl/names.xsl");
        String text = text(out.get("main_data"));
        // contains, not equals, so any text around the result, such as an XML declaration, does
        // not fail the check; the full text is the failure message.
        assertTrue(text.contains("<names><n>a</n><n>b</n></names>"), text);
    }

    @Test
    void aMissingStylesheetFails() {
        // none.xsl is never written; only that some exception escapes is checked, not its type.
        assertThrows(Exception.class, () -> support.run(xslt, "put_data", AdapterTestSupport.input(
            new MemoryXmlData("<items/>".getBytes("UTF-8"))), "XSLT_TYPE=FILE", "XSLT_FILE=/xsl/none.xsl"));
    }

    /**
     * Reads the whole XmlData stream as UTF-8 text; the cast throws ClassCastException if
     * main_data is not XmlData, and try-with-resources closes the stream.
     */
    static String text(Object xmlData) throws Exception {
        try (java.io.InputStream in = ((XmlData) xmlData).getXmlInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
