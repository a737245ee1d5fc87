/*
 * Runs the validation adapter's two operations through AdapterTestSupport against schema files
 * written into a temporary root. The W3C XML Schema requires each item element to be an integer,
 * while the DTD lets item hold any text. Each test feeds in-memory XML as the operation input. It
 * then checks the "success" entry of the result map, or of the exception's result when validation
 * fails.
 */
package com.zenlatix.ds.dp.modules.adapter.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.xmlfw.xml.MemoryXmlData;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ValidationAdapterTest {

    @TempDir
    Path root;

    private AdapterTestSupport support;
    private DataProcessingComponentManager validation;

    /** The schema is a file of the server's own file system (a local path). */
    @BeforeEach
    void setUp() throws Exception {
        // A fresh support object is built for each test, rooted at the JUnit temporary folder, so
        // files written by one test are not seen by the next.
        support = new AdapterTestSupport(root.toFile());
        validation = support.register("validation_adapter", new ValidateForXmlSchemaOperationFactory(),
            new ValidateForDTDOperationFactory());
        // The item type is xs:int, so "1" and "2" validate but "x" does not; the DTD below accepts
        // "a" and "b" because it only asks for text.
        support.write("/schema/items.xsd", "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
            + "<xs:element name=\"items\"><xs:complexType><xs:sequence><xs:element name=\"item\" type=\"xs:int\""
            + " maxOccurs=\"unbounded\"/></xs:sequence></xs:complexType></xs:element></xs:schema>", "UTF-8");
        support.write("/schema/items.dtd", "<!ELEMENT items (item*)><!ELEMENT item (#PCDATA)>", "UTF-8");
    }

    /**
     * Wraps the UTF-8 bytes of the given text as the operation's input map, the form the run
     * method takes for incoming data.
     */
    private static Map input(String xml) throws Exception {
        return AdapterTestSupport.input(new MemoryXmlData(xml.getBytes("UTF-8")));
    }

    @Test
    void validateXmlSchemaPassesValidData() throws Exception {
        Map out = support.run(validation, "validate_xmlschema", input("<items><item>1</item><item>2</item></items>"),
            "SCHEMA=" + support.file("/schema/items.xsd"));
        assertEquals(Boolean.TRUE, out.get("success"));
    }

    @Test
    void validateDtdPassesValidData() throws Exception {
        Map out = support.run(validation, "validate_dtd", input("<items><item>a</item><item>b</item></items>"),
            "SCHEMA=" + support.file("/schema/items.dtd"));
        assertEquals(Boolean.TRUE, out.get("success"));
    }

    @Test
    void invalidDataFailsWithTheErrors() throws Exception {
        // "x" is not an int, so the run throws instead of returning a result. The exception still
        // carries a result map, with success false and an error message expected to name the
        // offending value.
        OperationException e = assertThrows(OperationException.class, () -> support.run(validation, "validate_xmlschema",
            input("<items><item>x</item><item>2</item></items>"), "SCHEMA=" + support.file("/schema/items.xsd")));
        assertEquals(Boolean.FALSE, e.getResult().get("success"));
        assertTrue(String.valueOf(e.getResult().get("error_message")).contains("x"));
    }
}
