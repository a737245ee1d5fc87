/*
 * Starts HulftTriggerManager on a TriggerKernel, with its own session manager and script runner
 * session factory entries, and writes a dsserver.xml under a home folder that names the kernel's
 * web port. Each test launches HulftScriptRunner in a separate JVM with that home, the test's
 * class path and transfer-history environment variables, then checks its exit code. A registered
 * trigger id gives exit 0 and the main script output got:ORDERS, taken from FILEID; an id that was
 * never registered gives 172.
 */
package com.zenlatix.ds.kernel.modules.mgr.trigger;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.kernel.modules.cm.hulft.HulftTriggerManager;
import com.zenlatix.ds.kernel.share.modules.DataSpiderSessionManager;
import com.zenlatix.ds.kernel.share.modules.ScriptRunnerSessionFactory;
import com.zenlatix.ds.trigger.hulft.common.HulftConfiguration;
import com.zenlatix.ds.trigger.hulft.common.HulftTrigger;
import com.zenlatix.ds.trigger.hulftscriptrunner.HulftScriptRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import com.zenlatix.ds.dp.modules.adapter.ScriptTestSupport;

/**
 * The classic HULFT trigger (kernel module HulftTriggerManager with its servlet /hulfttrigger) runs
 * beside the trigger plug-ins: HULFT's post-job command HulftScriptRunner, started with the transfer
 * history in its environment, calls the trigger's URL and exits with the script's status.
 */
class HulftTriggerTest {

	@TempDir
	File tmp;

	private TriggerKernel kernel;

	private HulftTriggerManager manager;

	@BeforeEach
	void start() throws Exception {
		kernel = new TriggerKernel(tmp);
		// These are the kernel.share types, which are different classes from the ones
		// TriggerKernel registers, so new map keys are added and the existing entries stay in
		// place.
		Session session = ScriptTestSupport.proxy(Session.class, (m, a) -> m.equals("getDSUser") ? new DSUser("root") : null);
		// doAsRoot runs the Action in its first argument and returns its result; getSession
		// returns a root session.
		kernel.services.put(DataSpiderSessionManager.class, ScriptTestSupport.proxy(DataSpiderSessionManager.class, (m, a) ->
				m.equals("getSession") ? session : m.equals("doAsRoot") ? ((DataSpiderSessionManager.Action) a[0]).run() : null));
		// The container is registered under the kernel.share factory type as well.
		kernel.services.put(ScriptRunnerSessionFactory.class, kernel.container);
		manager = new HulftTriggerManager();
		manager.setModuleContext(kernel.context("hulft_trigger", tmp));
		manager.init();
		manager.startService();
		// The child JVM receives tmp/home as dataspider.home, so this file tells it which web port
		// the kernel is listening on.
		File conf = new File(tmp, "home/conf");
		conf.mkdirs();
		Files.writeString(new File(conf, "dsserver.xml").toPath(), "<root><node><module type=\"webcontainer\">"
				+ "<attribute key=\"port\">" + kernel.webPort + "</attribute></module></node></root>");
	}

	@AfterEach
	void stop() throws Exception {
		// The manager is stopped before the kernel shuts down the web server.
		manager.stopService();
		kernel.stop();
	}

	@Test
	void transferHistoryRunsTheScriptAndTheRunnerExitsWithItsStatus() throws Exception {
		HulftConfiguration config = new HulftConfiguration();
		Map<String, String> args = new HashMap<String, String>();
		args.put("in", "${trigger.FILEID}");
		config.setArgs(args);
		config.setUser("root");
		config.setPassword("secret");
		HulftTrigger trigger = new HulftTrigger("classic", "hulft", "ORDERS", false, "", new String[0], config);
		Task task = new Task("hulft_trigger", "svc", "main", trigger);
		task.setOwner("root");
		manager.addTask(task);

		// The trigger id is read after addTask, and 0 is expected when the script succeeds.
		assertEquals(0, runner(trigger.getTriggerId()));
		// The runner's FILEID=ORDERS reaches ${trigger.FILEID}, so out becomes got:ORDERS.
		assertEquals("got:ORDERS", TriggerKernel.output(manager.getAllTasksAsRoot()[0]));
	}

	@Test
	void unknownTriggerIdEndsTheRunnerWith172() throws Exception {
		// The id nope is never registered.
		assertEquals(172, runner("nope"));
	}

	/** Runs HULFT's post-job command as HULFT does, the transfer history in its environment. */
	private int runner(String triggerId) throws Exception {
		// The child uses the same java binary and class path as the test, and inheritIO sends its
		// output to the test's console.
		ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Ddataspider.home=" + new File(tmp, "home"), "-cp", System.getProperty("java.class.path"),
				HulftScriptRunner.class.getName(), triggerId).inheritIO();
		builder.environment().put("HOST", "host1");
		builder.environment().put("FILEID", "ORDERS");
		builder.environment().put("FILENM", "/in/orders.csv");
		builder.environment().put("STATUS", "0");
		// Blocks until the child exits and returns its exit code.
		return builder.start().waitFor();
	}
}
