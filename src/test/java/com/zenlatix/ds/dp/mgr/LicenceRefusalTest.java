/*
 * Builds a plug-in folder whose META-INF/module.properties names the transpose module class. It
 * adds a licence manager on which every call throws one LicenseNotFoundException, and a module
 * context that answers four methods and returns null for the rest. The manager's init must rethrow
 * that same exception, and a later getOperationNames must fail with a DataProcessingException that
 * names the folder and has the refusal as its cause.
 */
package com.zenlatix.ds.dp.mgr;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.dp.DataProcessingException;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.license.LicenseNotFoundException;
import com.zenlatix.ds.common.spi.system.DataProcessingModuleUtil;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A plug-in folder whose module the licence manager refuses: the manager keeps the refusal and
 * gives it for every later request.
 */
class LicenceRefusalTest {

	@Test
	void refusedModuleRefusesItsOperations(@TempDir Path dir) throws Exception {
		File folder = dir.resolve("transpose_converter").toFile();
		Files.createDirectories(folder.toPath().resolve("META-INF"));
		Files.writeString(folder.toPath().resolve("META-INF/module.properties"),
				"module.class=com.zenlatix.ds.dp.modules.adapter.transpose.TransposeConverterModuleComponent\n");
		LicenseNotFoundException noLicence = new LicenseNotFoundException("no licence file");
		// Every call, toString included, throws the same instance, so the assertions below can
		// check identity.
		Object licence = Proxy.newProxyInstance(LicenseManager.class.getClassLoader(), new Class[] { LicenseManager.class },
				(p, m, a) -> {
					throw noLicence;
				});
		ModuleContext kernel = (ModuleContext) Proxy.newProxyInstance(ModuleContext.class.getClassLoader(),
				new Class[] { ModuleContext.class }, (p, m, a) -> switch (m.getName()) {
					case "getBaseDir" -> folder;
					case "getModuleName" -> DataProcessingModuleUtil.toModuleNameInstance(folder.getName());
					// getClass() in the lambda is the test class, so the module class is loaded by
					// the test's class loader.
					case "getModuleClassLoader" -> getClass().getClassLoader();
					case "getModuleProxy" -> licence;
					default -> null;
				});

		DataProcessingComponentManager mgr = new DataProcessingComponentManager();
		mgr.setModuleContext(kernel);
		// assertThrows returns what was thrown, and assertSame requires that very instance, not
		// just its type.
		assertSame(noLicence, assertThrows(LicenseNotFoundException.class, mgr::init));
		DataProcessingException refused = assertThrows(DataProcessingException.class, mgr::getOperationNames);
		assertTrue(refused.getMessage().contains("transpose_converter"));
		assertSame(noLicence, refused.getCause());
	}
}
