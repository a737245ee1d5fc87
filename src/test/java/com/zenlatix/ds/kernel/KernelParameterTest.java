package com.zenlatix.ds.kernel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.zenlatix.ds.common.kernel.ModuleAttributes;
import com.zenlatix.ds.common.kernel.ModuleName;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Kernel parameters: a module's seed file is merged once and removed, values persist in the
 * parameter file, and passwords are stored encrypted.
 */
class KernelParameterTest {

    @TempDir
    Path home;

    private String savedHome;

    @BeforeEach
    void setHome() throws Exception {
        savedHome = System.getProperty("dataspider.home");
        System.setProperty("dataspider.home", home.toString());
        Files.createDirectories(home.resolve("conf"));
    }

    @AfterEach
    void restoreHome() {
        if (savedHome == null) {
            System.clearProperty("dataspider.home");
        } else {
            System.setProperty("dataspider.home", savedHome);
        }
    }

    @Test
    void seedIsMergedOnceAndValuesPersistWithPasswordsEncrypted() throws Exception {
        Path seed = Files.writeString(home.resolve("conf/webcontainer.properties"), "port=7811\n");
        KernelParameter param = new KernelParameter("test.xml");
        ModuleAttributes attrs = param.getModuleAttributes(new ModuleName("webcontainer"));
        assertEquals(7811, attrs.getInt("port", 0));
        assertFalse(Files.exists(seed));
        attrs.setPassword("storepassword", "secret");

        String stored = Files.readString(home.resolve("conf/test.xml"));
        assertFalse(stored.contains("secret"));
        ModuleAttributes reread = new KernelParameter("test.xml").getModuleAttributes(new ModuleName("webcontainer"));
        assertEquals("7811", reread.getString("port"));
        assertEquals("secret", reread.getPassword("storepassword", null));
    }

    @Test
    void aModuleAskedForTwiceKeepsItsValues() throws Exception {
        KernelParameter param = new KernelParameter("test.xml");
        param.getModuleAttributes(new ModuleName("db")).setString("type", "h2");
        assertEquals("h2", param.getModuleAttributes(new ModuleName("db")).getString("type"));
    }
}
