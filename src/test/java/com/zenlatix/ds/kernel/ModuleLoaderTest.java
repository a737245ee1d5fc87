package com.zenlatix.ds.kernel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.kernel.ModuleConfiguration;

import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Module descriptors under system/kernel/modules: modules that depend on each other are left out.
 */
class ModuleLoaderTest {

    @TempDir
    Path home;

    private String savedHome;

    @BeforeEach
    void setHome() {
        savedHome = System.getProperty("dataspider.home");
        System.setProperty("dataspider.home", home.toString());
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
    void modulesInACycleOfThreeAreLeftOut() throws Exception {
        module("a", "b");
        module("b", "c");
        module("c", "a");
        module("d", "");
        // a fresh loader, not the shared instance
        Constructor<ModuleLoader> constructor = ModuleLoader.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        ModuleConfiguration[] modules = constructor.newInstance().getModulesByType("systemModule");
        assertEquals(1, modules.length);
        assertEquals("d", modules[0].getModuleName().getType());
    }

    private void module(String name, String depends) throws Exception {
        Path dir = Files.createDirectories(home.resolve("system/kernel/modules/" + name + "/META-INF"));
        Files.writeString(dir.resolve("module.properties"), "module.type=systemModule\nmodule.depends=" + depends + "\n");
    }
}
