/*
 * Publishes configured trigger tasks as SOAP 1.1 endpoints over HTTP, with each task found by the
 * request URI it is bound to. A GET carrying a "wsdl" parameter returns that task's WSDL. A POST
 * runs this pipeline: the body is parsed into an XML framework object and the content type is
 * checked; Axis builds a SOAPMessage from that object; mustUnderstand headers are rejected; the
 * first body element must name the task's operation; arguments are built according to the
 * trigger's I/O type; the task runs on a per-request ScriptExecutorConnection. Every failure
 * inside that pipeline becomes a SOAP fault message, sent back with HTTP 500. The fields are set
 * once in the constructor and shared by all requests.
 */
package com.zenlatix.ds.trigger.webservices;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.fw.util.Codec;
import com.zenlatix.ds.common.fw.util.HttpServletUtil;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.trigger.common.ScriptExecutorConnection;
import com.zenlatix.ds.trigger.spi.TriggerModuleContext;
import com.zenlatix.ds.trigger.webservices.common.WSDLFactory;
import com.zenlatix.ds.trigger.webservices.common.WebServicesTrigger;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.xml.SaxParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;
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
import org.apache.axis.soap.MessageFactoryImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Built with a module context and component supplied by the caller, not only through a no-argument
 * constructor; all per-request data stays in local variables.
 */
public class WebServicesServlet extends HttpServlet {

    /**
     * QName equality compares both the namespace and the local part, so getFaultCode keeps an Axis
     * fault code only when it matches one of these four SOAP 1.1 envelope codes exactly.
     */
    private static final QName FAULTCODE_VERSIONMISMATCH =
        new QName("http://schemas.xmlsoap.org/soap/envelope/", "VersionMismatch");
    private static final QName FAULTCODE_MUSTUNDERSTAND =
        new QName("http://schemas.xmlsoap.org/soap/envelope/", "MustUnderstand");
    private static final QName FAULTCODE_CLIENT =
        new QName("http://schemas.xmlsoap.org/soap/envelope/", "Client");
    private static final QName FAULTCODE_SERVER =
        new QName("http://schemas.xmlsoap.org/soap/envelope/", "Server");

    /**
     * One Axis factory serves every request: it parses incoming messages in onMessage and creates
     * the empty messages for responses and faults.
     */
    private final MessageFactory messageFactory = new MessageFactoryImpl();
    private final TriggerModuleContext context;
    private final WebServicesTriggerModuleComponent moduleComponent;
    /**
     * Combined with the request's host, port and scheme, these properties produce both the
     * generated WSDL and the namespace of BODY_PARAMETER responses, so the two agree.
     */
    private final Properties triggerProperties;
    private final LogAPI log;
    
    public WebServicesServlet(TriggerModuleContext context,WebServicesTriggerModuleComponent moduleComponent)
            throws Exception {

        super();
        // Both collaborators are checked with Assert.notNull before the fields are set, because
        // every request path uses them.
        Assert.notNull(context,"ModuleContext");
        Assert.notNull(moduleComponent,"WebServicesTriggerModuleComponent");
        this.context = context;
        this.moduleComponent = moduleComponent;
        this.triggerProperties = moduleComponent.getTriggerProperties();
        this.log = Res.log();
    }
    
    public void init(ServletConfig servletConfig) throws ServletException {
        super.init(servletConfig);
    }

    /**
     * Any method other than GET or POST (HEAD, PUT, OPTIONS and so on) gets 405 with no body and
     * never reaches HttpServlet's dispatch.
     */
    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        final String method = request.getMethod();
        if (!method.equals("GET") && !method.equals("POST")) {
            // 許容するのはGETとPOSTのみ
            response.setStatus(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
        } else {
            // HttpServlet's own dispatch sends the request on to doGet or doPost.
            super.service(request, response);
        }
    }

    /**
     * httpGetリクエストを処理します。
     * <br>httpGetの場合はqueryStringにwsdlが指定してある場合に限り、WSDLを出力します
     */
    @SuppressWarnings("unchecked")
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        WebServicesTrigger trigger;

        try {
            // The lookup passes checkEnabled true. An unbound URI, a disabled task, a URI bound to
            // several tasks, or a failed search all end here as 404, with the exception message as
            // the text.
            trigger = getTriggerByBindUri(request.getRequestURI(), true);
        } catch (IllegalStateException e) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());
            return;
        }

        // The request is logged only after exactly one trigger has been resolved, so the log line
        // can name it.
        writeRequestLog(request, trigger.getTriggerName());

        // The encoding must be set before getWriter is called; once the writer exists, a later
        // setCharacterEncoding no longer changes it.
        response.setCharacterEncoding("UTF-8");
        final PrintWriter writer = response.getWriter();
        // Only the presence of the parameter matters, so both "?wsdl" and "?wsdl=anything"
        // qualify. A GET without it gets 405.
        if (request.getParameterMap().containsKey("wsdl")) {
            Document doc = null;
            try {
                WebServicesTrigger.IoType ioType = trigger.getIoType();
                // For ENVELOPE the trigger supplies a hand-written WSDL, which is converted to a
                // DOM and printed. For BODY_PARAMETER the WSDL is generated from the host, port
                // and scheme of this request, so its endpoint address matches how the client
                // reached the server.
                if (WebServicesTrigger.IoType.ENVELOPE == ioType ) {
                    XMLUtil.print(writer, XmlFrameworkUtil.toDocument(trigger.getWsdlByHand()));                    
                } else if (WebServicesTrigger.IoType.BODY_PARAMETER == ioType) {
                    String hostAddr = request.getServerName();
                    int hostPort = request.getServerPort();
                    doc = WSDLFactory.createWSDL(trigger,triggerProperties,hostAddr,hostPort,isHttpsRequest(request));
                    XMLUtil.print(writer, doc);
                } else {
                    // No WSDL exists for any other I/O type, so the request is refused with 405.
                    response.setStatus(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
                }
            } catch (Exception e) {
                // A failure while building or printing the WSDL is logged and rethrown as
                // ServletException, and the container then decides the error response.
                this.log.error("failed create WSDL", e);
                throw new ServletException(e);
            }
        } else {
            response.setStatus(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
        }
    }

    /**
     * httpPostリクエストを処理します。
     * <br>httpPostの場合は、SOAPプロトコルに従っているか認識します
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        
        // The debug line gives the remote host, address, port and full request URL, before any
        // parsing happens.
        if (this.log.isDebugEnabled()) {
        	StringBuilder builder = new StringBuilder();
        	builder.append("** Request from ");
        	builder.append(request.getRemoteHost()).append(" ");
        	builder.append(request.getRemoteAddr()).append(":");
        	builder.append(request.getRemotePort()).append(" ");
        	builder.append(request.getRequestURL());
            this.log.debug(builder.toString());
        }

        // Unlike doGet, a failed lookup here is ignored: processing goes on, and an unknown URI is
        // reported later as a Client fault from retrieveTask.
        writePostRequestLog(request);

        try {
            Object httpRequestBody;
            try {
                // checkRequest consumes the whole input stream. Malformed XML gets 400 and a
                // non-XML content type gets 415; either way only a status is sent, with no SOAP
                // body.
                httpRequestBody = checkRequest(request, response);
            } catch (WebServicesClientException e) {
                response.setStatus(e.statusCode);
                return;
            }

            // onMessage returns null only when building a fault for an unexpected exception itself
            // fails; that case is answered with 204.
            SOAPMessage responseMessage = onMessage(request, response, httpRequestBody);
            if (responseMessage != null) {
                // saveChanges updates the message's MIME headers, so the putHeaders call below
                // copies current values.
                if (responseMessage.saveRequired()) {
                    responseMessage.saveChanges();
                }

                // FaultがあればInternalServerErrorを返す。
                if (responseMessage.getSOAPBody().hasFault()) {
                    response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                } else {
                    response.setStatus(HttpServletResponse.SC_OK);
                }
                putHeaders(responseMessage.getMimeHeaders(), response);
                // This call comes after putHeaders, so it replaces any Content-Type that
                // putHeaders copied from the message.
                response.setContentType("text/xml; charset=\"utf-8\"");
                final OutputStream os = response.getOutputStream();
                responseMessage.writeTo(os);
                os.flush();
                
                if (this.log.isDebugEnabled()) {
                    this.log.debug("** response SOAPEnvelope:\n" + responseMessage.getSOAPPart().getEnvelope().toString());
                }
            } else {
                response.setStatus(HttpServletResponse.SC_NO_CONTENT);
            }
        } catch (Exception e) {
            // An exception while saving or writing the response is logged and the status set to
            // 500. If the output was already committed, that status change no longer reaches the
            // client.
            this.log.error("after onMessage",e);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return;
        }

    }

    /**
     * Logs the request only when the URI resolves to exactly one enabled task. Lookup failures are
     * swallowed so that logging never stops a POST.
     */
    private void writePostRequestLog(HttpServletRequest request) {

        WebServicesTrigger trigger = null;

        try {
            trigger = getTriggerByBindUri(request.getRequestURI(), true);
        } catch (IllegalStateException e) {
        }

        if (trigger != null) {
            writeRequestLog(request, trigger.getTriggerName());
        }
    }

    private void writeRequestLog(HttpServletRequest request, String triggerName) {

        // The line looks like "RECEIVED_REQUEST|TASK=name|CLIENT_ADDRESS=addr|METHOD=POST|", with
        // the address as computed by HttpServletUtil.getClientAddr.
        log.finfo(
            String.format("RECEIVED_REQUEST|TASK=%s|CLIENT_ADDRESS=%s|METHOD=%s|",
                          triggerName, 
                          HttpServletUtil.getClientAddr(request), 
                          request.getMethod())
        );
    }

    private Object checkRequest(HttpServletRequest request, HttpServletResponse response)
        throws Exception {
        
        Object httpRequestBody;
        try {
            // The body is parsed before the content type is checked. A malformed body sent with a
            // wrong content type therefore gets 400, not 415.
            httpRequestBody = getHttpRequestBody(request);
        } catch (SAXException e) {
            throw new WebServicesClientException(HttpServletResponse.SC_BAD_REQUEST, e);
        }

        // A missing content type is refused. The case-insensitive prefix test accepts values such
        // as "TEXT/XML; charset=utf-8" but refuses "application/soap+xml".
        if (request.getContentType() == null ||
            !request.getContentType().toLowerCase().startsWith("text/xml")) {
            throw new WebServicesClientException(HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE);
        }

        return httpRequestBody;
    }

    /**
     * Copies request headers into SAAJ MimeHeaders for message parsing. Each header value is split
     * on commas and each trimmed piece is added as its own entry, so "Accept: a, b" becomes two
     * Accept values, "a" and "b". Only the value that getHeader returns is read for each name.
     */
    protected static MimeHeaders getHeaders(HttpServletRequest request) {
        final Enumeration enumeration = request.getHeaderNames();
        MimeHeaders headers = new MimeHeaders();
        while (enumeration.hasMoreElements()) {
            final String headerName = (String)enumeration.nextElement();
            final String headerValue = request.getHeader(headerName);
            final StringTokenizer values = new StringTokenizer(headerValue, ",");
            while (values.hasMoreTokens()) {
                headers.addHeader(headerName, values.nextToken().trim());
            }
        }
        return headers;
    }

    /**
     * getAllHeaders yields one entry per value, so a name with several values is visited once per
     * value. Each visit writes the same comma-joined string with setHeader, which replaces the
     * previous one, so values a and b end as a single header "a,b".
     */
    protected static void putHeaders(MimeHeaders headers, HttpServletResponse response) {
        for (Iterator it = headers.getAllHeaders(); it.hasNext(); ) {
            final MimeHeader header = (MimeHeader)it.next();
            final String[] values = headers.getHeader(header.getName());
            if (values.length == 1) {
                response.setHeader(header.getName(), header.getValue());
            } else {
                final StringBuffer concat = new StringBuffer();
                int i = 0;
                while (i < values.length) {
                    if (i != 0) {
                        concat.append(',');
                    }
                    concat.append(values[i++]);
                }
                response.setHeader(header.getName(), concat.toString());
            }
        }
    }

    private SOAPMessage onMessage(HttpServletRequest request, HttpServletResponse response, Object httpRequestBody) {

        try{
            // The servlet input stream has already been consumed, so the message is rebuilt from
            // the parsed body object, together with the request headers such as SOAPAction.
            SOAPMessage requestMessage = messageFactory.createMessage(getHeaders(request), XmlFrameworkUtil.getInputStream(httpRequestBody));
            if (this.log.isDebugEnabled()) {
                this.log.debug("** request SOAPEnvelope:\n" + requestMessage.getSOAPPart().getEnvelope().toString());
            }
            // The envelope and header checks come before the task lookup, so a malformed envelope
            // or a mustUnderstand header is reported even when the URI is unknown.
            checkRequestMessage(requestMessage, response);
            final Task task = retrieveTask(requestMessage.getSOAPBody(), request.getRequestURI());
            // Arguments are built before the task status is examined, so a bad parameter count is
            // reported as a Client fault even for a task that will not run.
            final Map args = getArgs(request.getRequestURI(), httpRequestBody, requestMessage.getSOAPBody(), task);
    
            // A task status of 2 is answered with a Server fault without contacting the executor;
            // every other status runs the task.
            switch (task.getTaskStatus()) {
                case 2:
                    throw new WebServicesRequestMessageException(createSOAPFault(FAULTCODE_SERVER, "task is not available", "The requested resource is not enabled."));
                    
                default:
                    ScriptExecutorConnection conn = null;
                    try {
                        WebServicesTrigger trigger = (WebServicesTrigger)task.getTrigger();
                        final String user =  trigger.getUser();
                        final String password = trigger.getPassword();
                        // Each request opens its own connection and registers the module component
                        // as a task event listener before connecting. The finally block closes the
                        // connection even when connect or execute throws.
                        conn = new ScriptExecutorConnection(this.context);
                        conn.addTaskEventListener(this.moduleComponent);
                        // A null password throws at toCharArray; the outer catch turns that into a
                        // Server fault carrying the stack trace.
                        conn.connect(user, password.toCharArray());
                        // The description passed to the executor is the trigger's display name, "
                        // - ", then the client's remote address.
                        String requestInfo = trigger.getDisplayName() + " - " + request.getRemoteAddr();
                        final ScriptRunnerResult result = conn.execute(task, args, requestInfo);
                        // Success yields a normal response. A null result or a failed result each
                        // become a Server fault; a failure uses its own message and detail.
                        if (result != null && result.isSucceeded() ) {
                            return createSOAPResponse(request,trigger,result);
                        } else if (result == null) {
                            return createSOAPFault("no result", "The task execution returned no result.");
                        } else {
                            return createSOAPFault(result.getFailure().getMessage(), result.getFailure().getDetail());
                        }
                    } finally {
                        if (conn != null) {
                            conn.close();
                        }
                    }
            }
        } catch (WebServicesRequestMessageException e) {
            // The exception already carries a complete fault message, which is returned unchanged.
            return e.fault;
        } catch (Exception e) {
            SOAPMessage returnMsg = null;
            try {
                // Any other exception becomes a Server fault whose detail is the stack trace. If
                // building that fault also fails, null is returned and doPost answers 204.
                returnMsg = createSOAPFault(FAULTCODE_SERVER,e);
            } catch (Exception e1) {
                this.log.error("failed create response message:", e1);
            }
            return returnMsg;
        }
    }

    /**
     * Checks the parsed envelope. Calling getEnvelope forces Axis to parse the message; Axis
     * reports parse problems as a SOAPException caused by an AxisFault, which becomes a fault
     * keeping a recognised fault code. Any other SOAPException is rethrown, and onMessage turns it
     * into a Server fault.
     */
    private void checkRequestMessage(SOAPMessage requestMessage, HttpServletResponse response)
        throws WebServicesRequestMessageException, IOException, SOAPException {
    	
        try {
            requestMessage.getSOAPPart().getEnvelope();
            final SOAPHeader header = requestMessage.getSOAPHeader();
            // ヘッダがなくても正しい
            if (header == null) {
                return;
            }
            for (Iterator children = header.getChildElements(); children.hasNext(); ) {
                Object element = children.next();
                if(element instanceof SOAPHeaderElement){
                    SOAPHeaderElement headerElement = (SOAPHeaderElement) element;
                    // No header entry is processed here, so any entry with mustUnderstand true is
                    // rejected. It gets a MustUnderstand fault that uses Axis's "noUnderstand00"
                    // message as both fault string and detail.
                    if (headerElement.getMustUnderstand()) {
                        throw new WebServicesRequestMessageException(createSOAPFault(FAULTCODE_MUSTUNDERSTAND, 
                            org.apache.axis.utils.Messages.getMessage("noUnderstand00", headerElement.getLocalName()), 
                            org.apache.axis.utils.Messages.getMessage("noUnderstand00", headerElement.getLocalName())));
                    }
                }
            }
        } catch (SOAPException e) {
            final Throwable cause = e.getCause();
            if (cause instanceof AxisFault) {
                throw new WebServicesRequestMessageException(createSOAPFault((AxisFault) cause));
            }
                    throw e;
                }
    }

    /**
     * Resolves a URI to the trigger of its single bound task. If the search throws, that is
     * treated as no match. Zero matches and several matches both throw IllegalStateException; with
     * two matches the message reads "target task size = 2".
     */
    private WebServicesTrigger getTriggerByBindUri(String uri, boolean checkEnabled) {

        Task[] tasks;
        try {
            tasks = moduleComponent.searchBindUris(uri, checkEnabled);
        } catch (Exception e) {
            tasks = new Task[0];
        }

        if (tasks.length == 0) {
            throw new IllegalStateException("The requested resource (" + uri + ") is not found.");
        }

        if (tasks.length > 1) {
            throw new IllegalStateException("target task size = " + tasks.length);
        }

        return (WebServicesTrigger)tasks[0].getTrigger();
    }

    private Map getArgs(String requestURI, Object httpRequestBody, SOAPBody soapBody, Task task) throws Exception {
        // A LinkedHashMap keeps arguments in the order they were put, and that map is handed to
        // the executor.
        Map args = new LinkedHashMap();
        WebServicesTrigger.IoType ioType = ((WebServicesTrigger)task.getTrigger()).getIoType();
        if (WebServicesTrigger.IoType.ENVELOPE == ioType) {
            setArgumentsByEnvelope(httpRequestBody, task, args);
        } else if (WebServicesTrigger.IoType.BODY_PARAMETER == ioType) {
            setArgumentsBySchemaParam(soapBody, task, args);
        } else {
            // Only ENVELOPE and BODY_PARAMETER have an argument mapping; this exception reaches
            // onMessage and becomes a Server fault.
            throw new IllegalStateException("I/O Type is " + ioType.name());
        }
        return args;
    }

    /**
     * Examines only the first element child of the body; text nodes before it are skipped. The
     * search passes checkEnabled false, so a disabled task is found and reported with its own
     * fault instead of "not found". The checks run in this order: no task (Client), several tasks
     * (Server), operation name differs from the element's local name (Client), task disabled
     * (Server). A body without elements gets a Client fault.
     */
    @SuppressWarnings("unchecked")
	private Task retrieveTask(SOAPBody soapBody, String requestURI)
        throws Exception {

        for (Iterator taskIterator = soapBody.getChildElements(); taskIterator.hasNext(); ) {
            Object element = taskIterator.next();

            if(element instanceof SOAPElement){
                SOAPElement scriptElement = (SOAPElement)element;

                String requestOperationName = scriptElement.getElementName().getLocalName();

                Task[] tasks = moduleComponent.searchBindUris(requestURI, false);

                if (tasks.length == 0) {
                    throw new WebServicesRequestMessageException(createSOAPFault(FAULTCODE_CLIENT,"resource is not found",
                        "The requested resource (" + requestURI + ") is not found."));
                }

                if (tasks.length > 1) {
                    throw new WebServicesRequestMessageException(createSOAPFault(FAULTCODE_SERVER,"resource count is " + tasks.length, 
                        "The requested resource count is " + tasks.length + "."));
                }

                if(!((WebServicesTrigger)tasks[0].getTrigger()).getOperationName().equals(requestOperationName)){
                    throw new WebServicesRequestMessageException(createSOAPFault(FAULTCODE_CLIENT,"incorrect operation name", 
                        "The requested operation name (" + requestOperationName + ") is incorrect."));
                }

                if (!tasks[0].isEnabled()) {
                    throw new WebServicesRequestMessageException(createSOAPFault(FAULTCODE_SERVER,"task is not enabled",
                    "The requested resource (" + requestURI + ":" + requestOperationName + ") is not enabled."));
                }

                return tasks[0];
            }
        }

        throw new WebServicesRequestMessageException(createSOAPFault(FAULTCODE_CLIENT,"body entry is empty", "The request message's SOAP body entry is empty."));
    }

    /**
     * Takes the first body element and pairs its child elements with the trigger's argument keys
     * by position. For example, a trigger with 2 arguments and a request with 3 children gets the
     * Client fault "script arg count is 2, but request parameter count is 3".
     */
    private void setArgumentsBySchemaParam(SOAPBody soapBody, Task task, Map executeMap)
        throws WebServicesRequestMessageException, SOAPException {


        boolean useScriptVariableName = ((WebServicesTrigger)task.getTrigger()).isUseScriptVariableName();

        for (Iterator taskIterator = soapBody.getChildElements(); taskIterator.hasNext(); ) {
            Object bodyChild = taskIterator.next();

            if(bodyChild instanceof SOAPElement){

                SOAPElement scriptElement = (SOAPElement)bodyChild;
                Map<String, String> triggerArgs = task.getTrigger().getArgs();
                int triggerInArgCount = triggerArgs.size();

                List<SOAPElement> requestInArgElementList = getArgumentElement(scriptElement);
                int requestInArgCount = requestInArgElementList.size();

                if (triggerInArgCount != requestInArgCount) {
                    throw new WebServicesRequestMessageException(createSOAPFault(FAULTCODE_CLIENT,
                                                                                 "incorrect parameter count",
                                                                                 "script arg count is " + triggerInArgCount +
                                                                                 ", but request parameter count is " +
                                                                                 requestInArgCount));
                }

                String requestVarName;
                String requestVarValue;

                Iterator keyIterator = triggerArgs.keySet().iterator();
                // The loop is driven by the trigger's keys. The count check above guarantees that
                // the request iterator has an element for every key.
                for (Iterator requestIterator = requestInArgElementList.iterator(); keyIterator.hasNext(); ) {
                    SOAPElement element = (SOAPElement)requestIterator.next();

                    // With script variable names turned on, the request element's local name
                    // becomes the map key and the trigger key is consumed only to stay in step. If
                    // two elements share a local name, the later value overwrites the earlier one.
                    // With the option off, the trigger's key is used and the element's name is
                    // ignored.
                    if (useScriptVariableName) {
                        requestVarName = element.getLocalName();
                        keyIterator.next();
                    } else {
                        requestVarName = keyIterator.next().toString();
                    }
                    // getValue returns the element's text, and every argument passed this way is a
                    // String.
                    requestVarValue = element.getValue();
                    executeMap.put(requestVarName, requestVarValue);
                }
                return;
            }
        }
    }

    /**
     * Collects direct element children only, so whitespace and text between parameters don't count
     * toward the parameter count.
     */
    private List<SOAPElement> getArgumentElement(SOAPElement element) {

        List<SOAPElement> argumentList = new ArrayList<SOAPElement>();
        for (Iterator elemIterator = element.getChildElements(); elemIterator.hasNext(); ) {
            Object childElement = elemIterator.next();
            if (!(childElement instanceof SOAPElement)) {
                continue;
            }
            argumentList.add((SOAPElement)childElement);
        }
        return argumentList;
    }

    /**
     * Each trigger argument whose configured value is exactly "${trigger.soapRequest}" receives
     * the whole parsed request body object, and several such arguments all receive the same
     * object. Arguments with any other value are not added to the map.
     */
    private void setArgumentsByEnvelope(Object httpRequestBody, Task task,Map execArgs) throws Exception {

        Map<String, String> args = task.getTrigger().getArgs();
        String value ;
        for (Iterator keyIterator = args.keySet().iterator(); keyIterator.hasNext(); ) {
            String key = (String) keyIterator.next();
            value = args.get(key);
            if("${trigger.soapRequest}".equals(value)){
                execArgs.put(key,httpRequestBody);
            }
        }
    }

    /**
     * SAX-parses the request body into the XML framework's builder, and the builder's result is
     * the object passed everywhere else as httpRequestBody. A SAXException propagates to
     * checkRequest, which maps it to 400.
     */
    private Object getHttpRequestBody(HttpServletRequest request) throws Exception {

        XmlBuilder builder = DataBuilderFactory.newXmlBuilder();
        XMLReader reader = SaxParserFactory.createXMLReader(builder);
       
        InputStream in = null;
        try {
            in = request.getInputStream();
            reader.parse( new InputSource(in) );
            return builder.getResult();
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    private SOAPMessage createSOAPResponse(HttpServletRequest request, WebServicesTrigger trigger, ScriptRunnerResult result) throws Exception {        

        SOAPMessage resMsg = messageFactory.createMessage();
        SOAPPart  part = resMsg.getSOAPPart();
        SOAPEnvelope soapEnv = part.getEnvelope();
        
        WebServicesTrigger.IoType ioType = trigger.getIoType();
        
        // For ENVELOPE, the first output key mapped to "${trigger.soapResponse}" selects a value
        // in the script result. That value is set as the whole SOAP part, so the script supplies
        // the complete response envelope.
        if (ioType == WebServicesTrigger.IoType.ENVELOPE) {
            Map<String, String> outputMap = trigger.getOutput();

            String soapResponseKey = null;
            
            for(String key : outputMap.keySet()) {
                if(outputMap.get(key).equals("${trigger.soapResponse}")) {
                    soapResponseKey = key;
                    break;
                }
            }

            Map resultData = result.getResultData();
            Object soapResponse = resultData.get(soapResponseKey);
            
            part.setContent(XmlFrameworkUtil.toSource(soapResponse));
            return resMsg;
            
        } else if (ioType == WebServicesTrigger.IoType.BODY_PARAMETER) {
            // The header is detached so that BODY_PARAMETER responses contain only a Body.
            soapEnv.getHeader().detachNode();
            final SOAPBody body = soapEnv.getBody();
            final String namespace = WSDLFactory.createNamespace(trigger, triggerProperties, request.getServerName(), request.getServerPort(),isHttpsRequest(request));
            // The wrapper is named after the operation, for example "getOrder" becomes
            // "getOrderResponse", in the same namespace that the generated WSDL uses for this
            // host, port and scheme.
            final Name name = soapEnv.createName(trigger.getOperationName() + "Response", "", namespace);
    
            SOAPBodyElement bodyElement = body.addBodyElement(name);
            Map resultOutput = result.getResultData();
            // Numbering starts at 1 and advances for every declared output, including ones that
            // could not be converted. With outputs a, b and c where b fails, the elements are out1
            // and out3.
            int count = 1;
            Object key;
            String varType;
            Object value;
            String valueStr = "";
            for (Iterator triggerOutIterator = trigger.getOutType().keySet().iterator(); triggerOutIterator.hasNext(); ) {
                key = triggerOutIterator.next();
                varType = trigger.getOutType().get(key);
                value = resultOutput.get(key);
                try {
                    valueStr = getValue(varType, value);
                } catch (Exception e) {
                    this.log.warn("Error occurred when get output values.",e);
                    // 出力できなかった値も番号を消費する
                    count++;
                    continue;
                }
    
                SOAPElement responseElement;
                if (trigger.isUseScriptVariableName()) {
                    responseElement = bodyElement.addChildElement(key.toString());
                } else {
                    responseElement = bodyElement.addChildElement("out" + count);
                }
                // A null result value becomes an empty element, because getValue returns "" for
                // null.
                responseElement.addTextNode(valueStr);
                count++;
            }
            return resMsg;
            
        } else {
            throw new IllegalStateException("I/O Type is " + ioType.name());
        }
    }

    private SOAPMessage createSOAPFault(String faultString, String detailString) throws SOAPException {
        // Faults built from a task's failure or from a missing result always carry the Server
        // code.
        return createSOAPFault(FAULTCODE_SERVER, faultString, detailString);
    }

    /**
     * The text of every detail element is concatenated with no separator. The fault code is kept
     * only if getFaultCode recognises it.
     */
    private SOAPMessage createSOAPFault(AxisFault fault) throws SOAPException, IOException {
        final StringBuilder sb = new StringBuilder();
        for (Element element : fault.getFaultDetails()) {
            sb.append(element.getTextContent());
        }
        return createSOAPFault(getFaultCode(fault), fault.getFaultString(), sb.toString());
    }

    /**
     * The full stack trace becomes the detail and the exception message becomes the fault string;
     * that message can be null for exceptions created without one.
     */
    private SOAPMessage createSOAPFault(QName faultCode, Exception e) throws SOAPException, IOException {
        StringWriter sw = null;
        try {
            sw = new StringWriter();
            PrintWriter pw = null;
            try {
                pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                pw.flush();
            } finally {
                if (pw != null) {
                    pw.close();
                }
            }
        } finally {
            if (sw != null) {
                sw.close();
            }
        }
        // Closing a StringWriter has no effect, so its contents can still be read after the
        // finally blocks.
        return createSOAPFault(faultCode, e.getMessage(), sw.toString());
    }

    /**
         *  理由:
         *
         * faultcode    クライアントがSOAPメッセージを誤ってフォーマットしていた場合
         *
         *              VersionMismatch
         *                  認識できないSOAP envelope要素のバージョンが使われている
         *
         *              MustUnderstand
         *                  SOAP headerに認識できない属性がある
         *
         *              Client
         *                  SOAPメッセージに誤りがある
         *
         *              Server
         *                  処理エラーでSOAPメッセージを処理できない場合
         */
    private SOAPMessage createSOAPFault(QName faultCode, String faultString, String detailString) throws SOAPException {

        // The fault is built inside a new message from the shared factory.
        final SOAPMessage faultMessage = messageFactory.createMessage();
        final SOAPPart part = faultMessage.getSOAPPart();
        final SOAPEnvelope envelope = part.getEnvelope();
        final SOAPBody body = envelope.getBody();
        final SOAPFault fault = body.addFault();
        // Only the local part of the QName, such as "Client", is passed to setFaultCode.
        fault.setFaultCode(faultCode.getLocalPart());
        fault.setFaultString(faultString);
        final Detail detail = fault.addDetail();
        // Every fault, client-side or not, gets the same detail layout: a SERVER_ERROR entry
        // holding a Message element with the detail text.
        final DetailEntry detailEntry = detail.addDetailEntry(envelope.createName("SERVER_ERROR"));
        SOAPElement messageElement = detailEntry.addChildElement(envelope.createName("Message"));
        messageElement.addTextNode(detailString);

        return faultMessage;
    }

    /**
     * Returns the Axis fault code when it equals one of the four SOAP 1.1 codes, namespace
     * included; any other code becomes Server.
     */
    private QName getFaultCode(AxisFault fault) {
        QName faultCode = fault.getFaultCode();
        if (FAULTCODE_VERSIONMISMATCH.equals(faultCode)
                || FAULTCODE_MUSTUNDERSTAND.equals(faultCode)
                || FAULTCODE_CLIENT.equals(faultCode)
                || FAULTCODE_SERVER.equals(faultCode)) {
            return faultCode;
        }else{
            return FAULTCODE_SERVER;
        }
    }

    /**
     * Converts one result value to response text according to its declared type. Null gives "".
     * For XML types, byte[] is decoded with the encoding declared in the bytes, a Document is
     * serialized, and anything else throws. Date-time values are formatted in UTC with
     * milliseconds and a literal Z. Binary values are cast to byte[] and Base64-encoded. All other
     * types use toString. createSOAPResponse catches anything thrown here and skips that output.
     */
    private String getValue(String varType, Object value) throws Exception {

        if(value == null) {
            return "";
        } else {
            String valueStr;
            if (WSDLFactory.isXmlType(varType)) {
                if(value instanceof byte[]) {

                    final byte[] byteValue = (byte[]) value;
                    String encode = XMLUtil.getDeclaredEncoding(byteValue);

                    String xml = new String(byteValue, encode);
                    valueStr = xml;
                } else if( value instanceof Document) {
                    valueStr = XMLUtil.toString((Document) value, false);
                } else {
                    throw new IllegalStateException(
                        Messages.getString("WebServicesServlet.0","" + value));
                }
            } else if(WSDLFactory.isDateTimeType(varType)){
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                // SimpleDateFormat.format(Object) accepts a Date or a Number; any other type
                // throws IllegalArgumentException, so that output is skipped.
                valueStr = format.format(value);
            } else if(WSDLFactory.isBinaryType(varType)){
                final byte[] binary = (byte[]) value;
                valueStr = Codec.Base64.encode(binary);
            }else{
                valueStr = value.toString();
            }
        return valueStr; 
        }
    }

    private boolean isHttpsRequest(HttpServletRequest request) {

        String requestUrl = request.getRequestURL().toString();
        return requestUrl.startsWith("https");
    }

    /**
     * Carries a ready-made fault message out of the checks, which onMessage returns as the
     * response unchanged.
     */
    private class WebServicesRequestMessageException extends Exception {

        private final SOAPMessage fault;

        public WebServicesRequestMessageException(SOAPMessage fault) {
            this.fault = fault;
        }
    }

    /**
     * Carries only an HTTP status. doPost sets that status and sends no SOAP body.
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
}
