/*
 * Exposes each task bound to a request URI as a SOAP endpoint. A GET with a "wsdl" parameter
 * returns the trigger's WSDL. A POST follows a fixed order: its body is parsed as XML with
 * external entities turned off and its content type checked, then it becomes a SAAJ message whose
 * headers are checked. Next the single task bound to the URI is found and matched against the
 * first body element, its arguments are built according to the trigger's IoType, and it runs over
 * a ScriptExecutorConnection. Failures that have a prepared SOAP fault travel inside
 * WebServicesRequestMessageException up to onMessage, which returns them as the reply.
 */
package com.zenlatix.ds.kernel.modules.cm.webservices;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.fw.util.Codec;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.kernel.share.trigger.ScriptExecutorConnection;
import com.zenlatix.ds.trigger.Task;
import com.zenlatix.ds.trigger.wstrigger.WSDLFactory;
import com.zenlatix.ds.trigger.wstrigger.WebServicesTrigger;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.xml.SaxParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.soap.Detail;
import javax.xml.soap.DetailEntry;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeader;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class WebServicesServlet extends HttpServlet {

	/**
	 * Fault code for server-side failures; it is also one of the four codes getFaultCode lets
	 * through.
	 */
	private static final String FAULTCODE_SERVER = "Server";

	/**
	 * One SAAJ factory shared by all requests; it parses each request and builds every response
	 * and fault message.
	 */
	private final MessageFactory fac;

	private final ModuleContext context;

	private final WebServicesTriggerManager manager;

	private final LogAPI log;

	/**
	 * The factory is created before the null checks, so a factory failure surfaces first. The
	 * context later opens script connections, and the manager resolves bind URIs and receives task
	 * events.
	 */
	public WebServicesServlet(ModuleContext context, WebServicesTriggerManager manager) throws Exception {
		fac = MessageFactory.newInstance();
		Assert.notNull(context, "ModuleContext");
		Assert.notNull(manager, "WebServiceTriggerManager");
		this.context = context;
		this.manager = manager;
		this.log = Res.log();
	}

	@Override
	public void init(ServletConfig servletConfig) throws ServletException {
		super.init(servletConfig);
	}

	@Override
	protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		String method = req.getMethod();

		if (!method.equals("GET") && !method.equals("POST")) {
			resp.setStatus(HttpServletResponse.SC_METHOD_NOT_ALLOWED);// method
			// not
			// supported
		} else {
			super.service(req, resp);
		}
	}

	/**
	 * Serves only WSDL. The trigger lookup uses the full request URI, and any lookup failure,
	 * including more than one matching task, becomes a 404 carrying the exception message.
	 * Requests without "wsdl" get 405.
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		WebServicesTrigger trigger;

		try {
			trigger = getTriggerByBindUri(req.getRequestURI(), true);
		} catch (IllegalStateException e) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());
			return;
		}

		// Must come before getWriter, because the servlet API ignores a character encoding set
		// after the writer has been obtained.
		resp.setCharacterEncoding(WSDLFactory.ENCODING);
		PrintWriter writer = resp.getWriter();

		// It should be WSDL request.
		if (req.getParameterMap().containsKey("wsdl")) {
			try {
				WebServicesTrigger.IoType ioType = trigger.getIoType();
				// ENVELOPE triggers return their hand-written WSDL unchanged. BODY_PARAMETER
				// triggers get a generated one built from the host, port and scheme the client
				// used, so the service address in it matches the request. Any other type gets 405.
				if (WebServicesTrigger.IoType.ENVELOPE == ioType) {
					XMLUtil.print(writer, XmlFrameworkUtil.toDocument(trigger.getWsdlByHand()));
				} else if (WebServicesTrigger.IoType.BODY_PARAMETER == ioType) {
					String hostAddr = req.getServerName();
					int hostPort = req.getServerPort();
					Document doc = WSDLFactory.createWSDL(trigger, hostAddr, hostPort, isHttpsRequest(req));
					XMLUtil.print(writer, doc);
				} else
					resp.setStatus(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
				return;
			} catch (Exception e) {
				log.error("failed create WSDL", e);
				throw new ServletException(e);
			}
		}

		// Not a WSDL request
		resp.setStatus(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
	}

	/**
	 * Client errors from checkRequest become bare status codes with no SOAP body. Otherwise a
	 * fault reply maps to 500, a normal reply to 200, and a null reply to 204. Any exception while
	 * writing the reply maps to 500.
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		if (log.isDebugEnabled()) {
			StringBuilder sb = new StringBuilder();
			sb.append("** Request from ");
			sb.append(req.getRemoteHost());
			sb.append(" ");
			sb.append(req.getRemoteAddr());
			sb.append(":");
			sb.append(req.getRemotePort());
			sb.append(" ");
			sb.append(req.getRequestURL());
			log.debug(sb.toString());
		}
		try {
			Object httpRequestBody = null;

			try {
				// Check header
				httpRequestBody = checkRequest(req, resp);
			} catch (WebServicesClientException e) {
				resp.setStatus(e.statusCode);
				return;
			}

			SOAPMessage responseMessage = onMessage(req, resp, httpRequestBody);
			if (responseMessage != null) {
				// saveChanges brings the MIME headers, such as Content-Type, into line with the
				// content before putHeaders copies them to the response.
				if (responseMessage.saveRequired())
					responseMessage.saveChanges();

				if (responseMessage.getSOAPBody().hasFault()) {
					resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				} else {
					resp.setStatus(HttpServletResponse.SC_OK);
				}

				putHeaders(responseMessage.getMimeHeaders(), resp);
				// Set after putHeaders, so it replaces any Content-Type copied from the message
				// headers.
				resp.setContentType("text/xml; charset=\"utf-8\"");

				OutputStream os = resp.getOutputStream();
				responseMessage.writeTo(os);
				os.flush();

				if (log.isDebugEnabled()) {
					log.debug("** response SOAPEnvelope:\n" + responseMessage.getSOAPPart().getEnvelope().toString());
				}

			} else {
				// If the onMessage() returns null, nothing is sent to the
				// client.
				resp.setStatus(HttpServletResponse.SC_NO_CONTENT);
			}
		} catch (Exception e) {
			log.error("after onMessage", e);
			resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}

	/**
	 * The body is parsed before the content type is checked, so malformed XML yields 400 even when
	 * the type is also wrong. A type must start with "text/xml", ignoring case, or the request
	 * gets 415. For example, "text/xml; charset=utf-8" passes and "application/soap+xml" gets 415.
	 */
	private Object checkRequest(HttpServletRequest req, HttpServletResponse resp) throws Exception {

		Object httpRequestBody = null;
		try {
			httpRequestBody = getHttpRequestBody(req);
		} catch (SAXException e) {
			throw new WebServicesClientException(HttpServletResponse.SC_BAD_REQUEST, e);
		}

		if (req.getContentType() == null || !req.getContentType().toLowerCase().startsWith("text/xml"))
			throw new WebServicesClientException(HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE);
		return httpRequestBody;
	}

	/**
	 * Copies each request header into SAAJ MimeHeaders, splitting its value on commas into
	 * separate trimmed entries. Only the value returned by getHeader is read. For example,
	 * "Accept: a, b" becomes two entries, "a" and "b".
	 */
	protected static MimeHeaders getHeaders(HttpServletRequest req) {
		// Getting the headers from the request, so that we can pass them to
		// the SAAJ code
		Enumeration enumeration = req.getHeaderNames();
		MimeHeaders headers = new MimeHeaders();

		while (enumeration.hasMoreElements()) {
			String headerName = (String) enumeration.nextElement();
			String headerValue = req.getHeader(headerName);

			StringTokenizer values = new StringTokenizer(headerValue, ",");
			while (values.hasMoreTokens()) {
				headers.addHeader(headerName, values.nextToken().trim());
			}
		}

		return headers;
	}

	/**
	 * getAllHeaders yields one entry per value, so a name with several values is set once per
	 * value, each time to the same comma-joined string. Because setHeader replaces, the result is
	 * a single header; for example, values "a" and "b" give "a,b".
	 */
	protected static void putHeaders(MimeHeaders headers, HttpServletResponse resp) {
		Iterator it = headers.getAllHeaders();
		while (it.hasNext()) {
			MimeHeader header = (MimeHeader) it.next();
			String[] values = headers.getHeader(header.getName());
			if (values.length == 1) {
				resp.setHeader(header.getName(), header.getValue());
			} else {
				StringBuffer concat = new StringBuffer();
				int i = 0;
				while (i < values.length) {
					if (i != 0) {
						concat.append(',');
					}
					concat.append(values[i++]);
				}
				resp.setHeader(header.getName(), concat.toString());
			}
		}
	}

	/**
	 * Returns the SOAP reply, or null only when even building the Server fault fails; doPost turns
	 * that null into 204. Prepared faults are returned as they are. Any other exception becomes a
	 * Server fault whose detail is the stack trace.
	 */
	private SOAPMessage onMessage(HttpServletRequest req, HttpServletResponse resp, Object httpRequestBody) {
		try {
			// The stream was consumed and closed while parsing, so SAAJ reads the already parsed
			// body turned back into a stream.
			SOAPMessage requestMessage = fac.createMessage(getHeaders(req),
					XmlFrameworkUtil.getInputStream(httpRequestBody));

			if (log.isDebugEnabled()) {
				log.debug("** request SOAPEnvelope:\n" + requestMessage.getSOAPPart().getEnvelope().toString());
			}

			// Check MustUnderstand header.
			checkRequestMessage(requestMessage, resp);

			// Prepare task execution.
			Task task = retrieveTask(requestMessage.getSOAPBody(), req.getRequestURI());
			// Arguments are built before the status check, so a wrong parameter count is reported
			// even for a task whose status refuses execution.
			Map args = getArgs(req.getRequestURI(), httpRequestBody, requestMessage.getSOAPBody(), task);

			// Take status.
			switch (task.getTaskStatus()) {
			// Status 2 refuses execution with a Server fault; every other status runs the task.
			case 2:
				throw new WebServicesRequestMessageException(createSOAPFault(FAULTCODE_SERVER, "task is not available",
						"The requested resource is not enabled."));
			default: {
				ScriptExecutorConnection conn = null;
				try {
					WebServicesTrigger trigger = (WebServicesTrigger) task.getTrigger();
					String user = trigger.getUser();
					String password = trigger.getPassword();

					conn = new ScriptExecutorConnection(this.context);
					// The manager is registered as a listener so it receives the events of this
					// execution.
					conn.addTaskEventListener(this.manager);
					conn.connect(user, password.toCharArray());
					// Runs with the trigger's own credentials and a label made of the trigger
					// display name and the client address. A successful result becomes the reply;
					// a null or failed result becomes a Server fault.
					ScriptRunnerResult result = conn.execute(task, args, trigger.getDisplayName() + " - " + req.getRemoteAddr());
					if (result != null && result.isSucceeded())
						return createSOAPResponse(req, trigger, result);
					if (result == null)
						return createSOAPFault("no result", "The task execution returned no result.");

					return createSOAPFault(result.getFailure().getMessage(), result.getFailure().getDetail());
				} finally {
					// Closing in finally releases the connection whether the run succeeds, fails
					// or throws.
					if (conn != null)
						conn.close();
				}
			}
			}
		} catch (WebServicesRequestMessageException e) {
			return e.fault;
		} catch (Exception e) {
			SOAPMessage returnMsg = null;
			try {
				returnMsg = createSOAPFault(FAULTCODE_SERVER, e);
			} catch (Exception e1) {
				log.error("failed create response message:", e1);
			}
			return returnMsg;
		}
	}

	@SuppressWarnings("unchecked")
	private void checkRequestMessage(SOAPMessage requestMessage, HttpServletResponse resp) throws WebServicesRequestMessageException, IOException, SOAPException {
		try {
			requestMessage.getSOAPPart().getEnvelope();

			// Check MustUnderstand header.
			SOAPHeader header = requestMessage.getSOAPHeader();
			for (Iterator i = header.getChildElements(); i.hasNext();) {
				SOAPHeaderElement e = (SOAPHeaderElement) i.next();
				if (e.getMustUnderstand()) {
					throw new WebServicesRequestMessageException(createSOAPFault(Constants.FAULT_MUSTUNDERSTAND.getLocalPart(),
							org.apache.axis.utils.Messages.getMessage("noUnderstand00", e.getLocalName()),
							org.apache.axis.utils.Messages.getMessage("noUnderstand00", e.getLocalName())));
				}
			}

		} catch (SOAPException e) {
			Throwable cause = e.getCause();
			if (cause instanceof AxisFault) {
				throw new WebServicesRequestMessageException(createSOAPFault((AxisFault) cause));
			}
			throw e;
		}
	}

	/**
	 * Any exception from the search counts as zero matches, which is reported as not found.
	 * Exactly one match is required; two or more also throw IllegalStateException.
	 */
	private WebServicesTrigger getTriggerByBindUri(String pathInfo, boolean exceptionIfNotEnabled) {
		Task[] tasks;

		try {
			tasks = manager.searchBindUris(pathInfo, exceptionIfNotEnabled);
		} catch (Exception e) {
			tasks = new Task[0];
		}
		if (tasks.length == 0)
			throw new IllegalStateException("The requested resource (" + pathInfo + ") is not found.");
		else if (tasks.length > 1)
			throw new IllegalStateException("target task size = " + tasks.length);

		return (WebServicesTrigger) tasks[0].getTrigger();
	}

	/**
	 * Dispatches on the trigger's IoType. The LinkedHashMap keeps arguments in insertion order,
	 * and an unknown IoType throws, ending up as a Server fault.
	 */
	private Map getArgs(String pathInfo, Object httpRequestBody, SOAPBody soapBody, Task task) throws Exception {
		Map args = new LinkedHashMap();

		WebServicesTrigger.IoType ioType = ((WebServicesTrigger) task.getTrigger()).getIoType();
		if (WebServicesTrigger.IoType.ENVELOPE == ioType) {
			setArgumentsByEnvelope(httpRequestBody, task, args);
		} else if (WebServicesTrigger.IoType.BODY_PARAMETER == ioType) {
			setArgumentsBySchemaParam(soapBody, task, args);
		} else {
			throw new IllegalStateException("I/O Type is " + ioType.name());
		}
		return args;
	}

	@SuppressWarnings("unchecked")
	private Task retrieveTask(SOAPBody soapBody, String pathInfo) throws Exception {

		Iterator taskIterator = soapBody.getChildElements();
		if (taskIterator.hasNext()) {
			SOAPElement scriptElement = (SOAPElement) taskIterator.next();
			String requestOperationName = scriptElement.getElementName().getLocalName();

			Task[] tasks = manager.searchBindUris(pathInfo, false);
			if (tasks.length == 0) {
				throw new WebServicesRequestMessageException(createSOAPFault("Client", "resource is not found",
						"The requested resource (" + pathInfo + ") is not found."));
			}

			if (tasks.length > 1) {
				throw new WebServicesRequestMessageException(createSOAPFault(FAULTCODE_SERVER,
						"resource count is " + tasks.length, "The requested resource count is " + tasks.length + "."));
			}

			if (((WebServicesTrigger) tasks[0].getTrigger()).getOperationName().equals(requestOperationName) == false) {
				throw new WebServicesRequestMessageException(createSOAPFault("Client", "incorrect operation name",
						"The requested operation name (" + requestOperationName + ") is incorrect."));
			}

			if (!tasks[0].isEnabled()) {
				throw new WebServicesRequestMessageException(createSOAPFault(FAULTCODE_SERVER, "task is not enabled",
						"The requested resource (" + pathInfo + ":" + requestOperationName + ") is not enabled."));
			}

			return tasks[0];
		} else {
			throw new WebServicesRequestMessageException(createSOAPFault("Client", "body entry is empty",
					"The request message's SOAP body entry is empty."));
		}
	}

	private void setArgumentsBySchemaParam(SOAPBody soapBody, Task task, Map executeMap) throws WebServicesRequestMessageException, SOAPException {
		// Arguments are matched by position, not by name. For trigger args {a, b} and a request
		// whose children are x=1 and y=2, the flag off gives {a:"1", b:"2"} and the flag on gives
		// {x:"1", y:"2"}. Values are always the element text as strings.
		boolean useScriptVariableName = ((WebServicesTrigger) task.getTrigger()).isUseScriptVariableName();

		SOAPElement scriptElement = null;
		for (Iterator i = soapBody.getChildElements(); i.hasNext();) {
			scriptElement = (SOAPElement) i.next();
			break;
		}

		// send argument only in-type.
		if (scriptElement != null) {
			Map triggerArgs = task.getTrigger().getArgs();
			// Only SOAPElement children are counted, so whitespace text between parameters does
			// not alter the count.
			int triggerInArgCount = triggerArgs.size();
			int requestInArgCount = 0;
			for (Iterator c = scriptElement.getChildElements(); c.hasNext();) {
				if (c.next() instanceof SOAPElement)
					requestInArgCount++;
			}

			if (triggerInArgCount != requestInArgCount) {
				throw new WebServicesRequestMessageException(createSOAPFault("Client", "incorrect parameter count",
						"script arg count is " + triggerInArgCount + ", but request parameter count is " + requestInArgCount));
			}

			Iterator keyIterator = triggerArgs.keySet().iterator();
			Iterator requestIterator = scriptElement.getChildElements();
			while (keyIterator.hasNext()) {
				Object node = requestIterator.next();
				// Calling next without hasNext relies on the count check above, which guarantees
				// as many elements as trigger keys.
				while (!(node instanceof SOAPElement))
					node = requestIterator.next();
				SOAPElement element = (SOAPElement) node;

				String requestVarName;
				if (useScriptVariableName) {
					requestVarName = element.getLocalName();
					// The trigger key is still advanced so the loop stops after one element per
					// declared argument.
					keyIterator.next();
				} else {
					requestVarName = keyIterator.next().toString();
				}

				String requestVarValue = element.getValue();
				executeMap.put(requestVarName, requestVarValue);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void setArgumentsByEnvelope(Object httpRequestBody, Task task, Map execArgs) throws Exception {
		Map args = task.getTrigger().getArgs();

		for (Iterator i = args.keySet().iterator(); i.hasNext();) {
			String key = (String) i.next();
			String value = (String) args.get(key);

			if ("${trigger.soapRequest}".equals(value))
				execArgs.put(key, httpRequestBody);
		}
	}

	/**
	 * Parses the request with SAX into an XmlBuilder and returns the built result. External
	 * entities and external DTD loading are switched off where the parser supports it, and the
	 * resolver returns empty input for any entity still resolved. A SAXException propagates, and
	 * checkRequest turns it into 400.
	 */
	private Object getHttpRequestBody(HttpServletRequest req) throws Exception {

		XmlBuilder builder = DataBuilderFactory.newXmlBuilder();

		XMLReader reader = SaxParserFactory.createXMLReader(builder);
		setReaderFeature(reader, "http://xml.org/sax/features/external-general-entities", false);
		setReaderFeature(reader, "http://xml.org/sax/features/external-parameter-entities", false);
		setReaderFeature(reader, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		reader.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});

		InputStream in = null;
		try {
			in = req.getInputStream();
			reader.parse(new InputSource(in));
			return builder.getResult();
		} finally {
			if (in != null)
				in.close();
		}
	}

	/**
	 * Only SAXException is swallowed, so an unsupported feature leaves the parser's default and
	 * parsing goes on.
	 */
	private static void setReaderFeature(XMLReader reader, String feature, boolean value) {
		try {
			reader.setFeature(feature, value);
		} catch (SAXException e) {
			// feature not supported by this parser; entities are resolved to empty input instead
		}
	}

	@SuppressWarnings("unchecked")
	private SOAPMessage createSOAPResponse(HttpServletRequest req, WebServicesTrigger trigger, ScriptRunnerResult result) throws Exception {

		SOAPMessage resMsg = fac.createMessage();

		SOAPPart part = resMsg.getSOAPPart();
		SOAPEnvelope soapEnv = part.getEnvelope();
		SOAPBody body = soapEnv.getBody();

		WebServicesTrigger.IoType ioType = trigger.getIoType();

		if (ioType == WebServicesTrigger.IoType.ENVELOPE) {
			Map<String, String> outputMap = trigger.getOutput();

			String soapResponseKey = null;
			for (String key : outputMap.keySet()) {
				if (outputMap.get(key).equals("${trigger.soapResponse}")) {
					soapResponseKey = key;
					break;
				}
			}

			Map resultData = result.getResultData();
			Object soapResponse = resultData.get(soapResponseKey);
			part.setContent(XmlFrameworkUtil.toSource(soapResponse));

			return resMsg;
		}

		if (ioType != WebServicesTrigger.IoType.BODY_PARAMETER) {
			throw new IllegalStateException("I/O Type is " + ioType.name());
		}

		String namespace = WSDLFactory.createNamespace(trigger, req.getServerName(), req.getServerPort(), isHttpsRequest(req));
		Name name = soapEnv.createName(trigger.getOperationName() + "Response", "", namespace);
		SOAPBodyElement bodyElement = body.addBodyElement(name);

		Map resultOutput = result.getResultData();
		int count = 1;

		// only out-type set response message.
		for (Iterator i = trigger.getOutType().keySet().iterator(); i.hasNext();) {
			Object key = i.next();
			String varType = (String) trigger.getOutType().get(key);
			Object value = resultOutput.get(key);

			// A null result value yields an empty element rather than being skipped.
			String valueStr = "";
			try {
				valueStr = getValue(varType, value);
			} catch (Exception e) {
				log.warn("Error occurred when get output values.", e);
				// count still advances when a value is skipped, so names stay positional. For out
				// types r1, r2 and r3 where r2 fails, the elements are out1 and out3.
				count++;
				continue;
			}

			SOAPElement responseElement;
			if (trigger.isUseScriptVariableName()) {
				responseElement = bodyElement.addChildElement(key.toString());
			} else {
				responseElement = bodyElement.addChildElement("out" + count);
			}

			responseElement.addTextNode(valueStr);
			count++;
		}

		return resMsg;
	}

	private SOAPMessage createSOAPFault(String faultString, String detailString) throws SOAPException {
		return createSOAPFault(FAULTCODE_SERVER, faultString, detailString);
	}

	/**
	 * Joins the text of every detail element with no separator, and narrows the code through
	 * getFaultCode.
	 */
	private SOAPMessage createSOAPFault(AxisFault fault) throws SOAPException, IOException {
		StringBuilder sb = new StringBuilder();
		for (Element element : (Element[]) fault.getFaultDetails()) {
			sb.append(element.getTextContent());
		}

		return createSOAPFault(getFaultCode(fault), fault.getFaultString(), sb.toString());
	}

	/**
	 * The stack trace becomes the detail text; the fault string is the exception message.
	 */
	private SOAPMessage createSOAPFault(String faultCode, Exception e) throws SOAPException, IOException {
		StringWriter sw = null;
		try {
			sw = new StringWriter();
			PrintWriter pw = null;
			try {
				pw = new PrintWriter(sw);
				e.printStackTrace(pw);
				pw.flush();
			} finally {
				if (pw != null)
					pw.close();
			}
		} finally {
			if (sw != null)
				sw.close();
		}

		return createSOAPFault(faultCode, e.getMessage(), sw.toString());
	}

	/**
	 * Every fault has the same shape: code and string on the Fault, then one SERVER_ERROR detail
	 * entry holding a Message element with the detail text, even for Client faults.
	 */
	private SOAPMessage createSOAPFault(String faultCode, String faultString, String detailString) throws SOAPException {
		SOAPMessage faultMessage = fac.createMessage();
		SOAPPart part = faultMessage.getSOAPPart();
		SOAPEnvelope envelope = part.getEnvelope();
		SOAPBody body = envelope.getBody();

		SOAPFault faultElement = body.addFault();
		faultElement.setFaultCode(faultCode);
		faultElement.setFaultString(faultString);

		Detail detail = faultElement.addDetail();

		DetailEntry detailEntry = detail.addDetailEntry(envelope.createName("SERVER_ERROR"));

		SOAPElement messageElement = detailEntry.addChildElement(envelope.createName("Message"));
		messageElement.addTextNode(detailString);

		return faultMessage;
	}

	/**
	 * Keeps the text before the first dot when the dot is not the first character.
	 * "Server.userException" becomes "Server" and "Client.NoSOAPAction" becomes "Client". Only the
	 * four standard SOAP 1.1 codes pass through; any other code becomes Server.
	 */
	private String getFaultCode(AxisFault fault) {
		String faultCode = fault.getFaultCode().getLocalPart();
		if (faultCode.indexOf(".") > 0)
			faultCode = faultCode.split("\\.")[0];

		if (Constants.FAULT_VERSIONMISMATCH.getLocalPart().equals(faultCode) || Constants.FAULT_MUSTUNDERSTAND.getLocalPart().equals(faultCode)
				|| "Client".equals(faultCode) || FAULTCODE_SERVER.equals(faultCode))
			return faultCode;

		return FAULTCODE_SERVER;
	}

	/**
	 * Turns one output value into element text according to its declared type; null always gives
	 * "". Thrown exceptions are caught by createSOAPResponse, which logs them and skips the
	 * element.
	 */
	private String getValue(String varType, Object value) throws Exception {
		if (value == null)
			return "";

		if (varType.equals(WSDLFactory.DISPLAYNAME_XML)) {
			// Bytes are decoded with the encoding declared inside them, and a Document is
			// serialized. Any other object throws with a localized message.
			if (value instanceof byte[]) {
				byte[] byteValue = (byte[]) value;
				String encode = XMLUtil.getDeclaredEncoding(byteValue);
				return new String(byteValue, encode);
			} else if (value instanceof Document) {
				return XMLUtil.toString((Document) value);
			} else {
				throw new IllegalStateException(Messages.getString("WebServicesServlet.0", new String[] { value + "" }));
			}
		} else if (varType.equals(WSDLFactory.DISPLAYNAME_DATE)) {
			// Formatted in UTC with milliseconds, so the literal Z suffix is correct.
			// DateFormat.format accepts a Date or a Number and throws IllegalArgumentException for
			// anything else.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			return format.format(value);
		} else if (varType.equals(WSDLFactory.DISPLAYNAME_BYTES)) {
			// A value that is not a byte array throws ClassCastException, which is handled like
			// any other conversion error.
			return Codec.Base64.encode((byte[]) value);
		} else {
			return value.toString();
		}
	}

	private boolean isHttpsRequest(HttpServletRequest req) {
		String requestUrl = req.getRequestURL().toString();
		return requestUrl.startsWith("https");
	}

	/**
	 * Carries the HTTP status doPost sets when the request is rejected before any SOAP processing.
	 */
	private class WebServicesClientException extends Exception {

		private final int statusCode;

		private WebServicesClientException(int statusCode, Throwable cause) {
			super(cause);
			this.statusCode = statusCode;
		}

		private WebServicesClientException(int statusCode) {
			this.statusCode = statusCode;
		}
	}

	/**
	 * Carries a ready-built fault message that onMessage returns as the reply.
	 */
	private class WebServicesRequestMessageException extends Exception {

		private final SOAPMessage fault;

		public WebServicesRequestMessageException(SOAPMessage fault) {
			this.fault = fault;
		}
	}
}
