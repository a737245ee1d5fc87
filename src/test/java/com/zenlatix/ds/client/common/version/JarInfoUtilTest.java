/*
 * Checks how jar manifests are classified as plugin modules or system modules. Each JarInfo is
 * built from four manifest attributes and a path.
 */
package com.zenlatix.ds.client.common.version;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.version.JarInfo;

import java.util.jar.Attributes;

import org.junit.jupiter.api.Test;

class JarInfoUtilTest {

    private static JarInfo jar(String path, String vendor, String specTitle, String implTitle, String implVersion) {
        Attributes a = new Attributes();
        a.put(Attributes.Name.IMPLEMENTATION_VENDOR, vendor);
        a.put(Attributes.Name.SPECIFICATION_TITLE, specTitle);
        a.put(Attributes.Name.IMPLEMENTATION_TITLE, implTitle);
        a.put(Attributes.Name.IMPLEMENTATION_VERSION, implVersion);
        // The JarInfo name is the part of the path after the last slash.
        return new JarInfo(path.substring(path.lastIndexOf('/') + 1), path, a);
    }

    @Test
    void classifiesPluginAndSystemModules() {
        // A plugin jar needs the expected vendor. A jar from another vendor is rejected even with
        // the same layout.
        assertTrue(JarInfoUtil.isPluginModule(jar("plugin/csv.jar", "Zenlatix K.K.", "CSV adapter", "csv", "1.0")));
        assertFalse(JarInfoUtil.isPluginModule(jar("plugin/x.jar", "Other Inc.", "X", "x", "1.0")));
        // The system check accepts the vendor in upper case. The three cases after it fail on a
        // different specification title, an implementation version of N/A, and an unexpanded
        // ${...} placeholder as the title.
        assertTrue(JarInfoUtil.isSystemModule(jar("system/kernel.jar", "ZENLATIX K.K.", "Kernel", "kernel", "4.1")));
        assertFalse(JarInfoUtil.isSystemModule(jar("system/ds.jar", "ZENLATIX K.K.", "DataSpider Core", "ds", "4.1")));
        assertFalse(JarInfoUtil.isSystemModule(jar("system/k.jar", "ZENLATIX K.K.", "Kernel", "k", "N/A")));
        assertFalse(JarInfoUtil.isSystemModule(jar("system/k.jar", "ZENLATIX K.K.", "${spec}", "k", "1.0")));
    }
}
