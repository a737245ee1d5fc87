package com.zenlatix.dataspider.xslt.extension;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xalan.processor.TransformerFactoryImpl;
import org.junit.jupiter.api.Test;

class DataSpiderXsltTest {

    private static final String XSL = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'"
            + " xmlns:ds='xalan://com.zenlatix.dataspider.xslt.extension.DataSpider' extension-element-prefixes='ds'>"
            + "<xsl:output method='text' encoding='UTF-8'/>"
            + "<xsl:template match='/person'>"
            + "<xsl:value-of select='ds:getYear(string(born))'/>|<xsl:value-of select='ds:getMonth(string(born))'/>"
            + "|<xsl:value-of select='ds:toKatakana(string(kana))'/>|<xsl:value-of select='ds:getYear(\"not a date\")'/>"
            + "</xsl:template></xsl:stylesheet>";

    @Test
    void stylesheetCallsDateAndKanaFunctions() throws Exception {
        Transformer t = new TransformerFactoryImpl().newTransformer(new StreamSource(new StringReader(XSL)));
        StringWriter out = new StringWriter();
        t.transform(new StreamSource(new StringReader(
                "<person><born>2003-05-23T12:00:00+0900</born><kana>やまだ がっこう</kana></person>")),
                new StreamResult(out));
        assertEquals("2003|5|ヤマダ ガッコウ|N/A", out.toString());
    }

    @Test
    void writesInnerGroupMarkersAndVoicedVu() {
        assertEquals("一億二千三百四十五万六千七百八十九", DataSpider.formatJapanInt("123456789"));
        assertEquals("ゔぁ", DataSpider.toHiragana("ヴァ"));
    }
}
