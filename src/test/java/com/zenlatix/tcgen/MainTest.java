package com.zenlatix.tcgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class MainTest {

    @Test
    void generatesKeysInterfaceAndBundleClass() throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            Main.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        String out = buf.toString(StandardCharsets.UTF_8);
        assertTrue(out.contains("interface LocalKeys {"), out);
        assertTrue(out.contains("String START_NAME = \"start.name\"; //$NON-NLS-1$"), out);
        assertTrue(out.contains("public class LocalStrings extends ListResourceBundle implements LocalKeys, java.io.Serializable {"), out);
        assertTrue(out.contains("public static final String[][] values;"), out);
        assertTrue(out.contains("{END_NAME, \"終了の値\"},"), out);
        assertTrue(out.contains("return values;"), out);
    }

    @Test
    void quotingKeepsATrailingLineBreakOnly() throws Exception {
        assertEquals("\"a\" + System.getProperty(\"line.separator\", \"\\n\")", Util.quote("a\n"));
        assertEquals("\"a\"", Util.quote("a"));
    }

    @Test
    void prohibitedModifierIsRefused() {
        Modifiable m = new Modifiable(java.lang.reflect.Modifier.PUBLIC | java.lang.reflect.Modifier.STATIC, "x");
        assertTrue(m.isPublic() && m.isStatic() && !m.isFinal());
        assertTrue("public static ".equals(m.getModifier()));
        try {
            new Modifiable(java.lang.reflect.Modifier.PUBLIC, "y") {
                @Override
                public boolean isProhibitedModifier(int v) {
                    return java.lang.reflect.Modifier.isPublic(v);
                }
            };
            throw new AssertionError("public accepted");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("public"));
        }
    }
}
