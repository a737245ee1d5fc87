/*
 * Covers several framework utilities: password encryption, resolving variable and property
 * references, saving a memento to XML and reading it back, and schema validation. Before any test
 * runs, the home directory property is pointed at a shared temporary folder, and the schema file
 * is later written there.
 */
package com.zenlatix.ds.common.fw;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.memento.MementoObject;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.util.PropertiesUtil;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

class CommonFwTest {

    @TempDir
    static Path home;

    @BeforeAll
    static void setHome() {
        // Set in BeforeAll, so it is already in place before the first test. The static TempDir is
        // shared by all tests of the class.
        System.setProperty("dataspider.home", home.toString());
    }

    @Test
    void encryptsPasswordsSoTheyDecryptAndRefusesOtherText() {
        String sealed = Crypto.encrypt("s3cret");
        assertNotEquals("s3cret", sealed);
        assertEquals("s3cret", Crypto.decrypt(sealed));
        // Text that is not an encrypted value is refused with IllegalArgumentException rather than
        // returned as it is.
        assertThrows(IllegalArgumentException.class, () -> Crypto.decrypt("plain text"));
    }

    @Test
    void resolvesVariablesAndPropertyReferences() {
        // With % as the marker, %dir% and %base% are replaced and %% becomes a single %. The
        // unknown %missing% is kept as written.
        assertEquals("/data/in 100% /x/%missing%",
                VariableUtil.resolveString("%dir%/in 100%% %base%/%missing%", '%', Map.of("dir", "/data", "base", "/x")));
        // Each name is listed once, in order of first appearance, so the repeated dir appears only
        // once.
        assertArrayEquals(new String[] {"dir", "base"}, VariableUtil.getIncludedVariableNames("%dir%/%base%/%dir%"));
        Properties props = new Properties();
        props.setProperty("root", "/opt");
        props.setProperty("lib", "${root}/lib");
        // lib refers to root through ${root}, which is resolved from the same properties object.
        assertEquals("/opt/lib", PropertiesUtil.resolveString("lib", props));
    }

    @Test
    void writesAMementoToXmlAndReadsItBack() throws Exception {
        MementoObject memento = new MementoObject("users");
        // A nested attribute set is reached by key and given its own tag name, a boolean and a
        // list holding one string.
        Attributes user = memento.getAttributes().getAttributes("alice");
        user.setTagName("user");
        user.setBoolean("active", true);
        user.getListAttribute("groups").addString("admin");
        Document doc = XMLUtil.createDocument();
        doc.appendChild(memento.serialize(doc));

        MementoObject read = new MementoObject();
        // The document is turned into text and parsed again, so the round trip goes through the
        // string form and not the in-memory DOM.
        read.deserialize(XMLUtil.parseString(XMLUtil.toString(doc)).getDocumentElement());
        Attributes readUser = read.getAttributes().getAttributes("alice");
        assertEquals(true, readUser.getBoolean("active", false));
        assertEquals("admin", readUser.getListAttribute("groups").getString(0));
        assertEquals("user", readUser.getTagName());
    }

    @Test
    void validatesADocumentAgainstAnXmlSchema() throws Exception {
        // The schema declares a single element, a, of type int, so <a>1</a> validates and <a>x</a>
        // does not.
        Path xsd = home.resolve("a.xsd");
        java.nio.file.Files.writeString(xsd, "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
                + "<xs:element name='a' type='xs:int'/></xs:schema>");
        assertEquals(true, XMLUtil.simpleValidate(XMLUtil.parseString("<a>1</a>"), xsd.toString(),
                XMLUtil.SCHEMA_TYPE_XML_SCHEMA));
        assertEquals(false, XMLUtil.simpleValidate(XMLUtil.parseString("<a>x</a>"), xsd.toString(),
                XMLUtil.SCHEMA_TYPE_XML_SCHEMA));
    }
}
