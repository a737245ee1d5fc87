/*
 * Converts JSON into an XML form where each member becomes an element with a type attribute and
 * each array item becomes an element child. The result is compared with an expected tree, then
 * converted back to check that the JSON object is unchanged. Malformed input must fail in the
 * parser.
 */
package com.zenlatix.ds.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlAssert;
import com.zenlatix.ds.common.xmlfw.xml.XmlData;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.json.Json;
import javax.json.stream.JsonParsingException;

import org.junit.jupiter.api.Test;

class JsonUtilTest {

    private static final LoggingContext LOG = ResourceManager.getInstance().createLogAPI("test.json");

    private static XmlData toXml(String json) throws Exception {
        // The string is encoded as UTF-8 before parsing, and the shared logging context is passed
        // in.
        return JsonUtil.toXmlData(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)), false, LOG);
    }

    @Test
    void convertsJsonToTheXmlFormAndBack() throws Exception {
        // The input covers every JSON value type, a '<' that must be escaped, and the key "1st".
        // Since "1st" cannot be an XML element name, it appears as a member element with a name
        // attribute.
        String json = "{\"name\":\"a<b\",\"n\":1.5,\"ok\":true,\"none\":null,\"list\":[1,{\"x\":\"y\"}],\"1st\":\"k\"}";
        XmlData xml = toXml(json);
        XmlAssert.assertEquals(XMLUtil.parseString("<root type='object'><name type='string'>a&lt;b</name>"
                + "<n type='number'>1.5</n><ok type='boolean'>true</ok><none type='null'/>"
                + "<list type='array'><element type='number'>1</element><element type='object'>"
                + "<x type='string'>y</x></element></list><member type='string' name='1st'>k</member></root>"),
                xml.getXmlDocument());
        // Parsed JsonObjects are compared, which are Maps, so the check ignores member order and
        // whitespace in the converted text.
        assertEquals(Json.createReader(new StringReader(json)).readObject(),
                Json.createReader(new StringReader(JsonUtil.toJsonString(xml, false, LOG))).readObject());
    }

    @Test
    void refusesMalformedJson() {
        // Input cut off after a colon makes the JSON parser throw before any XML is built.
        assertThrows(JsonParsingException.class, () -> toXml("{\"a\":"));
    }
}
