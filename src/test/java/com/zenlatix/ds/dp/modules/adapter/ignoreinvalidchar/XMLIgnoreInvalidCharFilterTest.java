/*
 * Registers the invalid-character filter through AdapterTestSupport and runs its
 * ignore_invalid_char operation on an in-memory XML 1.1 document whose two items hold control
 * characters as character references. The main_data result is read back as UTF-8 text and checked
 * for the items with those characters removed.
 */
package com.zenlatix.ds.dp.modules.adapter.ignoreinvalidchar;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.xmlfw.xml.XmlData;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.xmlfw.xml.MemoryXmlData;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XMLIgnoreInvalidCharFilterTest {

    @TempDir
    Path root;

    @Test
    void ignoreInvalidCharDropsControlCharacters() throws Exception {
        AdapterTestSupport support = new AdapterTestSupport(root.toFile());
        DataProcessingComponentManager filter = support.register("ignoreinvalidchar_filter", new XMLIgnoreInvalidCharOperationFactory());
        // XML 1.1 lets the control characters in as character references.
        Object data = new MemoryXmlData("<?xml version=\"1.1\"?><items><item>a&#x1;b</item><item>c&#x2;d</item></items>"
            .getBytes("UTF-8"));
        Map out = support.run(filter, "ignore_invalid_char", AdapterTestSupport.input(data));
        String text;
        // try-with-resources closes the stream from getXmlInputStream once all its bytes are read.
        try (java.io.InputStream in = ((XmlData) out.get("main_data")).getXmlInputStream()) {
            text = new String(in.readAllBytes(), "UTF-8");
        }
        // U+0001 and U+0002 sit between the letters, so dropping them turns a&#x1;b into ab and
        // c&#x2;d into cd; one contains over both items also checks their order.
        assertTrue(text.contains("<item>ab</item><item>cd</item>"), text);
    }
}
