package com.zenlatix.ds.xmlfw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.common.xmlfw.xml.InvalidXMLStructureException;
import com.zenlatix.ds.common.xmlfw.xml.XmlAssert;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerAdapter;
import com.zenlatix.ds.xmlfw.xml.DomXmlBuilder;
import com.zenlatix.ds.xmlfw.xml.MemoryXmlData;
import com.zenlatix.ds.xmlfw.xml.SaxXmlParser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class DataBuilderFactoryTest {

    @TempDir
    static Path home;

    @BeforeAll
    static void setHome() {
        System.setProperty("dataspider.home", home.toString());
    }

    @ParameterizedTest
    @ValueSource(booleans = {false, true})
    void buildsXmlInMemoryAndInFileAndParsesItBack(boolean largeData) throws Exception {
        XmlBuilder builder = DataBuilderFactory.newXmlBuilder(largeData);
        builder.startDocument();
        builder.startElement("orders");
        AttributesImpl atts = new AttributesImpl();
        atts.addAttribute("", "id", "id", "CDATA", "1 \"a\"");
        builder.startElement("order", atts);
        builder.characters("a < b & c");
        builder.endElement("order");
        builder.startElement("note");
        builder.cdata("x]]>y");
        builder.endElement("note");
        builder.endElement("orders");
        builder.endDocument();
        Object data = builder.getResult();

        assertEquals(largeData, DataBuilderFactory.isLargeData(data));
        DomXmlBuilder dom = new DomXmlBuilder();
        DataParserFactory.newXmlParser(data).parse(dom);
        XmlAssert.assertEquals(XMLUtil.parseString(
                "<orders><order id='1 &quot;a&quot;'>a &lt; b &amp; c</order><note>x]]&gt;y</note></orders>"),
                dom.getResultDocument());
    }

    @Test
    void readsTheRowsOfXmlDataAndNullPastTheEnd() throws Exception {
        TableRowIterator rows = DataParserFactory.newTableRowIterator(
                new MemoryXmlData("<table><row><column>a</column></row></table>".getBytes(StandardCharsets.UTF_8)));
        assertEquals("a", rows.next().getColumn(0).getData());
        assertFalse(rows.hasNext());
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> assertNull(rows.next()));
        rows.close();
    }

    @Test
    void refusesAnEndTagThatDoesNotMatch() throws Exception {
        XmlBuilder builder = DataBuilderFactory.newMemoryXmlBuilder();
        builder.startDocument();
        builder.startElement("a");
        assertThrows(InvalidXMLStructureException.class, () -> builder.endElement("b"));
    }

    @Test
    void failsOnAMalformedDocument() {
        SaxXmlParser parser = new SaxXmlParser(new ByteArrayInputStream("<a><b></a>".getBytes(StandardCharsets.UTF_8)));
        assertThrows(SAXException.class, () -> parser.parse(new XmlHandlerAdapter()));
    }
}
