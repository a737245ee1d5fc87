package com.zenlatix.ds.dp.share.adapter.hulft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.common.kernel.modules.LaunchManager;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.ResourceFactory;
import com.zenlatix.ds.kernel.modules.mgr.launch.DataSpiderLaunchManagerImpl;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** HULFT send and receive through the launch manager and the stand-in HULFT commands of stubs/hulft/bin. */
class HulftAdapterTest {

	@TempDir
	Path root;

	private AdapterTestSupport support;
	private DataProcessingComponentManager mgr;
	private Map<String, ResourceComponent> hulft;

	@BeforeEach
	void setUp() throws Exception {
		Path out = Files.createDirectories(root.resolve("out"));
		Path in = Files.createDirectories(root.resolve("in"));
		Files.writeString(out.resolve("orders.csv"), "1,apple\n2,pear\n");
		Files.writeString(out.resolve("stock.csv"), "apple,3\n");
		Files.writeString(root.resolve("ids"), "ORDERS " + out.resolve("orders.csv") + " " + in.resolve("orders.csv") + "\n"
				+ "STOCK " + out.resolve("stock.csv") + " " + in.resolve("stock.csv") + "\n");
		support = new AdapterTestSupport(root.toFile());
		support.proxies.put(LaunchManager.class, new DataSpiderLaunchManagerImpl());
		mgr = support.register("hulft_adapter", new ResourceFactory[] { new HulftAdapterModuleComponent().getResourceFactories()[0] },
				new HulftSndOperationFactory(), new HulftRcvOperationFactory());
		hulft = new HashMap<>();
		hulft.put("hulft", support.resource(mgr, "hulft_connection", "PATH=" + new File("stubs/hulft/bin").getAbsolutePath(),
				"HULFT_PATH=" + root));
	}

	@Test
	void sendCopiesTheRegisteredFile() throws Exception {
		Map result = support.run(mgr, "send", hulft, (Map) null, "resource=hulft", "fileid=ORDERS", "sync=TRANSFER_SYNC",
				"chooseTime=TIME_DEFAULT", "chooseReciever=RECEIVER_HOST", "hostname=peer", "choosePriority=PRIORITY_DEFAULT");
		assertEquals(0, result.get("exit_status"));
		assertEquals("1,apple\n2,pear\n", Files.readString(root.resolve("in/orders.csv")));
	}

	@Test
	void receiveFetchesTheRegisteredFile() throws Exception {
		support.run(mgr, "receive", hulft, (Map) null, "resource=hulft", "fileid=STOCK", "sync=TRANSFER_SYNC",
				"chooseTime=TIME_DEFAULT", "chooseReciever=RECEIVER_HOST", "hostname=peer", "choosePriority=PRIORITY_DEFAULT");
		assertEquals("apple,3\n", Files.readString(root.resolve("in/stock.csv")));
	}

	@Test
	void oneLauncherSendsTwice() throws Exception {
		OperationContext context = (OperationContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { OperationContext.class }, (p, m, a) -> m.getName().equals("getResource")
						? hulft.get(a[0]).getResource() : m.getName().equals("log") ? support.log
						: m.getName().equals("getProxy") ? support.proxies.get(a[0]) : null);
		HulftLauncher launcher = new HulftLauncher(context, "hulft", new String[] { "utlsend", "-f", "ORDERS" });
		assertEquals(0, launcher.execute().getExitCode());
		Files.delete(root.resolve("in/orders.csv"));
		assertEquals(0, launcher.execute().getExitCode());
		assertEquals("1,apple\n2,pear\n", Files.readString(root.resolve("in/orders.csv")));
	}

	@Test
	void unknownFileIdFails() {
		assertThrows(Exception.class, () -> support.run(mgr, "send", hulft, (Map) null, "resource=hulft", "fileid=NONE",
				"sync=TRANSFER_SYNC", "chooseTime=TIME_DEFAULT", "chooseReciever=RECEIVER_HOST", "hostname=peer",
				"choosePriority=PRIORITY_DEFAULT"));
	}
}
