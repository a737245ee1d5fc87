/*
 * Checks two refusals. A storage resource built with the custom-domain flag true and an empty
 * endpoint must throw a configuration exception with a fixed message. An Azure adapter component
 * whose context hands out a licence manager that always throws must fail its licence check. The
 * second test takes a real module context from AdapterTestSupport and wraps it in a dynamic proxy
 * that swaps only the licence manager.
 */
package com.zenlatix.ds.dp.share.adapter.windowsazure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.license.LicenseException;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.share.adapter.azure.common.operation.AzureAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;

import java.io.File;
import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Azure base component and the storage resource: what they refuse. */
class WindowsAzureStorageTest {

    /**
     * JUnit gives each test a fresh temporary folder, which AdapterTestSupport uses as its root.
     */
    @TempDir
    File root;

    @Test
    void customDomainWithoutEndpointIsRefused() {
        // The empty anonymous body only creates an instance, and nothing else is called, so the
        // exception can only come from the constructor.
        InvalidPropertyConfigurationException e = assertThrows(InvalidPropertyConfigurationException.class,
                () -> new WindowsAzureStorageResource("account", "key", true, "") {
                });
        assertEquals("The endpoint is not specified.", e.getMessage());
    }

    @Test
    void componentWithoutLicenceIsRefused() throws Exception {
        DataProcessingModuleContext base = new AdapterTestSupport(root).moduleContext("azure_blob_adapter");
        // Every method of this licence manager throws, with its first argument cast to String as
        // the message.
        LicenseManager refusing = (LicenseManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { LicenseManager.class }, (p, m, a) -> {
                    throw new LicenseException((String) a[0], new IllegalStateException("no licence"));
                });
        // Only getProxy asked for LicenseManager is diverted. Every other call is passed by
        // reflection to the real context, so the component sees working modules but a refused
        // licence.
        DataProcessingModuleContext context = (DataProcessingModuleContext) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[] { DataProcessingModuleContext.class },
                (p, m, a) -> m.getName().equals("getProxy") && a[0] == LicenseManager.class ? refusing : m.invoke(base, a));
        AzureAdapterModuleComponent component = new AzureAdapterModuleComponent("Azure Blob Storage Adapter") {
        };
        component.setContext(context);
        assertThrows(LicenseException.class, component::checkLicense);
    }
}
