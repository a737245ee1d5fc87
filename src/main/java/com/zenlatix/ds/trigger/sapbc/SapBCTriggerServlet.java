package com.zenlatix.ds.trigger.sapbc;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.util.StreamUtil;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.script.Failure;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.xmlfw.xml.PrintingHandlerFactory;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlData;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.trigger.common.ScriptExecutorConnection;
import com.zenlatix.ds.trigger.sapbc.common.SapBCTrigger;
import com.zenlatix.ds.trigger.spi.TriggerModuleContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.DataParserFactory;
import com.zenlatix.ds.xmlfw.xml.SaxParserFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Serves POST requests under servletBase. It maps the request URI to a task, runs the task's
 * script with the XML body as input and returns the script output as XML. The optional X-tid
 * header keeps a retried request from running the script again.
 */
class SapBCTriggerServlet extends HttpServlet {

	/** constant:content type */
	private static final String CONTENT_TYPE = "application/x-sap.busdoc";

	/** constant:base of the content type */
	private static final String CONTENT_TYPE_BASE = CONTENT_TYPE + ";charset=";

	/** Manage TIDs */
	private final TIDManager tidManager;

	/** context for trigger modules */
	private final TriggerModuleContext context;
	/** module component */
	private final SapBCTriggerModuleComponent moduleComponent;
	/** url base of the servlet */
	private final String servletBase;
	/** logging context */
	private final LoggingContext log;

	/**
	 * Constuctor.
	 *
	 * @param context TriggerModuleContext
	 * @param moduleComponent SapBCTriggerModuleComponent
	 * @throws Exception If an error is occurred.
	 */
	SapBCTriggerServlet(TriggerModuleContext context, SapBCTriggerModuleComponent moduleComponent)
			throws Exception {
		super();
		Assert.notNull(context, "TriggerModuleContext");
		Assert.notNull(moduleComponent, "SapBCTriggerModuleComponent");
		
		// The shared instance keeps TID state common to every servlet built from this class.
		this.tidManager = TIDManager.getInstance();
		this.context = context;
		this.moduleComponent = moduleComponent;
		// searchTask compares request URIs against this base plus each trigger's access URL.
		this.servletBase = moduleComponent.getDocumentBase() + "/sapbc";
		this.log = moduleComponent.log();
	}

	/**
	 * Invoked when the request method is POST.
	 *
	 * @param request HttpServletRequest object that contains the request the client has made of the servlet.
	 * @param response HttpServletResponse object that contains the response the servlet sends to the client.
	 * @throws ServletException If an error is occurred.
	 * @throws IOException If a problem occurs during the handling of the acquired datas.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		if (log.isDebugEnabled()) {
			debugRequest(request);
		}

		// search requested task(not found or forbidden)
		String requestUri = request.getRequestURI();
		Task task = searchTask(requestUri);
		if (task == null) {
			String msg = "The requested resource (" + request.getRequestURI() + ") is not found.";
			response.sendError(HttpServletResponse.SC_NOT_FOUND, msg);
			return;
		}

		// Only status 2 is rejected; every other status value falls through to execution.
		switch (task.getTaskStatus()) {
		// task status 2: execution is locked
		case 2:
			{
				String msgDisabled = "The requested resource (" + requestUri + ") is forbidden.";
				response.sendError(HttpServletResponse.SC_FORBIDDEN, msgDisabled);
				return;
			}
		}

		// Without an X-tid header no duplicate check is made, and every request runs the script.
		String tid = request.getHeader("X-tid");

		// This stays null on the duplicate-TID return or when an exception is thrown. The finally
		// block stores that null on the task, except on the duplicate-TID return.
		ScriptRunnerResult result = null;
		boolean duplicateTid = false;
		try {

			// update TID Status or cancel processing(task is executed already)
			if (tid != null) {
				// False means the TID is Running or already succeeded. The sender gets a plain 200
				// so it treats the document as delivered without a second run.
				if (!tidManager.registerTID(tid)) {
					// task is executed already
					log.warn(tid + " has already registered as succeeded or running.");

					// nothing message, it is success.
					duplicateTid = true;
					responseSuccessWithNoMessage(request, response);
					return;
				}
			}

			// execute
			result = executeScript(task, request);

			// Every registered TID must be marked Success or Error before leaving. Otherwise it
			// stays Running and later retries are refused as duplicates.
			if (result.isSucceeded()) {
				// success
				if (tid != null) {
					tidManager.updateTID(tid, true);
				}
				responseSuccess(request, response, task, result);
			} else {
				// if failed
				if (tid != null) {
					tidManager.updateTID(tid, false);
				}
				// This always throws, so the catch below marks the TID Error again; repeating the
				// update only resets the same status.
				responseError(request, response, task, result);
			}
		} catch (Throwable t) {
			// update TID
			if (tid != null) {
				// If responseSuccess fails after the TID was marked Success, this flips it to
				// Error, so a retry is allowed to run again.
				tidManager.updateTID(tid, false);
			}
			log.error("Error occurs when script executing.", t);
			throw new ServletException(t);
		} finally {
			// save result
			if (!duplicateTid) {
				task.setResult(result);
			}
		}
	}

	/**
	 * Execute script (executes the task).
	 *
	 * @param task Task
	 * @param request HttpServletRequest object that contains the request the client has made of the servlet.
	 * @return ScriptRunnerResult object that is execution result of the script.
	 * @throws Exception If an error is occurred.
	 */
	private ScriptRunnerResult executeScript(Task task,
			HttpServletRequest request) throws Exception {

		// get security configuration
		Trigger trigger = task.getTrigger();

		// connect
		ScriptExecutorConnection con = null;
		// The request body is parsed before connecting, so malformed XML fails without opening a
		// connection. The connection is closed even if connect or execute throws.
		try {

			// initialize arguments
			Map<String, Object> args = createArguments(task, request);

			// connect
			con = new ScriptExecutorConnection(context);

			// add TaskEventListener
			con.addTaskEventListener(moduleComponent);

			// create parameters of displayString
			String displayString = createDisplayString(task, request);

			// Connect to server
			con.connect(trigger.getUser(),
					trigger.getPassword().toCharArray(),
					displayString);

			// execute script
			return con.execute(task, args, displayString);
		} finally {
			// disconnect
			if (con != null) {
				con.close();
			}
		}
	}

	/**
	 * Create display string.
	 *
	 * @param task Task
	 * @param request HttpServletRequest object that contains the request the client has made of the servlet.
	 * @return The display name of the task.
	 */
	private static String createDisplayString(Task task, HttpServletRequest request) {
		// The result is the trigger's display name, " - ", and the client's remote address, used
		// for both connect and execute.
		StringBuilder builder = new StringBuilder();
		builder.append(task.getTrigger().getDisplayName());
		builder.append(" - ");
		builder.append(request.getRemoteAddr());
		return builder.toString();
	}

	/**
	 * Create arguments for task execution.
	 *
	 * @param task Task
	 * @param request HttpServletRequest object that contains the request the client has made of the servlet.
	 * @return Arguments.
	 * @throws Exception If a problem occurs during the handling of the acquired data.
	 */
	private Map<String, Object> createArguments(Task task,
			HttpServletRequest request) throws Exception {

		// get input data
		Object data = getInputData(request);

		// get keys of input
		Map<String, String> triggerInputArgs = task.getTrigger().getArgs();

		// set arguments
		Map<String, Object> args = new HashMap<String, Object>();

		// Only the first argument whose value is the standard-input placeholder receives the
		// parsed body. If several match, which one wins depends on the map's iteration order. If
		// none match, the map is empty but the body has still been parsed.
		Iterator<String> i = triggerInputArgs.keySet().iterator();
		while (i.hasNext()) {
			String variableName = i.next();
			String variableValue = triggerInputArgs.get(variableName);

			if (variableValue.equals("${trigger.standardInput}")) {
				args.put(variableName, data);
				break;
			}
		}
		return args;
	}

	/**
	 * Get input data.
	 *
	 * @param request HttpServletRequest object that contains the request the client has made of the servlet.
	 * @return Acquired data from the request through an XMLBuilder implementation.
	 * @throws Exception If a problem occurs during the handling of the acquired data.
	 */
	private Object getInputData(HttpServletRequest request) throws Exception {

		// create XmlBuilder
		XmlBuilder builder = DataBuilderFactory.newXmlBuilder();

		// create XmlReader
		XMLReader reader = SaxParserFactory.createXMLReader(builder);

		InputStream in = null;
		try {
			in = request.getInputStream();
			// The whole request body must be one XML document; any parse error propagates and ends
			// in a ServletException.
			reader.parse(new InputSource(in));

			// return result
			return builder.getResult();

		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * Responds with the status code HttpServletResponse.SC_OK and no message body.
	 * Used when the received TID has already been registered as succeeded or running.
	 *
	 * @param request HttpServletRequest object that contains the request the client has made of the servlet.
	 * @param response HttpServletResponse object that contains the response the servlet sends to the client.
	 */
	private void responseSuccessWithNoMessage(HttpServletRequest request,
			HttpServletResponse response) {

		// The content type is set but no body is written.
		response.setContentType(CONTENT_TYPE);
		response.setStatus(HttpServletResponse.SC_OK);
	}

	/**
	 * If the result of the script execution has succeeded,
	 * it is going to be a normal response returning the output of the script.
	 * Data is converted to an XML format and returned in a HTTP response body.
	 *
	 * @param request HttpServletRequest object that contains the request the client has made of the servlet.
	 * @param response HttpServletResponse object that contains the response the servlet sends to the client.
	 * @param task Task
	 * @param result ScriptRunnerResult object that is execution result of the script.
	 * @throws Exception If a problem occurs during the handling of the acquired datas.
	 */
	@SuppressWarnings("unchecked")
	private void responseSuccess(HttpServletRequest request,
			HttpServletResponse response, Task task,
			ScriptRunnerResult result) throws Exception {

		// get result datas
		Map resultData = result.getResultData();

		// create datas for a normal response
		OutputStream out = null;
		// With no output mapped to standard output, or no value under that name, nothing is
		// written and the response keeps the container's defaults.
		Object data = createOutputArgument(task, resultData);

		if (data != null) {
			try {

				// The bytes are produced before any header is set, because the charset in the
				// content type is read from their XML declaration.
				byte[] bytes = toBytes(data);

				// setup http response
				response.setContentType(createContentType(bytes));
				response.setStatus(HttpServletResponse.SC_OK);

				// output datas of XML format
				out = response.getOutputStream();
				out.write(bytes);

			} finally {
				if (out != null) {
					out.close();
				}
			}
		}
	}

	/**
	 * If the result of the script execution has failed,
	 * a ServletException is thrown.
	 *
	 * @param request HttpServletRequest object that contains the request the client has made of the servlet.
	 * @param response HttpServletResponse object that contains the response the servlet sends to the client.
	 * @param task Task
	 * @param result ScriptRunnerResult object that is execution result of the script.
	 * @throws ServletException Always, carrying the cause of the failure.
	 * @throws IOException If a problem occurs during the handling of the acquired datas.
	 */
	private void responseError(HttpServletRequest request,
			HttpServletResponse response, Task task,
			ScriptRunnerResult result) throws ServletException, IOException {

		// when script execution failed
		Failure failure = result.getFailure();
		if (failure == null) {
			throw new ServletException(
					"A problem occurred, but no failure message received.");
		}
		// Only the failure's cause is carried into the exception.
		throw new ServletException(String.valueOf(failure.getCause()));
	}

	/**
	 * Create of a response message in the event the result succeeded.
	 *
	 * @param task Task
	 * @param resultData Result data
	 * @return Output argument.
	 */
	@SuppressWarnings("unchecked")
	private Object createOutputArgument(Task task, Map resultData) {

		// object to be return
		Object data = null;

		Map<String, String> outArgs = task.getTrigger().getOutput();
		Iterator<String> i = outArgs.keySet().iterator();
		while (i.hasNext()) {
			String variableName = i.next();
			String variableValue = outArgs.get(variableName);

			// The same first-match rule as for arguments applies. The value is looked up in the
			// result data by the output's variable name.
			if (variableValue.equals("${trigger.standardOutput}")) {
				data = resultData.get(variableName);
				break;
			}
		}

		return data;
	}

	/**
	 * Search tasks from executable tasks of ModuleComponent.
	 *
	 * @param uri Request URI
	 * @return Task(When no task is found, it returns null)
	 */
	private Task searchTask(String uri) {

		if (uri == null) {
			return null;
		}

		Task[] allTasks = null;
		try {
			// An error while listing tasks is a server error, not "not found" (404).
			allTasks = moduleComponent.getAllTasksAsRoot();
		} catch (Exception e) {
			log.error("Can't list the tasks.", e);
			throw new IllegalStateException("Can't list the tasks.", e);
		}

		int length = allTasks.length;
		for (int i = 0; i < length; i++) {
			// Every root task is assumed to carry a SapBCTrigger; any other trigger type throws
			// ClassCastException here.
			SapBCTrigger trigger = (SapBCTrigger) (Object) allTasks[i].getTrigger();
			// Only triggers with compatibility configuration disabled are reachable through this
			// servlet. The URI must match exactly, and getRequestURI excludes the query string.
			if (trigger.isCompatibilityConfigurationDisabled()) {
				if (uri.equals(servletBase + trigger.getAccessUrl())) {
					return allTasks[i];
				}
			}
		}
		return null;
	}

	/**
	 * Convert the data of a return value to a byte array.
	 *
	 * @param data Data of a return value
	 * @return byte array
	 * @throws Exception If a problem occurs during the handling of the acquired datas.
	 */
	private static byte[] toBytes(Object data) throws Exception {

		// XmlData is already serialized and is copied byte for byte. Other data is re-emitted as
		// XML through a printing handler.
		if (data instanceof XmlData) {
			XmlData xmlData = (XmlData) data;
			InputStream in = null;
			try {
				in = new BufferedInputStream(xmlData.getXmlInputStream());

				return StreamUtil.toByteArray(in);

			} finally {
				if (in != null) {
					in.close();
				}
			}
		}

		// create a OutputStream
		ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();

		// input datas
		XmlParser parser = DataParserFactory.newXmlParser(data);

		XmlHandler printHandler = PrintingHandlerFactory.createXmlPrintHandler(byteOutput);

		parser.parse(printHandler);

		return byteOutput.toByteArray();
	}

	/**
	 * Create content type.
	 *
	 * @param data SAP datas
	 * @return content type
	 * @throws Exception If a problem occurs during the handling of the acquired datas.
	 */
	private static String createContentType(byte[] data) throws Exception {

		StringBuilder contentType = new StringBuilder();

		// get encoding from byte array
		String charset = XMLUtil.getDeclaredEncoding(data);

		// An encoding of UTF-8 declared in the data gives
		// "application/x-sap.busdoc;charset=UTF-8".
		contentType.append(CONTENT_TYPE_BASE).append(charset);

		return contentType.toString();
	}

	/**
	 * Output log (when debugging).
	 * Output the HTTP Header and forms parameter information.
	 */
	private synchronized void debugRequest(HttpServletRequest request) {

		// header
		log.debug("** HttpRequest Headers:");

		Enumeration enu = request.getHeaderNames();
		while (enu.hasMoreElements()) {
			StringBuilder builder = new StringBuilder();

			String name = enu.nextElement().toString();
			String value = request.getHeader(name);

			builder.append("name=").append(name);
			builder.append(" ");
			builder.append("value=").append(value);

			log.debug(builder.toString());
		}

		// parameters
		log.debug("** HttpRequest Parameters:");

		// For a form-encoded POST, reading parameters would consume the body before getInputData
		// reads it.
		Map requestParam = request.getParameterMap();
		Iterator i = requestParam.keySet().iterator();
		while (i.hasNext()) {
			String name = (String) i.next();
			String[] values = (String[]) requestParam.get(name);

			StringBuilder builder = new StringBuilder();
			builder.append("name=").append(name);
			builder.append(" ");
			builder.append("value=");

			for (int j = 0; j < values.length; j++) {
				if (j != 0) {
					builder.append(",");
				}
				builder.append(values[j]);
			}

			log.debug(builder.toString());
		}
	}
}
