/*
 * Deploys the demo project into a container rooted at a temp directory, runs script "main" once
 * with input "no" at the finest log level, then reads back that run's XML log and replays it
 * through a text converter. The test checks the text for the execution start and end, the script
 * start, the branch evaluation, a variable change, the loop end and the logged message.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.client.common.log.trace.ScriptExecutionTrace;
import com.zenlatix.ds.client.common.log.trace.ScriptExecutionTraceTextConverter;
import com.zenlatix.ds.common.io.LocalFiles;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.script.project.LocalProjectManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExecutionLogTraceTest {

	@TempDir
	File tmp;

	@Test
	void executionLogReplaysAsTextLog() throws Exception {
		// The logs directory property is pointed into this test's temp directory before the
		// container is created.
		System.setProperty("dataspider.dir.logs", new File(tmp, "logs").getPath());
		ScriptRunnerContainerImpl container = new ScriptRunnerContainerImpl();
		container.configure(LocalFiles.of(tmp), null);
		container.deploy("svc", "demo.jar", ServiceArchive.of(ScriptRunnerContainerImplTest.project()));
		Map<String, Object> in = new HashMap<String, Object>();
		in.put("in", "no");
		ScriptRunnerParam param = ScriptRunnerContainerImplTest.param("main", in);
		// The assertions below expect branch evaluations and variable changes in the replayed
		// text, so the run asks for the finest log level.
		param.getOption().setString("LOG_LEVEL", "FINEST");
		// Input "no" makes the branch condition (in equals "yes") false, so the else flow sets
		// result to "other", as the assertions on the evaluation and the variable expect.
		ScriptRunnerResult result = container.execute(param, "root", null, null);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The log is looked up by today's date in yyyyMMdd form plus the execution ID, so the test
		// assumes the run and the lookup fall on the same day.
		try (InputStream log = container.getXMLLogStream(new SimpleDateFormat("yyyyMMdd").format(new Date()), result.getExecutionID())) {
			ScriptExecutionTrace trace = new ScriptExecutionTrace("svc", "main", log);
			trace.addEventPlayer(new ScriptExecutionTraceTextConverter(new LocalProjectManager(null, new File(tmp, "cache"), "root"), out));
			trace.replay();
		}
		String text = out.toString();
		assertTrue(text.contains("EXEC_START  |"), text);
		assertTrue(text.contains("SCRIPT_START|SCRIPT=main"), text);
		assertTrue(text.contains("EVALUATION  |NAME=then, RESULT=false"), text);
		assertTrue(text.contains("VARIABLE    |NAME=result, VALUE=other"), text);
		// The loop runs once per item of "a,b,c", giving COUNT=3 and building acc as start-a-b-c
		// before the Logging component writes it.
		assertTrue(text.contains("LOOP_END    |COUNT=3"), text);
		assertTrue(text.contains("INFO        |acc is start-a-b-c"), text);
		assertTrue(text.contains("EXEC_END    |EXIT_STATUS=0"), text);
	}
}
