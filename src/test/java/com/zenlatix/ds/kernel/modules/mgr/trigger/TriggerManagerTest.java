package com.zenlatix.ds.kernel.modules.mgr.trigger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.auth.DSGroup;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.PresetGroup;
import com.zenlatix.ds.common.io.FileExistsException;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.ModuleConfiguration;
import com.zenlatix.ds.common.kernel.ModuleObject;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.FtpManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderFtpManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderWebContainer;
import com.zenlatix.ds.common.kernel.modules.server.ScriptRunnerSessionFactory;
import com.zenlatix.ds.common.script.ExecutionTypes;
import com.zenlatix.ds.common.spi.config.GlobalResource;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.xmlfw.DataParserFactory;
import com.zenlatix.ds.common.spi.system.DataProcessingModuleUtil;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.RuntimeSupport;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.modules.adapter.csv.CSVAdapterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.db.util.DBUtilAdapterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.postgresql12.PostgreSQL12AdapterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.xslt.ConvertOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.TestDatabase;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponent;
import com.zenlatix.ds.kernel.modules.container.sr.ServiceArchive;
import com.zenlatix.ds.kernel.modules.mgr.dpcon.DataSpiderDataProcessingConnectionManagerImpl;
import com.zenlatix.ds.kernel.modules.mgr.ftp.DataSpiderFtpManagerImpl;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.trigger.database.common.DatabaseTriggerImpl;
import com.zenlatix.ds.trigger.file.common.FileTrigger;
import com.zenlatix.ds.trigger.file.common.FileTriggerImpl;
import com.zenlatix.ds.trigger.ftptrigger.FtpTrigger;
import com.zenlatix.ds.trigger.http.common.HttpTriggerImpl;
import com.zenlatix.ds.trigger.hulftscript.common.HulftScriptTriggerImpl;
import com.zenlatix.ds.trigger.sap.common.SapTriggerImpl;
import com.zenlatix.ds.trigger.sapbc.common.SapBCTriggerImpl;
import com.zenlatix.ds.trigger.schedule.common.HolidayImpl;
import com.zenlatix.ds.trigger.schedule.common.IntervalScheduleTrigger;
import com.zenlatix.ds.trigger.schedule.common.MonthlyScheduleTrigger;
import com.zenlatix.ds.trigger.schedule.common.ScheduleTrigger;
import com.zenlatix.ds.trigger.schedule.common.YearlyScheduleTrigger;
import com.zenlatix.ds.trigger.webservices.common.WebServicesTrigger;
import com.zenlatix.ds.trigger.webservices.common.WebServicesTriggerImpl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import com.zenlatix.ds.dp.modules.adapter.ScriptTestSupport;

/**
 * Trigger plug-ins of the server home, loaded and started as the trigger manager does, fire the
 * script their tasks name.
 */
class TriggerManagerTest {

	@TempDir
	File tmp;

	/** An order of two items, one name holding "&amp;". */
	private static final String ORDER = "<order id=\"7\"><item name=\"A &amp; B\"/><item name=\"C\"/></order>";

	private TriggerKernel kernel;

	private DataSpiderDataProcessingConnectionManagerImpl dpcm;

	@AfterEach
	void stop() throws Exception {
		if (kernel != null) {
			kernel.stop();
		}
		if (dpcm != null) {
			dpcm.destroy();
		}
	}

	@Test
	void fileTriggerRunsScriptForNewFileAndDeletesIt() throws Exception {
		kernel = new TriggerKernel(tmp);
		kernel.add("file_trigger");
		File in = new File(tmp, "in");
		in.mkdirs();
		File csv = new File(in, "a.txt");
		Files.writeString(csv.toPath(), "x");

		Task task = fileTask("watch", in);
		kernel.manager.addTask(task);
		Task registered = kernel.manager.getAllTasksAsRoot()[0];
		assertEquals("got:a.txt", TriggerKernel.output(registered));
		for (int i = 0; i < 50 && csv.exists(); i++) {
			Thread.sleep(100);
		}
		assertFalse(csv.exists());
		assertTrue(new File(tmp, "fs/etc/file_trigger/root@watch").isFile());
	}

	@Test
	void disabledTaskDoesNotFireAndTasksSurviveARestart() throws Exception {
		kernel = new TriggerKernel(tmp);
		kernel.add("file_trigger");
		File in = new File(tmp, "in");
		in.mkdirs();
		Task task = fileTask("idle", in);
		kernel.manager.addTask(task);
		kernel.manager.setEnabled(task, false);
		Files.writeString(new File(in, "b.txt").toPath(), "x");
		Thread.sleep(2500);
		assertNull(kernel.manager.getAllTasksAsRoot()[0].getResult());
		assertFalse(kernel.manager.isEnabled(task));
		kernel.stop();

		kernel = new TriggerKernel(tmp);
		kernel.add("file_trigger");
		Task[] tasks = kernel.manager.getAllTasksAsRoot();
		assertEquals(1, tasks.length);
		assertEquals("root@idle", tasks[0].getName());
		assertFalse(tasks[0].isEnabled());
		assertEquals(in.getPath() + File.separator + "*.txt", ((FileTrigger) tasks[0].getTrigger()).getWatchFile());
	}

	@Test
	void duplicateTaskNameIsRefused() throws Exception {
		kernel = new TriggerKernel(tmp);
		kernel.add("file_trigger");
		kernel.manager.addTask(fileTask("same", tmp));
		assertThrows(FileExistsException.class, () -> kernel.manager.addTask(fileTask("same", tmp)));
	}

	@Test
	void scheduleTriggerRunsScriptEverySecond() throws Exception {
		kernel = new TriggerKernel(tmp);
		kernel.add("schedule_trigger");
		Map<String, String> args = new HashMap<String, String>();
		args.put("in", "tick");
		IntervalScheduleTrigger trigger = new IntervalScheduleTrigger("ticker", new HolidayImpl(null), null, null,
				ScheduleTrigger.HOLIDAY_OPERATION_TYPE_PERFORM, args, new HashMap<String, String>(), "0000", "2359", "000001", true,
				"root", "secret");
		kernel.manager.addTask(task("schedule_trigger", trigger));
		assertEquals("got:tick", TriggerKernel.output(kernel.manager.getAllTasksAsRoot()[0]));
	}

	@Test
	void badScheduleIsRefused() {
		assertThrows(IllegalArgumentException.class, () -> new IntervalScheduleTrigger("bad", new HolidayImpl(null), null, null,
				7, new HashMap<String, String>(), new HashMap<String, String>(), "0000", "2359", "000001", true, "root", "secret"));
	}

	@Test
	void yearlyScheduleOnFebruary29RunsOnTheLastDayOfFebruaryEachYear() throws Exception {
		YearlyScheduleTrigger trigger = new YearlyScheduleTrigger("leap", new HolidayImpl(null), null, null,
				ScheduleTrigger.HOLIDAY_OPERATION_TYPE_PERFORM, new HashMap<String, String>(), new HashMap<String, String>(), "0229", "1200",
				"root", "secret");
		Calendar next = Calendar.getInstance();
		for (int i = 0; i < 4; i++) {
			next.setTime(trigger.nextExecuteDate());
			assertEquals(Calendar.FEBRUARY, next.get(Calendar.MONTH));
			assertEquals(next.getActualMaximum(Calendar.DAY_OF_MONTH), next.get(Calendar.DAY_OF_MONTH));
		}
	}

	@Test
	void monthlyTaskKeepsItsOutputs() throws Exception {
		kernel = new TriggerKernel(tmp);
		kernel.add("schedule_trigger");
		Map<String, String> output = new HashMap<String, String>();
		output.put("total", "sum");
		MonthlyScheduleTrigger trigger = new MonthlyScheduleTrigger("monthly", new HolidayImpl(null), null, null,
				ScheduleTrigger.HOLIDAY_OPERATION_TYPE_PERFORM, new HashMap<String, String>(), output, 15,
				MonthlyScheduleTrigger.OPERATION_NONE, "1200", "root", "secret");
		Task task = task("schedule_trigger", trigger);
		kernel.manager.addTask(task);
		assertEquals(output, kernel.manager.getAllTasksAsRoot()[0].getTrigger().getOutput());
		// the schedule module keeps its tasks in a static list, which outlives this kernel
		kernel.manager.removeTask(task);
	}

	@Test
	void monthlyTaskKeepsItsOutputsThroughItsProperties() throws Exception {
		kernel = new TriggerKernel(tmp);
		kernel.add("schedule_trigger");
		Map<String, String> output = new HashMap<String, String>();
		output.put("out", "sum");
		Task task = task("schedule_trigger", new MonthlyScheduleTrigger("monthly", new HolidayImpl(null), null, null,
				ScheduleTrigger.HOLIDAY_OPERATION_TYPE_PERFORM, new HashMap<String, String>(), output, 15,
				MonthlyScheduleTrigger.OPERATION_NONE, "1200", "root", "secret"));
		kernel.manager.configureTask(task, kernel.manager.toProperties(task));
		assertEquals(output, task.getTrigger().getOutput());
	}

	/** A task's properties, given back to configureTask, keep the values of its script's inputs. */
	@Test
	void fileTaskKeepsItsArgumentsThroughItsProperties() throws Exception {
		kernel = new TriggerKernel(tmp);
		kernel.add("file_trigger");
		Task task = fileTask("watch", tmp);
		kernel.manager.configureTask(task, kernel.manager.toProperties(task));
		assertEquals(Map.of("in", "${trigger.filename}"), task.getTrigger().getArgs());
	}

	@Test
	void httpTaskKeepsItsExecutionOptionsThroughItsProperties() throws Exception {
		kernel = new TriggerKernel(tmp);
		kernel.add("http_trigger");
		Task task = task("http_trigger", new HttpTriggerImpl("web", "/hello", null, null, "UTF-8", "text/plain", false, false, null,
				"UTF-8", new HashMap<String, String>(), new HashMap<String, String>(), "root", "secret"));
		task.setType(ExecutionTypes.PRODUCTION);
		task.setTypeSwitchEnabled(true);
		task.setXMLLogEnabled(false);
		kernel.manager.configureTask(task, kernel.manager.toProperties(task));
		assertEquals(ExecutionTypes.PRODUCTION, task.getType());
		assertTrue(task.isTypeSwitchEnabled());
		assertFalse(task.isXMLLogEnabled());
	}

	@Test
	void httpTriggerAnswersWithScriptOutput() throws Exception {
		kernel = new TriggerKernel(tmp);
		kernel.add("http_trigger");
		Map<String, String> args = new HashMap<String, String>();
		args.put("in", "");
		Map<String, String> output = new HashMap<String, String>();
		output.put("out", "${trigger.outputData}");
		kernel.manager.addTask(task("http_trigger", new HttpTriggerImpl("web", "/hello", null, null, "UTF-8", "text/plain", false,
				false, null, "UTF-8", args, output, "root", "secret")));
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + kernel.webPort + "/dataspider/trigger/hello?in=web")
				.openConnection();
		assertEquals(200, http.getResponseCode());
		try (InputStream in = http.getInputStream()) {
			assertEquals("got:web", new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
		}
		HttpURLConnection missing = (HttpURLConnection) new URL("http://127.0.0.1:" + kernel.webPort + "/dataspider/trigger/nope")
				.openConnection();
		assertEquals(404, missing.getResponseCode());
	}

	/** An HTTP task that maps none of its script's outputs answers 200 with an empty body. */
	@Test
	void httpTriggerAnswersWhenScriptOutputIsNotMapped() throws Exception {
		kernel = new TriggerKernel(tmp);
		kernel.add("http_trigger");
		kernel.manager.addTask(task("http_trigger", new HttpTriggerImpl("quiet", "/quiet", null, null, "UTF-8", "text/plain", false,
				false, null, "UTF-8", new HashMap<String, String>(Map.of("in", "")), new HashMap<String, String>(), "root", "secret")));
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + kernel.webPort + "/dataspider/trigger/quiet?in=web")
				.openConnection();
		assertEquals(200, http.getResponseCode());
	}

	/** An HTTP task with an error page whose script cannot be run forwards to that page. */
	@Test
	void httpTriggerForwardsToItsErrorPageWhenTheScriptCannotRun() throws Exception {
		kernel = new TriggerKernel(tmp);
		kernel.add("http_trigger");
		((DataSpiderWebContainer) kernel.services.get(DataSpiderWebContainer.class)).addServlet("/failed", new HttpServlet() {
			protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
				response.getWriter().write("failed");
			}
		});
		Task task = task("http_trigger", new HttpTriggerImpl("broken", "/broken", null, "/failed", "UTF-8", "text/plain", false, false,
				null, "UTF-8", new HashMap<String, String>(), new HashMap<String, String>(), "root", "secret"));
		task.setScriptName("missing");
		kernel.manager.addTask(task);
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + kernel.webPort + "/dataspider/trigger/broken")
				.openConnection();
		assertEquals(500, http.getResponseCode());
		try (InputStream in = http.getErrorStream()) {
			assertEquals("failed", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	@Test
	void webServicesTriggerAnswersSoapCallWithScriptOutput() throws Exception {
		kernel = new TriggerKernel(tmp);
		kernel.add("ws_trigger");
		Map<String, String> args = new HashMap<String, String>();
		args.put("in", "");
		Map<String, String> types = new HashMap<String, String>();
		types.put("in", "string");
		Map<String, String> outTypes = new HashMap<String, String>();
		outTypes.put("out", "string");
		kernel.manager.addTask(task("ws_trigger", new WebServicesTriggerImpl("soap", "/dataspider/webServices/echo",
				WebServicesTrigger.IoType.BODY_PARAMETER, "run", "urn:echo", WebServicesTrigger.WsdlStyle.DOCUMENT_LITERAL, true, "",
				types, outTypes, args, new HashMap<String, String>(), "root", "secret")));
		String body = soap("echo", "<in>soap</in>");
		assertTrue(body.contains(">got:soap</out>"), body);
	}

	/**
	 * A web services task whose script fills its XML output through an XSLT step from the XML text
	 * of its input answers with that XML.
	 */
	@Test
	void webServicesTriggerAnswersWithXmlOfAnAdapterStep() throws Exception {
		kernel = new TriggerKernel(tmp);
		withXslt();
		kernel.add("ws_trigger");
		Task task = task("ws_trigger", new WebServicesTriggerImpl("sum", "/dataspider/webServices/sum", WebServicesTrigger.IoType.BODY_PARAMETER,
				"run", "urn:echo", WebServicesTrigger.WsdlStyle.DOCUMENT_LITERAL, true, "", new HashMap<String, String>(Map.of("doc", "XML")),
				new HashMap<String, String>(Map.of("summary", "XML")), new HashMap<String, String>(Map.of("doc", "")),
				new HashMap<String, String>(), "root", "secret"));
		task.setScriptName("sum");
		kernel.manager.addTask(task);
		String body = soap("sum", "<doc>" + ORDER.replace("&", "&amp;").replace("<", "&lt;") + "</doc>");
		String summary = XMLUtil.parseString(body).getElementsByTagNameNS("*", "summary").item(0).getTextContent();
		assertTrue(summary.contains("<summary><n>A &amp; B</n><n>C</n></summary>"), body);
	}

	/** An HTTP task answers with the document of its script's XML output variable as XML. */
	@Test
	void httpTriggerAnswersWithXmlOfAnXmlVariable() throws Exception {
		kernel = new TriggerKernel(tmp);
		withXslt();
		kernel.add("http_trigger");
		Task task = task("http_trigger", new HttpTriggerImpl("sum", "/sum", null, null, "UTF-8", "", false, false, null, "UTF-8",
				new HashMap<String, String>(Map.of("doc", "${trigger.inputData}")),
				new HashMap<String, String>(Map.of("summary", "${trigger.outputData}")), "root", "secret"));
		task.setScriptName("sum");
		kernel.manager.addTask(task);
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + kernel.webPort + "/dataspider/trigger/sum").openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
		try (OutputStream out = http.getOutputStream()) {
			out.write(ORDER.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, http.getResponseCode());
		assertTrue(http.getContentType().startsWith("text/xml"), http.getContentType());
		try (InputStream in = http.getInputStream()) {
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(body.contains("<summary><n>A &amp; B</n><n>C</n></summary>"), body);
		}
	}

	/**
	 * A script reading the CSV file /in/t.csv into its xml output tbl, through HTTP (text/xml) and
	 * web services tasks: each answers with the table's XML.
	 */
	@Test
	void triggersAnswerWithXmlOfTableDataInAnXmlOutput() throws Exception {
		kernel = new TriggerKernel(tmp);
		AdapterTestSupport csv = new AdapterTestSupport(tmp);
		csv.proxies.put(LicenseManager.class, ScriptTestSupport.proxy(LicenseManager.class, (m, a) -> true));
		CSVAdapterModuleComponent component = new CSVAdapterModuleComponent();
		component.setContext(csv.moduleContext("csv_adapter"));
		withAdapter("csv_adapter", csv.register("csv_adapter", component.getOperationFactories()));
		csv.write("/in/t.csv", "1,apple\n2,pear\n", "UTF-8");
		kernel.container.deploy("csv", "csv.jar", ServiceArchive.of("""
			<project name="csv"><script name="read"><variable name="tbl" type="xml" input="false" output="true"/>
			 <flow label="main"><component kind="DataProcessingCall" id="r1" name="read">
			  <property key="module">csv_adapter</property><property key="operation">get_data</property><property key="output">tbl</property>
			  <operationProperty key="FILE_PATH::value">/in/t.csv</operationProperty><operationProperty key="CHARSET::value">UTF-8</operationProperty>
			  <operationProperty key="COLUMNS[0].COLUMN_NAME::value">id</operationProperty>
			  <operationProperty key="COLUMNS[1].COLUMN_NAME::value">name</operationProperty>
			 </component></flow></script></project>"""));
		kernel.add("http_trigger");
		kernel.add("ws_trigger");
		Task httpTask = new Task("http_trigger", "csv", "read", new HttpTriggerImpl("tbl", "/tbl", null, null, "UTF-8", "text/xml", false,
				false, null, "UTF-8", new HashMap<String, String>(), new HashMap<String, String>(Map.of("tbl", "${trigger.outputData}")),
				"root", "secret"));
		Task wsTask = new Task("ws_trigger", "csv", "read", new WebServicesTriggerImpl("tbl", "/dataspider/webServices/tbl",
				WebServicesTrigger.IoType.BODY_PARAMETER, "run", "urn:echo", WebServicesTrigger.WsdlStyle.DOCUMENT_LITERAL, true, "",
				new HashMap<String, String>(), new HashMap<String, String>(Map.of("tbl", "XML")), new HashMap<String, String>(),
				new HashMap<String, String>(), "root", "secret"));
		for (Task task : List.of(httpTask, wsTask)) {
			task.setOwner("root");
			kernel.manager.addTask(task);
		}
		String rows = "<row><column>1</column><column>apple</column></row><row><column>2</column><column>pear</column></row></table>";
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + kernel.webPort + "/dataspider/trigger/tbl").openConnection();
		assertEquals(200, http.getResponseCode());
		assertTrue(http.getContentType().startsWith("text/xml"), http.getContentType());
		try (InputStream in = http.getInputStream()) {
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(body.contains(rows), body);
		}
		String body = soap("tbl", "");
		assertTrue(XMLUtil.parseString(body).getElementsByTagNameNS("*", "tbl").item(0).getTextContent().contains(rows), body);
	}

	/** The connection manager of the kernel, with the XSLT converter past its licence check. */
	private void withXslt() throws Exception {
		withAdapter("xslt_converter", new AdapterTestSupport(tmp).register("xslt_converter", new ConvertOperationFactory()));
	}

	/** The connection manager of the kernel, with the module of an adapter. */
	private void withAdapter(String name, DataProcessingComponentManager module) throws Exception {
		dpcm = new DataSpiderDataProcessingConnectionManagerImpl();
		dpcm.setModuleContext(kernel.context("dpcon", tmp));
		dpcm.init();
		addAdapter(dpcm, name, module);
		kernel.services.put(DataProcessingConnectionManager.class, dpcm);
	}

	/** Calls "run" of the web services task at /dataspider/webServices/NAME with the parameters; gives the 200 answer. */
	private String soap(String name, String parameters) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + kernel.webPort + "/dataspider/webServices/" + name)
				.openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
		http.setRequestProperty("SOAPAction", "run");
		try (OutputStream out = http.getOutputStream()) {
			out.write(("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
					+ "<run xmlns=\"urn:echo\">" + parameters + "</run></soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8));
		}
		int code = http.getResponseCode();
		try (InputStream in = code == 200 ? http.getInputStream() : http.getErrorStream()) {
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertEquals(200, code, body);
			return body;
		}
	}

	@Test
	void ftpTriggerRunsScriptForUploadedFile() throws Exception {
		kernel = new TriggerKernel(tmp);
		System.setProperty("dataspider.dir.ftp", new File(tmp, "ftp").getPath());
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		kernel.attributes.put("startoptionenabled", true);
		kernel.attributes.put("port", port);
		DSUser root = new DSUser("root");
		root.addGroup(new DSGroup(PresetGroup.ROOT.getName()), true, false);
		kernel.services.put(UserManager.class, ScriptTestSupport.proxy(UserManager.class, (m, a) -> m.equals("validatePassword") ? true
				: m.equals("getUserFor") ? root : m.equals("selectUsers") ? new String[] { "root" } : null));
		DataSpiderFtpManagerImpl ftp = new DataSpiderFtpManagerImpl();
		ftp.setModuleContext(kernel.context("ftp", tmp));
		kernel.services.put(FtpManager.class, ftp);
		kernel.services.put(DataSpiderFtpManager.class, ftp);
		ftp.startService();
		try {
			kernel.add("ftp_trigger");
			FtpTrigger trigger = new FtpTrigger();
			trigger.setTriggerName("upload");
			trigger.setFtpUser("root");
			trigger.setRemoteFiles(new String[] { "/*.txt" });
			Map<String, String> args = new HashMap<String, String>();
			args.put("in", "${trigger.uploadedFileName}");
			trigger.setArgs(args);
			trigger.setUser("root");
			trigger.setPassword("secret");
			kernel.manager.addTask(task("ftp_trigger", trigger));
			FTPClient client = new FTPClient();
			client.connect("127.0.0.1", port);
			assertTrue(client.login("root", "secret"));
			client.enterLocalPassiveMode();
			assertTrue(client.storeFile("c.txt", new ByteArrayInputStream("x".getBytes(StandardCharsets.UTF_8))));
			client.disconnect();
			assertEquals("got:c.txt", TriggerKernel.output(kernel.manager.getAllTasksAsRoot()[0]));
		} finally {
			ftp.stopService();
		}
	}

	/** An FTP task removed through a copy read before its trigger was renamed leaves no task file behind. */
	@Test
	void ftpTaskRemovedThroughCopyOlderThanRenameLeavesNoFile() throws Exception {
		kernel = new TriggerKernel(tmp);
		kernel.services.put(DataSpiderFtpManager.class, ScriptTestSupport.proxy(DataSpiderFtpManager.class, (m, a) -> null));
		kernel.add("ftp_trigger");
		Task task = task("ftp_trigger", ftpTrigger("before"));
		kernel.manager.addTask(task);
		Task renamed = new Task(task.getTaskId(), "ftp_trigger", "svc", "default", "main", Task.STATUS_ENABLED, ftpTrigger("after"));
		renamed.setOwner("root");
		kernel.manager.updateTask(renamed);
		assertTrue(new File(tmp, "fs/etc/ftp_trigger/root@after").isFile());
		kernel.manager.removeTask(task);
		assertFalse(new File(tmp, "fs/etc/ftp_trigger/root@after").exists());
		assertEquals(0, kernel.manager.getAllTasksAsRoot().length);
	}

	@Test
	void ftpTaskRenamedToATakenNameIsKept() throws Exception {
		kernel = new TriggerKernel(tmp);
		kernel.services.put(DataSpiderFtpManager.class, ScriptTestSupport.proxy(DataSpiderFtpManager.class, (m, a) -> null));
		kernel.add("ftp_trigger");
		kernel.manager.addTask(task("ftp_trigger", ftpTrigger("a")));
		Task b = task("ftp_trigger", ftpTrigger("b"));
		kernel.manager.addTask(b);
		Task renamed = SerializationUtils.clone(b);
		renamed.getTrigger().setTriggerName("a");
		assertThrows(FileExistsException.class, () -> kernel.manager.updateTask(renamed));
		assertTrue(new File(tmp, "fs/etc/ftp_trigger/root@b").isFile());
		assertEquals(2, kernel.manager.getAllTasksAsRoot().length);
	}

	private static FtpTrigger ftpTrigger(String name) {
		FtpTrigger trigger = new FtpTrigger();
		trigger.setTriggerName(name);
		trigger.setFtpUser("root");
		trigger.setRemoteFiles(new String[] { "/*.txt" });
		trigger.setArgs(new HashMap<String, String>());
		trigger.setUser("root");
		trigger.setPassword("secret");
		return trigger;
	}

	@Test
	void sapBCTriggerRunsScriptForPostedBusinessDocument() throws Exception {
		kernel = new TriggerKernel(tmp);
		kernel.add("sapbc_trigger");
		Map<String, String> args = new HashMap<String, String>();
		args.put("doc", "${trigger.standardInput}");
		Map<String, String> output = new HashMap<String, String>();
		output.put("doc", "${trigger.standardOutput}");
		Task task = task("sapbc_trigger", new SapBCTriggerImpl("bc", "/orders", true, "root", "secret", args, output));
		task.setScriptName("xml");
		kernel.manager.addTask(task);
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + kernel.webPort + "/dataspider/sapbc/orders")
				.openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/x-sap.busdoc");
		http.setRequestProperty("X-tid", "0A0B0C");
		try (OutputStream out = http.getOutputStream()) {
			out.write("<IDOC><E1>42</E1></IDOC>".getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, http.getResponseCode());
		try (InputStream in = http.getInputStream()) {
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(body.contains("<E1>42</E1>"), body);
		}
	}

	@Test
	void databaseTriggerRunsScriptForRowsOfAStatusAndResetsThem() throws Exception {
		TestDatabase.sql("DROP TABLE IF EXISTS trg_orders", "CREATE TABLE trg_orders (id int PRIMARY KEY, name varchar(20), status int)",
				"INSERT INTO trg_orders VALUES (1, 'alice', 1), (2, 'bob', 0)");
		kernel = new TriggerKernel(tmp);
		DataSpiderDataProcessingConnectionManagerImpl dpcm = new DataSpiderDataProcessingConnectionManagerImpl();
		dpcm.setModuleContext(kernel.context("dpcon", tmp));
		dpcm.init();
		addAdapter(dpcm, "db_util_adapter", new DBUtilAdapterModuleComponent());
		addAdapter(dpcm, "postgresql12_adapter", new PostgreSQL12AdapterModuleComponent());
		PoolConf pool = new PoolConf("pg_pool");
		pool.setModuleName("postgresql12_adapter");
		pool.setResourceName("jdbc_thin_connection");
		pool.setResourceProperties(Map.of("HOST", TestDatabase.HOST, "PORT", TestDatabase.PORT, "DB_SERVICE", TestDatabase.DB,
				"USER", TestDatabase.USER, "PASSWORD", Crypto.encrypt(TestDatabase.PASSWORD)));
		pool.setMaxCapacity(2);
		dpcm.definePool(pool, "default");
		kernel.services.put(DataProcessingConnectionManager.class, dpcm);
		try {
			kernel.add("database_trigger");
			Map<String, String> args = new HashMap<String, String>();
			args.put("doc", "");
			Task task = task("database_trigger", new DatabaseTriggerImpl("orders", "pg_pool", "trg_orders", "status",
					new Boolean[] { true, false, false }, 1, 0, new String[] { "0", "1", "2", "3", "9" }, args,
					new HashMap<String, String>(), "root", "secret", true));
			task.setScriptName("xml");
			kernel.manager.addTask(task);
			Task registered = kernel.manager.getAllTasksAsRoot()[0];
			for (int i = 0; i < 100 && registered.getResult() == null; i++) {
				Thread.sleep(100);
			}
			assertTrue(registered.getResult().isSucceeded());
			List<String> names = new ArrayList<String>();
			try (TableRowIterator rows = DataParserFactory.newTableRowIterator(registered.getResult().getResultData().get("doc"))) {
				while (rows.hasNext()) {
					names.add(rows.next().getColumn(1).getStringValue());
				}
			}
			assertEquals(List.of("alice"), names);
			for (int i = 0; i < 50 && !TestDatabase.query("SELECT status FROM trg_orders WHERE id = 1").get(0).get(0).equals("0"); i++) {
				Thread.sleep(100);
			}
			assertEquals(List.of(List.of("1", "0"), List.of("2", "0")), TestDatabase.query("SELECT id, status FROM trg_orders ORDER BY id"));
		} finally {
			kernel.stop();
			dpcm.destroy();
		}
	}

	private static void addAdapter(DataSpiderDataProcessingConnectionManagerImpl dpcm, String name, DataProcessingModuleComponent component)
			throws Exception {
		addAdapter(dpcm, name, RuntimeSupport.registered(name, component, RuntimeSupport.recordingLog(new ArrayList<>())));
	}

	private static void addAdapter(DataSpiderDataProcessingConnectionManagerImpl dpcm, String name, DataProcessingComponentManager module)
			throws Exception {
		ModuleConfiguration conf = ScriptTestSupport.proxy(ModuleConfiguration.class, (m, a) ->
				m.equals("getModuleName") ? DataProcessingModuleUtil.toModuleNameInstance(name) : null);
		dpcm.addChild(ScriptTestSupport.proxy(ModuleObject.class, (m, a) -> m.equals("getObject") ? module : m.equals("getConf") ? conf : false));
	}

	@Test
	void sapTriggerRunsScriptForEventAndRepliesThroughTheBroker() throws Exception {
		BrokerService broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.addConnector("tcp://127.0.0.1:0");
		broker.start();
		String url = broker.getTransportConnectors().get(0).getPublishableConnectString();
		File eics = new File(tmp, "eics.properties");
		Files.writeString(eics.toPath(), "jms.providerurl=" + url + "\n"
				+ "jms.initialcontextfactory=org.apache.activemq.jndi.ActiveMQInitialContextFactory\n"
				+ "jms.event.topic=dynamicTopics/EICS.EVENT\njms.event.topic.conn.factory=ConnectionFactory\n"
				+ "jms.event.response.topic=dynamicTopics/EICS.RESPONSE\njms.event.response.topic.conn.factory=ConnectionFactory\n"
				+ "component.names=ORDERS\ncomponent.ORDERS.events=CREATED\ncomponent.ORDERS.CREATED.replytype=1\n");
		System.setProperty("eics.config", eics.getPath());
		javax.jms.Connection jms = new ActiveMQConnectionFactory(url).createConnection();
		try {
			kernel = new TriggerKernel(tmp);
			kernel.add("sap_trigger");
			Map<String, String> args = new HashMap<String, String>();
			args.put("doc", "${trigger.standardInput}");
			Map<String, String> output = new HashMap<String, String>();
			output.put("doc", "${trigger.standardOutput}");
			Task task = task("sap_trigger", new SapTriggerImpl("sap", "root", "secret", args, output, "ORDERS", "CREATED"));
			task.setScriptName("xml");
			kernel.manager.addTask(task);

			jms.start();
			Session session = jms.createSession(false, Session.AUTO_ACKNOWLEDGE);
			MessageConsumer replies = session.createConsumer(session.createTopic("EICS.RESPONSE"));
			TextMessage event = session.createTextMessage("<ORDER><ID>7</ID></ORDER>");
			event.setStringProperty("EICSFilter", "ORDERS.CREATED");
			event.setJMSCorrelationID("c-1");
			session.createProducer(session.createTopic("EICS.EVENT")).send(event);
			Message reply = replies.receive(10000);
			assertEquals("c-1", reply.getJMSCorrelationID());
			assertTrue(((TextMessage) reply).getText().contains("<ID>7</ID>"), ((TextMessage) reply).getText());
		} finally {
			jms.close();
			broker.stop();
			System.clearProperty("eics.config");
		}
	}

	@Test
	void sapTriggerDoesNotReplyWithAnEarlierResultWhenTheScriptCannotRun() throws Exception {
		BrokerService broker = sapBroker();
		javax.jms.Connection jms = new ActiveMQConnectionFactory(broker.getTransportConnectors().get(0).getPublishableConnectString())
				.createConnection();
		try {
			kernel = new TriggerKernel(tmp);
			kernel.add("sap_trigger");
			kernel.manager.addTask(sapTask());
			jms.start();
			Session session = jms.createSession(false, Session.AUTO_ACKNOWLEDGE);
			MessageConsumer replies = session.createConsumer(session.createTopic("EICS.RESPONSE"));
			sapEvent(session, "7", "c-1");
			assertTrue(((TextMessage) replies.receive(10000)).getText().contains("<ID>7</ID>"));
			// the trigger's user can no longer open a script runner session
			kernel.services.put(ScriptRunnerSessionFactory.class, ScriptTestSupport.proxy(ScriptRunnerSessionFactory.class, (m, a) -> {
				throw new Exception("login refused");
			}));
			sapEvent(session, "8", "c-2");
			Message reply = replies.receive(10000);
			assertEquals("c-2", reply.getJMSCorrelationID());
			assertFalse(((TextMessage) reply).getText().contains("<ID>7</ID>"), ((TextMessage) reply).getText());
		} finally {
			jms.close();
			broker.stop();
			System.clearProperty("eics.config");
		}
	}

	@Test
	void sapTriggerRepliesOnceAfterARestart() throws Exception {
		BrokerService broker = sapBroker();
		javax.jms.Connection jms = new ActiveMQConnectionFactory(broker.getTransportConnectors().get(0).getPublishableConnectString())
				.createConnection();
		try {
			kernel = new TriggerKernel(tmp);
			kernel.add("sap_trigger");
			kernel.manager.addTask(sapTask());
			kernel.stop();
			kernel = new TriggerKernel(tmp);
			kernel.add("sap_trigger");
			jms.start();
			Session session = jms.createSession(false, Session.AUTO_ACKNOWLEDGE);
			MessageConsumer replies = session.createConsumer(session.createTopic("EICS.RESPONSE"));
			sapEvent(session, "7", "c-1");
			assertTrue(((TextMessage) replies.receive(10000)).getText().contains("<ID>7</ID>"));
			assertNull(replies.receive(2000));
		} finally {
			jms.close();
			broker.stop();
			System.clearProperty("eics.config");
		}
	}

	/** An in-JVM broker, named by the EICS settings with the event ORDERS.CREATED that wants a reply. */
	private BrokerService sapBroker() throws Exception {
		BrokerService broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.addConnector("tcp://127.0.0.1:0");
		broker.start();
		File eics = new File(tmp, "eics.properties");
		Files.writeString(eics.toPath(), "jms.providerurl=" + broker.getTransportConnectors().get(0).getPublishableConnectString() + "\n"
				+ "jms.initialcontextfactory=org.apache.activemq.jndi.ActiveMQInitialContextFactory\n"
				+ "jms.event.topic=dynamicTopics/EICS.EVENT\njms.event.topic.conn.factory=ConnectionFactory\n"
				+ "jms.event.response.topic=dynamicTopics/EICS.RESPONSE\njms.event.response.topic.conn.factory=ConnectionFactory\n"
				+ "component.names=ORDERS\ncomponent.ORDERS.events=CREATED\ncomponent.ORDERS.CREATED.replytype=1\n");
		System.setProperty("eics.config", eics.getPath());
		return broker;
	}

	private static Task sapTask() {
		Map<String, String> args = new HashMap<String, String>();
		args.put("doc", "${trigger.standardInput}");
		Map<String, String> output = new HashMap<String, String>();
		output.put("doc", "${trigger.standardOutput}");
		Task task = task("sap_trigger", new SapTriggerImpl("sap", "root", "secret", args, output, "ORDERS", "CREATED"));
		task.setScriptName("xml");
		return task;
	}

	private static void sapEvent(Session session, String id, String correlationId) throws Exception {
		TextMessage event = session.createTextMessage("<ORDER><ID>" + id + "</ID></ORDER>");
		event.setStringProperty("EICSFilter", "ORDERS.CREATED");
		event.setJMSCorrelationID(correlationId);
		session.createProducer(session.createTopic("EICS.EVENT")).send(event);
	}

	@Test
	void sapTaskUpdatedToTheEventOfAnotherTaskIsRefusedAndKept() throws Exception {
		BrokerService broker = sapBroker();
		try {
			kernel = new TriggerKernel(tmp);
			kernel.add("sap_trigger");
			kernel.manager.addTask(sapTask());
			Task other = sapTask();
			other.getTrigger().setTriggerName("other");
			((SapTriggerImpl) other.getTrigger()).setEventName("CHANGED");
			kernel.manager.addTask(other);
			Task updated = SerializationUtils.clone(other);
			((SapTriggerImpl) updated.getTrigger()).setEventName("CREATED");
			assertThrows(IllegalStateException.class, () -> kernel.manager.updateTask(updated));
			assertEquals("CHANGED", ((SapTriggerImpl) kernel.manager.getTask(other.getTaskId()).getTrigger()).getEventName());
		} finally {
			broker.stop();
			System.clearProperty("eics.config");
		}
	}

	@Test
	void sapBCTaskRenamedToATakenNameKeepsItsFile() throws Exception {
		kernel = new TriggerKernel(tmp);
		kernel.add("sapbc_trigger");
		kernel.manager.addTask(task("sapbc_trigger", new SapBCTriggerImpl("a", "/a", true, "root", "secret",
				new HashMap<String, String>(), new HashMap<String, String>())));
		Task b = task("sapbc_trigger", new SapBCTriggerImpl("b", "/b", true, "root", "secret",
				new HashMap<String, String>(), new HashMap<String, String>()));
		kernel.manager.addTask(b);
		Task renamed = SerializationUtils.clone(b);
		renamed.getTrigger().setTriggerName("a");
		assertThrows(FileExistsException.class, () -> kernel.manager.updateTask(renamed));
		assertTrue(new File(tmp, "fs/etc/sapbc_trigger/root@b").isFile());
	}

	@Test
	void hulftScriptTriggerRunsScriptForTransferHistoryRecord() throws Exception {
		kernel = new TriggerKernel(tmp);
		PoolConf pool = new PoolConf("hulft");
		pool.setResourceProperties(Map.of("PATH::value", "/opt/hulft/bin"));
		GlobalResource resource = new GlobalResource("hulft");
		resource.setResourceName("hulft_connection");
		resource.setModuleName("hulft_adapter");
		resource.putPoolConf("default", pool);
		kernel.services.put(DataProcessingConnectionManager.class, ScriptTestSupport.proxy(DataProcessingConnectionManager.class,
				(m, a) -> m.equals("getGlobalResources") ? new GlobalResource[] { resource } : null));
		kernel.add("hulftscript_trigger");
		kernel.manager.addTask(task("hulftscript_trigger", new HulftScriptTriggerImpl("hs", "hulft", "RECEIVE", "AND", new String[0][],
				new HashMap<String, String>(), new HashMap<String, String>(), "root", "secret")));
		// the fixed-length fields of a HULFT transfer history record, in order: size and value
		Object[] fields = { 768, "/opt/hulft/bin", 5, "30000", 10, "60", 50, "ORDERS", 68, "host", 10, "0", 5, "0", 768, "/in/orders.csv",
				20, "10", 20, "1", 64, "0001", 1, "B", 8, "20260101", 6, "120000", 8, "20260101", 6, "120001", 150, "", 150, "", 150, "",
				150, "", 150, "", 150, "", 600, "", 600, "" };
		StringBuilder record = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			record.append(i == 0 ? "" : " ").append(String.format("%-" + fields[i] + "s", fields[i + 1]));
		}
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + kernel.webPort + "/dataspider/hulftscripttrigger/receive/async")
				.openConnection();
		http.setDoOutput(true);
		try (OutputStream out = http.getOutputStream()) {
			out.write(record.toString().getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, http.getResponseCode());
		assertEquals("got:", TriggerKernel.output(kernel.manager.getAllTasksAsRoot()[0]));
	}

	private static Task task(String module, com.zenlatix.ds.common.trigger.Trigger trigger) {
		Task task = new Task(module, "svc", "main", trigger);
		task.setOwner("root");
		return task;
	}

	private static Task fileTask(String name, File dir) {
		Map<String, String> args = new HashMap<String, String>();
		args.put("in", "${trigger.filename}");
		FileTriggerImpl trigger = new FileTriggerImpl(name, dir.getPath() + File.separator + "*.txt", FileTrigger.WATCH_CREATE, 1,
				args, new HashMap<String, String>(), FileTrigger.CHECK_FILE_OPTION_ALIVE, FileTrigger.CHECKFILE_DELETE,
				FileTrigger.FILESYSTEM_SERVERLOCAL, false, "root", "secret");
		Task task = new Task("file_trigger", "svc", "main", trigger);
		task.setOwner("root");
		return task;
	}
}
