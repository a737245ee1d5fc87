package com.zenlatix.ds.kernel.modules.container.sr;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.client.common.script.ConditionCompiler;
import com.zenlatix.ds.client.common.script.SubConditionCompiler;
import com.zenlatix.ds.common.io.LocalFiles;
import com.zenlatix.ds.common.script.DeployException;
import com.zenlatix.ds.common.script.NoSuchExecutionIDException;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.common.script.ScriptRunnerException;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.script.ServiceNotFoundException;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.script.model.Type;
import com.zenlatix.ds.xmlfw.table.MemoryTableData;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScriptRunnerContainerImplTest {

	private static final String TEMPLATE = """
		<project name="demo">
		 <script name="main">
		  <variable name="in" type="string" input="true" output="false"/>
		  <variable name="list" type="string" input="false" output="false" value="a,b,c"/>
		  <variable name="item" type="string" input="false" output="false"/>
		  <variable name="acc" type="string" input="false" output="true"/>
		  <variable name="result" type="string" input="false" output="true"/>
		  <variable name="subout" type="string" input="false" output="true"/>
		  <flow label="main">
		   <component kind="VariableProcessing" id="c1" name="init"><property key="model">acc=start</property></component>
		   <component kind="Branch" id="c2" name="if">
		    <flow label="then"><condition model="%MODEL%"/>
		     <component kind="VariableProcessing" id="c3" name="matched"><property key="model">result=matched</property></component></flow>
		    <flow label="else"><component kind="VariableProcessing" id="c4" name="other"><property key="model">result=other</property></component></flow>
		   </component>
		   <component kind="ForeachString" id="c5" name="each"><property key="value">${list}</property><property key="variable">item</property>
		    <flow label="body"><component kind="VariableProcessing" id="c6" name="append"><property key="model">acc=${acc}-${item}</property></component></flow>
		   </component>
		   <component kind="Logging" id="c7" name="log"><property key="message">acc is ${acc}</property></component>
		   <component kind="ScriptCall" id="c8" name="call"><property key="script">sub</property><property key="input.x">${in}</property><property key="output.y">subout</property></component>
		  </flow>
		 </script>
		 <script name="sub">
		  <variable name="x" type="string" input="true" output="false"/>
		  <variable name="y" type="string" input="false" output="true"/>
		  <flow label="main"><component kind="VariableProcessing" id="s1" name="set"><property key="model">y=sub:${x}</property></component></flow>
		 </script>
		 <script name="fail">
		  <variable name="caught" type="string" input="false" output="true"/>
		  <variable name="done" type="string" input="false" output="true"/>
		  <variable name="rethrow" type="boolean" input="true" output="false" value="false"/>
		  <flow label="main">
		   <component kind="TryCatchFinally" id="f1" name="try"><property key="messageVariable">caught</property>
		    <flow label="try"><component kind="ThrowException" id="f2" name="throw"><property key="message">boom</property></component></flow>
		    <flow label="finally"><component kind="VariableProcessing" id="f3" name="fin"><property key="model">done=yes</property></component></flow>
		   </component>
		   <component kind="Branch" id="f4" name="rethrow?">
		    <flow label="then"><condition code="return (target0.booleanValue() == true);"><arg name="target0">rethrow</arg></condition>
		     <component kind="ThrowException" id="f5" name="throw again"><property key="message">again ${caught}</property></component></flow>
		   </component>
		  </flow>
		 </script>
		 <script name="slow">
		  <variable name="n" type="int" input="true" output="false" value="1"/>
		  <variable name="doc" type="xml" input="true" output="false"/>
		  <flow label="main"><component kind="Sleep" id="w1" name="wait"><property key="millis">60000</property></component></flow>
		 </script>
		</project>
		""";

	/**
	 * The demo project; the branch of "main" holds its condition as the model ConditionCompiler
	 * stores (in equals "yes").
	 */
	static String project() throws Exception {
		return TEMPLATE.replace("%MODEL%", condition(Type.STRING, "compareStringVariableWithConstant", "in", null, "yes"));
	}

	/**
	 * The model ConditionCompiler stores for "TARGET[ at XPATH] equals COMPARETO", escaped for an
	 * attribute.
	 */
	static String condition(Type type, String method, String target, String xpath, String compareTo) throws Exception {
		ConditionCompiler compiler = new ConditionCompiler(name -> type);
		SubConditionCompiler sub = compiler.addSubCompiler();
		sub.setMethod(method);
		sub.setTarget(target);
		if (xpath != null) {
			sub.setXPath(xpath);
		}
		sub.setRelationExpr("equals");
		sub.setCompareTo(compareTo);
		return compiler.serialize().replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@TempDir
	File tmp;

	ScriptRunnerContainerImpl container;

	@BeforeEach
	void setUp() throws Exception {
		System.setProperty("dataspider.dir.logs", new File(tmp, "logs").getPath());
		container = new ScriptRunnerContainerImpl();
		container.configure(LocalFiles.of(tmp), null);
		container.deploy("svc", "demo.jar", ServiceArchive.of(project()));
	}

	static ScriptRunnerParam param(String script, Map<String, Object> input) {
		ScriptRunnerParam param = new ScriptRunnerParam();
		param.setScriptPK(new ScriptPK("svc", script));
		param.setInput(input);
		return param;
	}

	@Test
	void deployListUndeploy() throws Exception {
		assertArrayEquals(new String[] { "svc" }, container.getServiceNames());
		assertArrayEquals(new String[] { "main", "sub", "fail", "slow" }, container.getScriptNames("svc"));
		assertEquals("/demo", container.getService("svc").getRegisteredProject());
		assertEquals("/etc/runtime/svc/demo.jar", container.getService("svc").getJarFilePath());
		container.undeploy("svc");
		assertFalse(container.isDeployed("svc"));
		assertFalse(new File(tmp, "etc/runtime/svc").exists());
		assertThrows(ServiceNotFoundException.class, () -> container.getScriptNames("svc"));

		// a broken archive refused (projects of the repository: ServicesAndProjectsOnServerTest)
		assertThrows(DeployException.class, () -> container.deploy("bad", "bad.jar", "not a jar".getBytes()));
		assertFalse(container.isDeployed("bad"));
		container.reload();
		assertArrayEquals(new String[0], container.getServiceNames());
	}

	@Test
	void runsFlowWithBranchLoopLogAndScriptCall() throws Exception {
		Map<String, Object> in = new HashMap<String, Object>();
		in.put("in", "yes");
		ScriptRunnerResult result = container.execute(param("main", in), "root", null, null);
		assertTrue(result.isSucceeded(), String.valueOf(result.getFailure()));
		assertEquals(0, result.getExitStatus());
		assertEquals("matched", result.getResultData().get("result"));
		assertEquals("start-a-b-c", result.getResultData().get("acc"));
		assertEquals("sub:yes", result.getResultData().get("subout"));
	}

	@Test
	void failureIsCaughtOrCarriedInResult() throws Exception {
		ScriptRunnerResult caught = container.execute(param("fail", new HashMap<String, Object>()), "root", null, null);
		assertTrue(caught.isSucceeded());
		assertEquals("boom", caught.getResultData().get("caught"));
		assertEquals("yes", caught.getResultData().get("done"));

		Map<String, Object> in = new HashMap<String, Object>();
		in.put("rethrow", "true");
		ScriptRunnerResult failed = container.execute(param("fail", in), "root", null, null);
		assertFalse(failed.isSucceeded());
		assertEquals(1, failed.getExitStatus());
		assertEquals("again boom", failed.getFailure().getMessage());
	}

	/** The way ("then" or "else") a Branch on the condition model takes for each input (doc, want). */
	private List<Object> branch(String model, List<Map<String, Object>> inputs) throws Exception {
		container.deploy("xp", "xp.jar", ServiceArchive.of("""
			<project name="xp"><script name="main">
			 <variable name="doc" type="xml" input="true" output="false"/><variable name="want" type="string" input="true" output="false"/>
			 <variable name="way" type="string" input="false" output="true"/>
			 <flow label="main"><component kind="Branch" id="x1" name="branch">
			  <flow label="then"><condition model="%MODEL%"/><component kind="VariableProcessing" id="x2" name="then"><property key="model">way=then</property></component></flow>
			  <flow label="else"><component kind="VariableProcessing" id="x3" name="else"><property key="model">way=else</property></component></flow>
			 </component></flow>
			</script></project>
			""".replace("%MODEL%", model)));
		List<Object> ways = new ArrayList<Object>();
		for (Map<String, Object> input : inputs) {
			ScriptRunnerParam param = param("main", input);
			param.setScriptPK(new ScriptPK("xp", "main"));
			ScriptRunnerResult result = container.execute(param, "root", null, null);
			assertTrue(result.isSucceeded(), String.valueOf(result.getFailure()));
			ways.add(result.getResultData().get("way"));
		}
		return ways;
	}

	@Test
	void branchOnXPathOfXmlVariable() throws Exception {
		assertEquals(List.of("then", "else"), branch(condition(Type.XML, "compareStringResultWithConstant", "doc", "/order/@id", "7"),
				List.of(Map.of("doc", "<order id=\"7\"/>"), Map.of("doc", "<order id=\"8\"/>"))));
	}

	@Test
	void branchOnXPathWithDoubleQuotedValue() throws Exception {
		assertEquals(List.of("then", "else"), branch(condition(Type.XML, "compareStringResultWithConstant", "doc", "/order[@kind=\"a\"]/@id", "7"),
				List.of(Map.of("doc", "<order kind=\"a\" id=\"7\"/>"), Map.of("doc", "<order kind=\"b\" id=\"7\"/>"))));
	}

	@Test
	void branchOnXPathWithScriptVariable() throws Exception {
		assertEquals(List.of("then", "else"), branch(condition(Type.XML, "compaerResultDataCountWithConstant", "doc", "/order[@id='${want}']", "1"),
				List.of(Map.of("doc", "<order id=\"7\"/>", "want", "7"), Map.of("doc", "<order id=\"7\"/>", "want", "9"))));
	}

	@Test
	void sessionRunsAsyncListsAndKills() throws Exception {
		ScriptRunnerSessionImpl session = new ScriptRunnerSessionImpl(container, null, null, "root", "test");
		CountDownLatch ended = new CountDownLatch(1);
		ScriptRunnerResult[] end = new ScriptRunnerResult[1];
		session.setObserver(r -> { end[0] = r; ended.countDown(); });
		String id = session.enqueue(param("slow", new HashMap<String, Object>()));
		assertEquals(id, container.getCurrentExecutionInfo()[0].getExecutionID());
		assertTrue(container.kill(id, 5000));
		assertTrue(ended.await(5, TimeUnit.SECONDS));
		assertFalse(end[0].isSucceeded());
		assertEquals(0, container.getCurrentExecutionCount());
		assertThrows(NoSuchExecutionIDException.class, () -> container.kill(id, 10));
		session.close();
		assertThrows(ScriptRunnerException.class, () -> session.execute(param("sub", new HashMap<String, Object>())));
	}

	@Test
	void xmlBytesAndTableDataResolveAsXmlText() throws Exception {
		container.deploy("x", "x.jar", ServiceArchive.of("""
			<project name="x"><script name="refs">
			 <variable name="doc" type="xml" input="true" output="false"/><variable name="tbl" type="xml" input="true" output="false"/>
			 <variable name="doc2" type="xml" input="false" output="false"/><variable name="text" type="string" input="false" output="true"/>
			 <flow label="main"><component kind="VariableProcessing" id="x1" name="set"><property key="model">doc2=${doc}
			text=${doc2}|${tbl}</property></component></flow>
			</script></project>
			"""));
		ScriptRunnerParam param = param("refs", Map.of("doc", "<a>1</a>".getBytes(), "tbl", new MemoryTableData(new int[] { TableDataTypeUtil.STRING }, List.of((Object) new Object[] { "x" }))));
		param.setScriptPK(new ScriptPK("x", "refs"));
		param.getOption().setString("LOG_LEVEL", "FINEST");
		ScriptRunnerResult result = container.execute(param, "root", null, null);
		assertTrue(result.isSucceeded(), String.valueOf(result.getFailure()));
		String decl = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		assertEquals(decl + "<a>1</a>|" + decl + "<table><row><column>x</column></row></table>", result.getResultData().get("text"));
		try (InputStream log = container.getXMLLogStream(new SimpleDateFormat("yyyyMMdd").format(new Date()), result.getExecutionID())) {
			assertTrue(new String(log.readAllBytes()).contains("&lt;a&gt;1&lt;/a&gt;</var>"));
		}
	}

	@Test
	void refusals() throws Exception {
		ScriptRunnerParam unknown = new ScriptRunnerParam();
		unknown.setScriptPK(new ScriptPK("nope", "main"));
		assertThrows(ServiceNotFoundException.class, () -> container.execute(unknown, "root", null, null));

		Map<String, Object> wrong = new HashMap<String, Object>();
		wrong.put("n", "abc");
		ScriptRunnerException e = assertThrows(ScriptRunnerException.class, () -> container.execute(param("slow", wrong), "root", null, null));
		assertTrue(e.getMessage().contains("n"));
		e = assertThrows(ScriptRunnerException.class, () -> container.execute(param("slow", Map.of("doc", "no xml")), "root", null, null));
		assertTrue(e.getMessage().contains("doc") && e.getMessage().contains("not of type xml"), e.getMessage());

		container.setMaxExecutionCount(1);
		String id = container.execute(param("slow", new HashMap<String, Object>()), "root", null, r -> { }).getExecutionID();
		assertThrows(ScriptRunnerException.class, () -> container.execute(param("sub", new HashMap<String, Object>()), "root", null, null));
		container.kill(id, 5000);
	}

	@Test
	void xmlInputRefusesANumber() throws Exception {
		ScriptRunnerException e = assertThrows(ScriptRunnerException.class, () -> container.execute(param("slow", Map.of("doc", 42)), "root", null, null));
		assertTrue(e.getMessage().contains("doc: Value 42 is not of type xml"), e.getMessage());
	}
}
