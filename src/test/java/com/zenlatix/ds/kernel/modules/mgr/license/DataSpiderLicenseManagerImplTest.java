/*
 * Builds a DataSpiderLicenseManagerImpl over a ModuleContext proxy whose attribute lookups all
 * resolve to one licence path inside a JUnit temporary folder. One case points it at a file that
 * does not exist, the other at three bytes that are not a licence. In both cases init throws
 * LicenseNotFoundException, and the manager afterwards reports no components rather than granting
 * access.
 */
package com.zenlatix.ds.kernel.modules.mgr.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.common.kernel.ModuleAttributes;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.license.LicenseNotFoundException;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The licence checks stay in force: without a readable licence the manager refuses.
 */
class DataSpiderLicenseManagerImplTest {

    /**
     * The folder is fresh for each test, so the missing-file case sees an empty folder.
     */
    @TempDir
    Path tmp;

    private DataSpiderLicenseManagerImpl managerFor(Path file) throws Exception {
        // getString ignores its key and returns the path, so any setting the manager reads as its
        // licence location resolves to this file; other attribute methods return null.
        ModuleAttributes attrs = (ModuleAttributes) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { ModuleAttributes.class },
                (proxy, method, args) -> method.getName().equals("getString") ? file.toString() : null);
        // Every context method, whatever its name, returns attrs.
        ModuleContext context = (ModuleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { ModuleContext.class }, (proxy, method, args) -> attrs);
        DataSpiderLicenseManagerImpl manager = new DataSpiderLicenseManagerImpl();
        // Only the context is set here; each test calls init itself so it can assert the
        // exception.
        manager.setModuleContext(context);
        return manager;
    }

    @Test
    void refusesWithoutLicenceFile() throws Exception {
        // resolve only builds the path and creates no file.
        DataSpiderLicenseManagerImpl manager = managerFor(tmp.resolve("license.dat"));
        assertThrows(LicenseNotFoundException.class, manager::init);
        // After the failed init the checks still throw instead of allowing, whatever package types
        // are passed.
        assertThrows(LicenseNotFoundException.class, () -> manager.checkLicense("CSV", new int[] { 3 }));
        assertThrows(LicenseNotFoundException.class, () -> manager.checkOperation("CSV", "get_data"));
        assertEquals(0, manager.getServerComponents().length);
        assertNull(manager.getComponent(LicenseManager.SERVER_COMPONENT_NAME));
    }

    @Test
    void refusesLicenceFileItCannotDecrypt() throws Exception {
        // The file exists this time, so the refusal comes from reading its content, not from a
        // missing file.
        Path file = Files.write(tmp.resolve("license.dat"), new byte[] { 1, 2, 3 });
        DataSpiderLicenseManagerImpl manager = managerFor(file);
        assertThrows(LicenseNotFoundException.class, manager::init);
        assertFalse(manager.getStandardComponents().length > 0);
    }
}
