package com.zenlatix.ds.xmlfw.xslt;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlAssert;
import com.zenlatix.ds.xmlfw.xml.MemoryXmlData;

import java.nio.file.Path;

import javax.xml.transform.TransformerException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.SAXParseException;

class XSLTEngineTest {

    private static final String XSLT = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
            + "<xsl:template match='/'><out><xsl:for-each select='rows/row'><item><xsl:value-of select='@v * 2'/></item>"
            + "</xsl:for-each></out></xsl:template></xsl:stylesheet>";

    private static final String INPUT = "<rows><row v='1'/><row v='2'/><row v='3'/><row v='4'/><row v='5'/></rows>";

    private static final String EXPECTED = "<out><item>2</item><item>4</item><item>6</item><item>8</item><item>10</item></out>";

    @TempDir
    static Path home;

    @BeforeAll
    static void setHome() {
        System.setProperty("dataspider.home", home.toString());
    }

    private static XSLTEngine engine(String xslt, boolean separation) {
        return new XSLTEngine(xslt, false, separation, "/rows/row", "/out/item", 2, false,
                ResourceManager.getInstance().createLogAPI("test.xslt"));
    }

    @Test
    void transformsADocument() throws Exception {
        Object result = engine(XSLT, false).convert(XMLUtil.parseString(INPUT));
        XmlAssert.assertEquals(XMLUtil.parseString(EXPECTED), XmlFrameworkUtil.toDocument(result));
    }

    @Test
    void transformsInGroupsAndJoinsTheResults() throws Exception {
        Object result = engine(XSLT, true).convert(XMLUtil.parseString(INPUT));
        XmlAssert.assertEquals(XMLUtil.parseString(EXPECTED), XmlFrameworkUtil.toDocument(result));
    }

    @Test
    void reportsAStylesheetThatTerminates() {
        assertThrows(TransformerException.class,
                () -> engine("<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
                        + "<xsl:template match='/'><xsl:message terminate='yes'>stop</xsl:message></xsl:template>"
                        + "</xsl:stylesheet>", false)
                        .convert(XMLUtil.parseString(INPUT)));
    }

    @Test
    void reportsAnInputDocumentThatDoesNotParse() {
        assertThrows(SAXParseException.class,
                () -> engine(XSLT, false).convert(new MemoryXmlData("<rows><row v='1'></rows>".getBytes())));
    }
}
