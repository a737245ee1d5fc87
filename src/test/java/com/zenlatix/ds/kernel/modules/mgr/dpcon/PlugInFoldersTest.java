/*
 * Loads each child configuration that the connection manager lists after init, with the system
 * directory property pointing at server/system, and starts each module reflectively through a
 * context proxy, as the kernel does. The licence manager handed to every module is a
 * DataSpiderLicenseManagerImpl that is never given a context or initialised. A module whose init
 * throws LicenseNotFoundException is still added as a child, while any other init failure leaves
 * its folder out. A connection is then opened, and the test checks that an unlicensed module's
 * metadata loads while a licensed module's metadata is refused with that exception as its cause.
 */
package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.ModuleConfiguration;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleObject;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.license.LicenseNotFoundException;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.dp.mgr.RuntimeSupport;
import com.zenlatix.ds.kernel.modules.mgr.license.DataSpiderLicenseManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import com.zenlatix.ds.dp.modules.adapter.ScriptTestSupport;

/**
 * The plug-in folders shipped in the server home, loaded as the kernel loads the connection
 * manager's children, with the licence manager holding no licence.
 */
class PlugInFoldersTest {

	private final LoggingContext log = RuntimeSupport.recordingLog(new ArrayList<>());

	@Test
	void foldersLoadAndLicensedModulesAreRefused() throws Exception {
		// The previous value is kept so the outer finally can restore it, or clear it if it was
		// unset, and other tests in the same JVM are not affected.
		String old = System.getProperty("dataspider.dir.system");
		// The path is relative to the working directory, so the test has to run from a directory
		// that contains server/system.
		System.setProperty("dataspider.dir.system", new File("server/system").getAbsolutePath());
		DataSpiderDataProcessingConnectionManagerImpl manager = new DataSpiderDataProcessingConnectionManagerImpl();
		try {
			LicenseManager licence = new DataSpiderLicenseManagerImpl();
			// The manager's context answers only getModuleProxy, through kernelModule, so a
			// licence lookup returns the same instance the plug-ins receive; every other context
			// call returns null.
			manager.setModuleContext(ScriptTestSupport.proxy(ModuleContext.class, (m, a) ->
					m.equals("getModuleProxy") ? kernelModule((Class) a[0], licence) : null));
			manager.init();
			List<Throwable> refusals = new ArrayList<>();
			for (ModuleConfiguration conf : manager.getChildConfigurations()) {
				Object module = load(conf, licence, refusals);
				// Null means init failed for a reason other than the licence.
				if (module != null) {
					// The child answers getObject with the module, getConf with its configuration
					// and every other method with false.
					manager.addChild(ScriptTestSupport.proxy(ModuleObject.class, (m, a) ->
							m.equals("getObject") ? module : m.equals("getConf") ? conf : false));
				}
			}
			// At least one folder must have been refused for lack of a licence, which shows the
			// checks actually ran.
			assertTrue(refusals.stream().anyMatch(t -> t instanceof LicenseNotFoundException));

			DataProcessingConnection con = manager.getConnection(log);
			try {
				List<String> names = Arrays.asList(con.getModuleNames());
				assertTrue(names.containsAll(List.of("db_util_adapter", "transpose_converter", "printlog_adapter")), names.toString());
				assertTrue(Arrays.asList(con.getMetaData("db_util_adapter").getOperationNames()).contains("check_status_column"));
				// For a refused module, getMetaData throws PlugInException, and the next line
				// requires LicenseNotFoundException as its cause.
				PlugInException refused = assertThrows(PlugInException.class, () -> con.getMetaData("transpose_converter"));
				assertInstanceOf(LicenseNotFoundException.class, refused.getCause());
			} finally {
				con.close();
			}
		} finally {
			// The connection is already closed when this runs; the manager is destroyed before the
			// property is put back.
			manager.destroy();
			if (old == null) {
				System.clearProperty("dataspider.dir.system");
			} else {
				System.setProperty("dataspider.dir.system", old);
			}
		}
	}

	/** The module of a folder, made as the kernel makes it; null when it fails to load. */
	private static Object load(ModuleConfiguration conf, LicenseManager licence, List<Throwable> refusals) throws Exception {
		// The class is loaded and initialised through the configuration's own class loader and
		// needs an accessible no-argument constructor; failures here propagate and fail the test
		// instead of being recorded in refusals.
		Object module = Class.forName(conf.getClassName(), true, conf.getClassLoader()).getDeclaredConstructor().newInstance();
		// Base directory, name and class loader come from the configuration; getModuleProxy
		// returns the licence manager whatever type is asked for.
		ModuleContext context = ScriptTestSupport.proxy(ModuleContext.class, (m, a) -> switch (m) {
			case "getBaseDir" -> conf.getBaseDir();
			case "getModuleName" -> conf.getModuleName();
			case "getModuleClassLoader" -> conf.getClassLoader();
			case "getModuleProxy" -> licence;
			default -> null;
		});
		try {
			// The module's type is known only at run time, so setModuleContext and init are looked
			// up by name and must be public.
			module.getClass().getMethod("setModuleContext", ModuleContext.class).invoke(module, context);
			module.getClass().getMethod("init").invoke(module);
		} catch (java.lang.reflect.InvocationTargetException e) {
			refusals.add(e.getCause());
			// a module refused by its licence stays, as in the kernel; one that fails to load does not
			return e.getCause() instanceof LicenseNotFoundException ? module : null;
		}
		return module;
	}

	/**
	 * A LicenseManager request gets the shared licence manager. Any other type gets a proxy where
	 * getFileFor returns a DSFile at /etc/dpc, listFiles returns an empty array, any method
	 * starting with do runs the Action in its last argument and returns its result, and everything
	 * else returns null.
	 */
	private static Object kernelModule(Class type, LicenseManager licence) {
		return type == LicenseManager.class ? licence : ScriptTestSupport.proxy(type, (m, a) ->
				m.equals("getFileFor") ? new com.zenlatix.ds.common.io.DSFile(1, new com.zenlatix.ds.common.io.FilePath("/etc/dpc"))
						: m.equals("listFiles") ? new com.zenlatix.ds.common.io.DSFile[0]
						: m.startsWith("do") ? ((com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager.Action) a[a.length - 1]).run()
						: null);
	}
}
