/*
 * Points the appfabric_trigger module at a ServiceBusStandIn through two system properties and
 * then drives it over HTTP. A token is fetched from the ACS address with the issuer name and key,
 * a message is posted to the buffer for the service path, and the reply is taken from the buffer
 * of the message's session. The second case shows that a second task on the same namespace and
 * path is refused even when the path differs only in case, and that after a reload from the same
 * folder both tasks come back disabled. Every test gets a new bus and kernel, which are torn down
 * after it.
 */
package com.zenlatix.ds.kernel.modules.mgr.trigger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microsoft.servicebus.standin.ServiceBusStandIn;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.trigger.appfabric.common.AppFabricTrigger;
import com.zenlatix.ds.trigger.appfabric.common.AppFabricTriggerException;

import java.io.File;
import java.net.URI;
import java.net.URLDecoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The AppFabric trigger listens on a message buffer of the stand-in Service Bus relay (its address
 * a setting), runs the task's script for each message and sends the run's result back to the
 * buffer of the message's session.
 */
class AppFabricTriggerTest {

	@TempDir
	File tmp;

	private ServiceBusStandIn bus;

	private TriggerKernel kernel;

	@BeforeEach
	void start() throws Exception {
		bus = new ServiceBusStandIn();
		// The issuer owner with key matches the issuer that task() sets on every trigger and the
		// one the token request posts.
		bus.addIssuer("owner", "key");
		// Both addresses are MessageFormat patterns that take the namespace as their argument, and
		// they are set before add so they are in place when the module starts.
		System.setProperty("dataspider.trigger.appfabric.servicebus", bus.getServiceBusAddress());
		System.setProperty("dataspider.trigger.appfabric.acs", bus.getAcsAddress());
		kernel = new TriggerKernel(tmp);
		kernel.add("appfabric_trigger");
	}

	@AfterEach
	void stop() throws Exception {
		// The kernel is stopped before the bus is closed, and the properties are cleared last.
		kernel.stop();
		bus.close();
		System.clearProperty("dataspider.trigger.appfabric.servicebus");
		System.clearProperty("dataspider.trigger.appfabric.acs");
	}

	@Test
	void messageRunsTheScriptWithTheTriggerVariablesAndTheResultIsSentBack() throws Exception {
		kernel.manager.addTask(task("relay", "orders"));
		// There is only one task, so index 0 is that task; it has to be enabled for the trigger to
		// listen.
		assertTrue(kernel.manager.isEnabled(kernel.manager.getAllTasksAsRoot()[0]));

		HttpClient http = HttpClient.newHttpClient();
		// The form-encoded reply starts with wrap_access_token, so the token is the text up to the
		// first ampersand, URL-decoded.
		String form = http.send(HttpRequest.newBuilder(URI.create(MessageFormat.format(bus.getAcsAddress(), "ns")))
				.POST(HttpRequest.BodyPublishers.ofString("wrap_name=owner&wrap_password=key&wrap_scope=x")).build(),
				HttpResponse.BodyHandlers.ofString()).body();
		String token = URLDecoder.decode(form.substring("wrap_access_token=".length(), form.indexOf('&')), StandardCharsets.UTF_8);
		String base = MessageFormat.format(bus.getServiceBusAddress(), "ns");
		HttpResponse<String> sent = null;
		// the trigger's thread creates its buffer once it has a token
		for (int i = 0; i < 50 && (sent == null || sent.statusCode() == 404); i++, Thread.sleep(100)) {
			// The message carries session id s1, and the reply is read from that session's buffer
			// below.
			sent = http.send(HttpRequest.newBuilder(URI.create(base + "orders/messages")).header("Authorization", "WRAP access_token=\"" + token + "\"")
					.POST(HttpRequest.BodyPublishers.ofString("<executionRequest><head><sessionId>s1</sessionId></head></executionRequest>"))
					.build(), HttpResponse.BodyHandlers.ofString());
		}
		// 201 shows the buffer accepted the message.
		assertEquals(201, sent.statusCode());

		HttpResponse<String> reply = null;
		// DELETE on messages/head takes the first message off the s1 buffer, with timeout=1, and
		// is retried up to 50 times until it returns 200.
		for (int i = 0; i < 50 && (reply == null || reply.statusCode() != 200); i++) {
			reply = http.send(HttpRequest.newBuilder(URI.create(base + "orders/s1/messages/head?timeout=1"))
					.header("Authorization", "WRAP access_token=\"" + token + "\"").DELETE().build(), HttpResponse.BodyHandlers.ofString());
		}
		assertEquals(200, reply.statusCode());
		assertTrue(reply.body().contains("<sessionId>s1</sessionId>"), reply.body());
		assertTrue(reply.body().contains("<succeeded>true</succeeded>"), reply.body());
		// got:orders comes from the main script's out=got:${in}, with in bound to
		// ${trigger.servicePath}, which is orders.
		assertTrue(reply.body().contains("<result key=\"out\" type=\"string\">got:orders</result>"), reply.body());
	}

	@Test
	void secondTaskOnTheSameServiceIsRefusedAndAtRestartNeitherStarts() throws Exception {
		kernel.manager.addTask(task("first", "orders"));
		// ORDERS differs from orders only in case, and the add is still refused.
		assertThrows(AppFabricTriggerException.class, () -> kernel.manager.addTask(task("second", "ORDERS")));
		kernel.stop();

		// A new kernel on the same folder reloads the tasks stored there, and the refused task
		// comes back as well.
		kernel = new TriggerKernel(tmp);
		kernel.add("appfabric_trigger");
		Map<String, Boolean> enabled = new HashMap<String, Boolean>();
		for (Task task : kernel.manager.getAllTasksAsRoot()) {
			enabled.put(task.getName(), task.isEnabled());
			// The issuer secret is unchanged after the save and reload.
			assertEquals("key", ((AppFabricTrigger) task.getTrigger()).getIssuerSecret());
		}
		// each one finds the other registered on the same service
		assertEquals(Map.of("root@first", false, "root@second", false), enabled);
	}

	/**
	 * Builds a task for the main script of svc with namespace ns, issuer owner and key, user root,
	 * and in bound to the service path.
	 */
	private static Task task(String name, String path) {
		AppFabricTrigger trigger = new AppFabricTrigger();
		trigger.setTriggerName(name);
		trigger.setServiceNamespace("ns");
		trigger.setServicePath(path);
		trigger.setIssuerName("owner");
		trigger.setIssuerSecret("key");
		trigger.setUser("root");
		trigger.setPassword("secret");
		Map<String, String> args = new HashMap<String, String>();
		args.put("in", "${trigger.servicePath}");
		trigger.setArgs(args);
		Task task = new Task("appfabric_trigger", "svc", "main", trigger);
		task.setOwner("root");
		return task;
	}
}
