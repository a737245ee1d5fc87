package com.zenlatix.ds.common.xmlfw.xml;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.fw.AssertionException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class XmlAssertTest {

    @Test
    void acceptsEqualDocumentsAndNamesTheFirstDifference() throws Exception {
        XmlAssert.assertContentEquals("<a x='1' y='2'><b>t</b><c/></a>", "<a y='2' x='1'><b>t</b><c/></a>");
        AssertionException e = assertThrows(AssertionException.class,
                () -> XmlAssert.assertContentEquals("<a><b>t</b><c/></a>", "<a><b>u</b><c/></a>"));
        assertTrue(e.getMessage().contains("t") && e.getMessage().contains("u"), e.getMessage());
    }

    @Test
    void unorderedComparisonOfMergedTextAcceptsEqualDocuments() throws Exception {
        Document expected = parse("<r><b>x<![CDATA[y]]><d/></b><b>x<![CDATA[y]]><e/></b></r>");
        Document actual = parse("<r><b>x<![CDATA[y]]><e/></b><b>x<![CDATA[y]]><d/></b></r>");
        XmlAssert.assertEquals(expected, actual, false, false);
    }

    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }
}
