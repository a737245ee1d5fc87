/*
 * Maps an incoming HTTP request to a configured trigger task, turns the request into script
 * arguments, runs the script over a ScriptExecutorConnection and answers with the script's status,
 * headers and body, or forwards to a configured page. service only chooses whether to wrap the
 * request; execute looks the task up by URI, answers unknown tasks with 404 and status-2 tasks
 * with 403, records status-5 requests for retry, and otherwise connects, builds arguments, runs
 * and responds. Trigger argument and output maps pair keys with "${...}" variable expressions,
 * which the helpers compare by exact string equality to decide where a value comes from or goes.
 * When a run does not succeed and the retry manager is available, the request inputs are stored
 * through TriggerRetryManager.
 */
package com.zenlatix.ds.trigger.http;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.fw.util.HttpServletUtil;
import com.zenlatix.ds.common.fw.util.StreamUtil;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.modules.server.db.DBOperation;
import com.zenlatix.ds.common.script.Failure;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.xmlfw.StructuredData;
import com.zenlatix.ds.json.JsonUtil;
import com.zenlatix.ds.trigger.common.ScriptExecutorConnection;
import com.zenlatix.ds.trigger.http.common.HttpTrigger;
import com.zenlatix.ds.trigger.spi.TriggerModuleContext;
import com.zenlatix.ds.triggerretry.SaveReason;
import com.zenlatix.ds.triggerretry.TriggerRetryManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.fileupload.util.Streams;

/**
 * Raw maps are used for the trigger argument and output maps, hence the suppressed warnings.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
class HttpTriggerServlet extends HttpServlet {
    /**
     * The serial version UID identifying the current serializable version of
     * this class.
     */
    private static final long serialVersionUID = 6842318733318936525L;

    // Used to open a new script connection for each request and to resolve the retry manager
    // proxy.
    private final TriggerModuleContext context;
    // Resolves tasks by request URI, listens to task events on each connection and is handed to
    // the response output writer.
    private final HttpTriggerModuleComponent manager;
    private final LogAPI log;
    // Resolved once in the constructor and shared by all requests; the failure paths check
    // isAvailable before saving, while the suspended-task path calls saveRetryRecord directly.
    private final TriggerRetryManager triggerRetryMgr;

    /**
     * Creates a new HTTP servlet.
     *
     * @param context
     *            the context.
     * @param manager
     *            the HTTP trigger modulate component.
     * @throws Exception
     */
    HttpTriggerServlet(TriggerModuleContext context, HttpTriggerModuleComponent manager) throws Exception {
        // Delegates with the secure flag set to false.
        this(context, manager, false);
    }

    /**
     * @param context    the context.
     * @param manager    the HTTP trigger modulate component.
     * @param secure     not used.
     */
    HttpTriggerServlet(TriggerModuleContext context, HttpTriggerModuleComponent manager,
            @SuppressWarnings("unused") final boolean secure) throws Exception {
        super();

        // Both checks run before any field is assigned, so a null argument fails construction
        // outright.
        Assert.notNull(context, "ModuleContext");
        Assert.notNull(manager, "HttpTriggerManager");

        this.context = context;
        this.manager = manager;
        this.log = Res.log();
        // The proxy is fetched once here rather than per request.
        this.triggerRetryMgr = context.getProxy(TriggerRetryManager.class);
    }

    /**
     * Dispatches the request to the <code>execute</code> method.
     */
    public void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // Only GET requests get the wrapper; every other method reaches execute with the
        // container's request unchanged. The comparison is case-sensitive.
        if (request.getMethod().equals("GET")) {
            execute(new HttpTriggerGetRequestWrapper(request), response);
        } else {
            execute(request, response);
        }
    }

    private void execute(final HttpServletRequest request, final HttpServletResponse response)
            throws ServletException, IOException {

        // Taken before the task lookup so that a retry record carries the arrival time, not the
        // time the script finished.
        final long executionRequestDate = System.currentTimeMillis();
        // Stays null until the script returns; responseError and the retry check in the catch
        // treat null as "the script produced no result".
        ScriptRunnerResult result = null;
        String requestUri = request.getRequestURI();
        // Looks up by the full request URI; null means no task is registered for it.
        final Task task = manager.searchTask(requestUri);

        if (task == null) {
            String msg = "The requested resource (" + request.getRequestURI()
                    + ") is not found.";
            response.sendError(HttpServletResponse.SC_NOT_FOUND, msg);
            return;
        }

        final HttpTrigger trigger = (HttpTrigger) task.getTrigger();
        // Only enabled tasks get the request log line, but disabled ones still go on to the status
        // switch below.
        if (task.isEnabled()) {
            writeRequestLog(request, trigger);
        }
        // Set before anything reads parameters or the body, because the container fixes the
        // request encoding at the first read; debugRequest below may read parameters, so this
        // order matters.
        request.setCharacterEncoding(trigger.getRequestCharactorEncoding());
        response.setCharacterEncoding(trigger.getResponseCharactorEncoding());

        debugRequest(request);

        // Any status other than 2 and 5 falls through to script execution.
        switch (task.getTaskStatus()) {
        case 2: {
            // disabled task
            String msgDisabled = "The requested resource (" + requestUri
                    + ") is forbidden.";
            response.sendError(HttpServletResponse.SC_FORBIDDEN, msgDisabled);
            return;
        }

        case 5: {
            // suspended task: only record the request for retry
            try {
                // No result or arguments exist yet, so the record holds only what is derived from
                // the request itself.
                saveRetryRecord(request, task, trigger,
                        null, SaveReason.SUSPEND, null,
                        executionRequestDate);
            } catch (final Throwable t) {
                // saveRetryRecord already swallows every Exception, so this catch only sees
                // Errors; result is still null here, so responseError builds its answer from t.
                responseError(request, response, task, result, t);
            }
            return;
        }
        }

        // Declared outside the try so the failure handler and the finally block can reach them.
        ScriptExecutorConnection conn = null;
        Map args = null;
        try {

            String user = trigger.getUser();
            String password = trigger.getPassword();
            String displayName = task.getTrigger().getDisplayName()
                    + " - " + request.getRemoteAddr();
            conn = new ScriptExecutorConnection(context);
            conn.addTaskEventListener(manager);
            // Connects with the trigger's configured user and password before any argument is
            // built.
            conn.connect(user, password.toCharArray(), displayName);

            // raise failure
            try {
                // Failures while building arguments are answered with 400 rather than 500 and
                // leave no retry record; the return still passes through the finally block, which
                // closes the connection.
                args = createArguments(request, trigger.getArgs());
            } catch (final Exception e) {
                Res.log().warn("Couldn't create script arguments.", e);
                response.sendError(HttpServletResponse.SC_BAD_REQUEST);
                return;
            }

            result = conn.execute(task, args, displayName);
            // Result values are copied into request attributes before responding so that a
            // forwarded page can read them.
            setResultProperties(request, result, task);

            if (result.isSucceeded()) {
                responseSuccess(request, response, task, result);
            } else {
                // Without an error forward URL responseError always throws, which jumps to the
                // catch below where the retry record is saved; the save on the next lines
                // therefore runs only when a forward URL is configured, so each failing run is
                // saved once.
                responseError(request, response, task, result, null);

                if (triggerRetryMgr.isAvailable()) {
                    saveRetryRecord(request, task, trigger,
                            result, SaveReason.FAILURE, args,
                            executionRequestDate);
                }
            }
        } catch (final Throwable t) {
            // Reached by exceptions from connecting, running, responding or setting the file name.
            Res.log().error("Failed script.", t);

            try {
                // responseError usually throws here as well; the finally makes sure the retry
                // record is still saved. The result check skips saving when the script succeeded
                // and only the response writing failed.
                responseError(request, response, task, result, t);
            } finally {
                if (triggerRetryMgr.isAvailable()) {
                    if (result == null || !result.isSucceeded()) {
                        saveRetryRecord(request, task, trigger,
                                result, SaveReason.FAILURE, args,
                                executionRequestDate);
                    }
                }
            }
        } finally {
            // Close failures are logged and swallowed so they replace neither the response nor the
            // exception already in flight.
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception ex) {
                Res.log().error("failed when script closing", ex);
            }
        }
    }

    private void writeRequestLog(HttpServletRequest request, Trigger trigger) {
        // Emits one pipe-separated KEY=value line per handled request.
        log.finfo(String.format("RECEIVED_REQUEST|TASK=%s|CLIENT_ADDRESS=%s|METHOD=%s|",
                trigger.getTriggerName(),
                HttpServletUtil.getClientAddr(request),
                request.getMethod()));
    }

    // Builds the request input map, asks the retry manager for a database operation and executes
    // it when one is returned. Any Exception is logged as a warning and swallowed, so saving a
    // retry record never changes the HTTP answer.
    private void saveRetryRecord(final HttpServletRequest request,
            final Task task,
            final HttpTrigger trigger,
            final ScriptRunnerResult result,
            final SaveReason saveReason,
            final Map args,
            final long executionRequestDate) {
        try {
            Map<String, String> inputDataMap = createInputDataMapForTriggerRetryManager(request, trigger, args);
            DBOperation operation = triggerRetryMgr.saveRetryRecord(
                    task, result, saveReason, executionRequestDate, inputDataMap, null);
            if (operation != null) {
                triggerRetryMgr.executeOperation(operation);
            }
        } catch (Exception e1) {
            Res.log().warn("exception occurred during saving retry task.", e1);
        }
    }

    private void responseSuccess(HttpServletRequest request,
            HttpServletResponse response, Task task, ScriptRunnerResult result)
            throws ServletException, IOException {

        HttpTrigger trigger = (HttpTrigger) task.getTrigger();
        final Map<String, String> triggerOutputMap = trigger.getOutput();
        final Map<String, Object> resultMap = result.getResultData();
        // Headers are added before the status and body because they can no longer change once a
        // forward or body write commits the response.
        addResponseHeader(response, triggerOutputMap, resultMap);

        String forwardNormalUrl = trigger.getForwardNormalUrl();

        // 200 unless the script supplies a valid status code through a ${trigger.status_code}
        // output key.
        int statusCode = getStatusCode(trigger, result, HttpServletResponse.SC_OK);
        response.setStatus(statusCode);

        // Runs before the output writer is created from the trigger; it may throw
        // ServletException, which execute turns into an error response.
        setupResponseFileName(trigger, result);

        // A non-empty forward URL hands the whole response to that resource; otherwise the body is
        // written here.
        if (forwardNormalUrl != null && !forwardNormalUrl.equals("")) {
            RequestDispatcher reqJSP = getServletContext().getRequestDispatcher(forwardNormalUrl);
            reqJSP.forward(request, response);
        } else {
            final HttpResponseOutputWriter outputWriter = HttpResponseOutputWriter.newInstance(response, manager, trigger);
            // Only the first output key mapped to outputHtml or outputData is written, because of
            // the break below; a second such key is ignored, and with none no body is written at
            // all.
            for (final String key : triggerOutputMap.keySet()) {
                final String value = trigger.getOutput().get(key);
                if (value.equals(toVariableExpression("trigger.outputHtml"))
                        || value.equals(toVariableExpression("trigger.outputData"))) {
                    // Both a missing result map and a missing value for the key produce an empty
                    // output.
                    if (resultMap == null) {
                        outputWriter.outputEmpty();
                    } else {
                        Object o = resultMap.get(key);
                        if (o == null) {
                            outputWriter.outputEmpty();
                        } else {
                            outputWriter.output(o);
                        }
                    }
                    break;
                }
            }
        }
    }

    // Examples: "404" returns 404 when isValidStatusCode accepts it; "abc" raises
    // NumberFormatException, logs a warning and returns the default; null or "" returns the
    // default with no warning.
    private int getStatusCode(HttpTrigger trigger, ScriptRunnerResult result, int defaultStatusCode) {
        String statusCodeString = getStatusCodeString(trigger, result);
        if (statusCodeString == null || statusCodeString.isEmpty()) {
            return defaultStatusCode;
        }
        try {
            int statusCode = Integer.parseInt(statusCodeString);
            if (HttpTriggerServletUtil.isValidStatusCode(statusCode)) {
                return statusCode;
            } else {
                Res.log().warn(String.format("Invalid status code: %s", statusCode));
                return defaultStatusCode;
            }
        } catch (NumberFormatException ex) {
            Res.log().warn(String.format("Invalid status code: %s", statusCodeString));
            return defaultStatusCode;
        }
    }

    // Finds the first output key mapped to ${trigger.status_code} and returns the script's value
    // for that key as text, for example Integer 201 becomes "201". result may be null, since
    // responseError passes whatever execute holds.
    private String getStatusCodeString(HttpTrigger trigger, ScriptRunnerResult result) {
        final Map<String, String> triggerOutputMap = trigger.getOutput();
        final Map<String, Object> resultMap = result != null ? result.getResultData() : null;
        for (final String key : triggerOutputMap.keySet()) {
            final String value = trigger.getOutput().get(key);
            if (value.equals(toVariableExpression("trigger.status_code"))) {
                Object statusCode = resultMap != null ? resultMap.get(key) : null;
                if (statusCode == null) {
                    return null;
                } else {
                    return statusCode.toString();
                }
            }
        }
        return null;
    }

    // Acts only when file output is enabled and the file name is taken from a trigger variable;
    // otherwise the trigger's file name is left as it is.
    private void setupResponseFileName(HttpTrigger trigger, ScriptRunnerResult result) throws ServletException {
        if (!trigger.isResponseFileOutputEnabled() || !trigger.isResponseFileNameSpecifiedByTriggerVariable()) {
            return;
        }

        final Map<String, String> triggerOutputMap = trigger.getOutput();
        final Map<String, Object> resultMap = result.getResultData();
        for (final String key : triggerOutputMap.keySet()) {
            final String value = trigger.getOutput().get(key);
            // Only the first key mapped to ${trigger.file_name} counts; when no key is mapped,
            // nothing changes.
            if (value.equals(toVariableExpression("trigger.file_name"))) {
                Object file_name = resultMap != null ? resultMap.get(key) : null;
                // A missing or empty name aborts the response instead of writing a file without a
                // name.
                if (file_name == null || file_name.toString().isEmpty()) {
                    throw new ServletException("Response file name is null or empty.");
                } else {
                    trigger.setResponseFileName(file_name.toString());
                    break;
                }
            }
        }
    }

    // For every output key whose configured value matches the header pattern, group 1 is the
    // header name and the script's value for the same key becomes the header value, or "" when
    // absent. addHeader appends, so two keys naming one header yield two header lines.
    private void addResponseHeader(final HttpServletResponse response, final Map<String, String> triggerOutputMap,
            final Map<String, Object> resultMap) {
        Matcher matcher;
        for (final String key : triggerOutputMap.keySet()) {
            final String value = triggerOutputMap.get(key);
            matcher = HttpTrigger.TRIGGER_VAR_HEADER_PATTERN.matcher(value);
            if (matcher.find()) {
                final String headerName = matcher.group(1);
                // Unsupported header names are skipped without a warning.
                if (HttpTrigger.isUnSupportedResponseHeader(headerName)) {
                    continue;
                }
                Object headerValue = resultMap != null ? resultMap.get(key) : null;
                response.addHeader(headerName, headerValue != null ? headerValue.toString() : "");
            }
        }
    }

    // With a forward URL it sets the status (500 unless the script gave a valid one) and forwards;
    // without one it always throws ServletException, using the failure text plus its detail on a
    // new line, else wrapping t, else "no messages.", which leaves the error page to the
    // container.
    private void responseError(HttpServletRequest request,
            HttpServletResponse response, Task task, ScriptRunnerResult result,
            Throwable t) throws ServletException, IOException {
        HttpTrigger trigger = (HttpTrigger) task.getTrigger();
        String forwardErrorUrl = trigger.getForwardErrorUrl();

        Failure failure = null;
        if (result != null) {
            failure = result.getFailure();
        }

        if (forwardErrorUrl != null && !forwardErrorUrl.equals("")) {
            int statusCode = getStatusCode(trigger, result, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            response.setStatus(statusCode);
            RequestDispatcher reqJSP = getServletContext().getRequestDispatcher(forwardErrorUrl);
            // Set before forwarding so the target can render them; either may be null.
            request.setAttribute("throwable", t);
            request.setAttribute("failure", failure);
            reqJSP.forward(request, response);
        } else {
            if (failure != null) {
                String errorString = failure.toString();
                String detail = failure.getDetail();
                if (detail != null) {
                    errorString += "\n" + detail;
                }
                throw new ServletException(errorString);
            } else {
                if (t != null) {
                    throw new ServletException(t);
                } else {
                    throw new ServletException("no messages.");
                }
            }
        }
    }

    // For each key in the script's result data, the request attribute of that name receives the
    // script's own value, or the exit status, failure message, service name or script name when
    // the trigger maps that key to the matching variable. For example, key "rc" mapped to
    // ${trigger.exitStatus} gets the exit status whatever the script returned for "rc". Output
    // keys absent from the result data get no attribute.
    private void setResultProperties(HttpServletRequest request, ScriptRunnerResult result, Task task) {
        Map output = task.getTrigger().getOutput();

        int exitStatus = result.getExitStatus();
        // Empty string rather than null when there is no failure.
        String failureMessage = "";
        Failure failure = result.getFailure();
        if (failure != null) {
            failureMessage = failure.getMessage();
        }
        String serviceName = result.getScriptPK().getServiceName();
        String scriptName = result.getScriptPK().getScriptName();

        Map outputMap = result.getResultData();
        if (outputMap != null) {
            for (Iterator i = outputMap.keySet().iterator(); i.hasNext();) {
                Object value;
                String key = (String) i.next();
                value = outputMap.get(key);
                if (toVariableExpression("trigger.exitStatus").equals(output.get(key))) {
                    value = exitStatus;
                } else if (toVariableExpression("trigger.failureMessage").equals(
                        output.get(key))) {
                    value = failureMessage;
                } else if (toVariableExpression("trigger.projectName").equals(
                        output.get(key))
                        || toVariableExpression("trigger.serviceName").equals(
                                output.get(key))) {
                    value = serviceName;
                } else if (toVariableExpression("trigger.scriptName").equals(
                        output.get(key))) {
                    value = scriptName;
                } else if (toVariableExpression("trigger.outputHtml").equals(
                        output.get(key))
                        || toVariableExpression("trigger.outputData").equals(
                                output.get(key))) {
                    // This branch and the next two keep the script's own value, the same as
                    // leaving value unchanged.
                    value = result.getResultData().get(key);
                } else if (toVariableExpression("trigger.status_code").equals(
                        output.get(key))) {
                    value = result.getResultData().get(key);
                } else if (toVariableExpression("trigger.file_name").equals(
                        output.get(key))) {
                    value = result.getResultData().get(key);
                }
                request.setAttribute(key, value);
            }
            // for placeholder.
            request.setAttribute("trigger.outputMap", outputMap);
        }

        request.setAttribute("trigger.exitStatus", exitStatus);
        request.setAttribute("trigger.failureMessage", failureMessage);
        // projectName and serviceName always carry the same value.
        request.setAttribute("trigger.projectName", serviceName);
        request.setAttribute("trigger.serviceName", serviceName);
        request.setAttribute("trigger.scriptName", scriptName);
    }

    // Chooses the argument source by content type: an XML or JSON body is read as a stream,
    // multipart content is parsed item by item, and anything else uses request parameters. XML is
    // tested before JSON. The returned map uses the trigger's argument keys.
    private Map createArguments(HttpServletRequest request, Map args)
            throws Exception {
        Assert.notNull(args, "args");

        boolean contentTypeXml = isContentTypeXml(request);
        boolean contentTypeApplicationJson = isContentTypeApplicationJson(request);
        if (contentTypeXml || contentTypeApplicationJson) {
            try {
                return createArgumentsByInputStream(request, args, contentTypeXml, contentTypeApplicationJson);
            } catch (Exception e) {
                // Logged and rethrown; execute answers it with 400.
                log.warn("Failed to get request body data.", e);
                throw e;
            }
        } else if (ServletFileUpload.isMultipartContent(request)) {
            return createArgumentsByMultipart(request, args);
        } else {
            return createArgumentsByParameter(request, args);
        }
    }

    // A request parameter with the same name as the argument key wins; otherwise the configured
    // value is resolved. For key "id" mapped to ${trigger.http_method}, "?id=7" gives "7" and no
    // id parameter gives "POST". The two-argument overload never reads the body, so the result is
    // a String or null.
    private Map createArgumentsByParameter(final HttpServletRequest request, Map args)
            throws Exception {
        final Map execArgs = new HashMap();

        for (Iterator i = args.keySet().iterator(); i.hasNext();) {
            final String key = (String) i.next();
            String param = request.getParameter(key);
            if (param == null) {
                final String value = (String) args.get(key);
                param = (String)createArgumentValue(request, value);
            }
            execArgs.put(key, param);
        }
        return execArgs;
    }

    // Every key mapped to ${trigger.inputData} receives the same body object, read once and kept
    // in body because the request stream can be read only once. Other keys get their resolved
    // configured values; request parameters are not consulted here.
    private Map createArgumentsByInputStream(final HttpServletRequest request, Map<String, String> args,
            boolean contentTypeTextXml, boolean contentTypeApplicationJson)
            throws Exception {
        final Map<String, Object> execArgs = new HashMap<String, Object>();
        Object body = null;
        for (String key : args.keySet()) {
            String value = args.get(key);
            if (toVariableExpression("trigger.inputData").equals(value)) {
                if (body == null) {
                    body = createArgumentValue(request, value, contentTypeTextXml, contentTypeApplicationJson);
                }
                execArgs.put(key, body);
            } else {
                value = (String)createArgumentValue(request, value);
                execArgs.put(key, value);
            }
        }
        return execArgs;
    }

    // Walks the multipart items in arrival order, skipping fields that are not argument keys and
    // any repeat of a name already taken. Form fields are decoded as text using the part's charset
    // or the request encoding; file parts are stored as byte arrays, and the client's file name
    // goes under name + "_filename" when that key is also an argument.
    private Map createArgumentsByMultipart(HttpServletRequest request, Map<String, String> args)
            throws Exception {
        final Map<String, Object> execArgs = new HashMap<String, Object>();
        ServletFileUpload upload = new ServletFileUpload();
        FileItemIterator iterator = upload.getItemIterator(request);
        while (iterator.hasNext()) {
            FileItemStream item = iterator.next();
            String name = item.getFieldName();

            /* ignore. not exists in argument */
            if (!args.containsKey(name) || execArgs.containsKey(name)) {
                continue;
            }

            // The streaming API reads items in sequence, so each item's stream is consumed and
            // closed here before the iterator moves on.
            try (InputStream in = new BufferedInputStream(item.openStream());) {
                if (item.isFormField()) {
                    String contentType = item.getContentType();
                    String encoding = HttpTriggerServlet.this.getEncodingFromContentType(contentType, request.getCharacterEncoding());
                    String value = Streams.asString(in, encoding);
                    execArgs.put(name, value);
                } else {
                    String fileName = item.getName();
                    byte[] fileBody = StreamUtil.toByteArray(in);
                    execArgs.put(name, fileBody);
                    if (args.containsKey(name + "_filename")) {
                        execArgs.put(name + "_filename", fileName);
                    }
                }
            }
        }

        /* treat field not found in multipart as ordinary argument. */
        for (String key : args.keySet()) {
            // Arguments not supplied by any part fall back to their configured values, as in
            // parameter mode; a "_filename" key already set from a file part is kept.
            if (!execArgs.containsKey(key)) {
                String value = (String)createArgumentValue(request, args.get(key));
                execArgs.put(key, value);
            }
        }

        return execArgs;
    }

    private Object createArgumentValue(HttpServletRequest request, String argumentValue)
            throws Exception {
        // Passes false for both body flags, so ${trigger.inputData} resolves to null through this
        // overload.
        return createArgumentValue(request, argumentValue, false, false);
    }

    // Resolves one configured argument value: ${trigger.inputData} becomes the parsed body only
    // when a body flag is set, otherwise null; the client-address and HTTP-method variables become
    // those request facts; a header variable becomes that request header or null; anything else,
    // including null, is returned unchanged, for example "fixed" stays "fixed".
    private Object createArgumentValue(HttpServletRequest request, String argumentValue,
            boolean contentTypeTextXml, boolean contentTypeApplicationJson)
            throws Exception {
        Object rtn = null;
        if (toVariableExpression("trigger.inputData").equals(argumentValue)) {
            if (contentTypeTextXml) {
                rtn = this.getBodyXmlData(request);
            } else if (contentTypeApplicationJson) {
                rtn = this.getBodyJsonData(request);
            }
        } else if (toVariableExpression("trigger.client_address").equals(argumentValue)) {
            String remoteHost = HttpServletUtil.getClientAddr(request);
            rtn = remoteHost;
        } else if (toVariableExpression("trigger.http_method").equals(argumentValue)) {
            String httpMethod = request.getMethod();
            rtn = httpMethod;
        } else {
            /* a header variable is replaced by the value of the named request header */
            if (argumentValue != null) {
                // find rather than matches, so the pattern may occur anywhere in the value, yet
                // the whole value is replaced by the header value.
                Matcher matcher = HttpTrigger.TRIGGER_VAR_HEADER_PATTERN.matcher(argumentValue);
                if (matcher.find()) {
                    String headerName = matcher.group(1);
                    String headerValue = request.getHeader(headerName);
                    rtn = headerValue;
                } else {
                    rtn = argumentValue;
                }
            } else {
                rtn = argumentValue;
            }
        }

        return rtn;
    }

    // Reads the whole body into memory and, once it parses as XML, returns the raw bytes rather
    // than a parsed document. A parse failure propagates and execute answers it with 400.
    private Object getBodyXmlData(HttpServletRequest request)
            throws Exception {
        try (InputStream in = new BufferedInputStream(request.getInputStream());) {
            byte[] xmlValue = StreamUtil.toByteArray(in);

            /* check valid xml. If invalid, throws error. */
            checkValidXml(xmlValue);

            return xmlValue;
        }
    }

    private void checkValidXml(byte[] xmlValue) throws XMLException {
        // The parsed result is discarded; the call only checks that the bytes are well-formed XML.
        XMLUtil.parseStream(new ByteArrayInputStream(xmlValue));
    }

    private Object getBodyJsonData(HttpServletRequest request)
            throws Exception {
        try (InputStream in = new BufferedInputStream(request.getInputStream());) {
            // The try-with-resources closes the request stream after conversion; the flag and
            // logger are passed through as they are.
            return JsonUtil.toXmlData(in, false, Res.log());
        }
    }

    // Example: `text/plain; charset="UTF-8"; x=y` becomes `"UTF-8"; x=y` after the prefix,
    // `"UTF-8"` after the cut at ';', then UTF-8 once the quotes are stripped. A null type or no
    // "charset=" yields the request encoding set in execute; the search is case-sensitive, so
    // "Charset=" is not found.
    private String getEncodingFromContentType(String contentType, String requestCharacterEncoding) {
        if(contentType == null) {
            return requestCharacterEncoding;
        }

        int start = contentType.indexOf("charset=");
        if(start < 0) {
            return requestCharacterEncoding;
        }

        String encoding = contentType.substring(start + 8);
        int end = encoding.indexOf(";");

        if(end >= 0) {
            encoding = encoding.substring(0, end);
        }

        encoding = encoding.trim();

        // The length test leaves a bare `""` as it is rather than reducing it to an empty string.
        if (encoding.length() > 2 && encoding.startsWith("\"") && encoding.endsWith("\"")) {
            encoding = encoding.substring(1, encoding.length() - 1);
        }

        return encoding.trim();
    }

    // synchronized on the servlet so that header and parameter dumps from concurrent requests do
    // not interleave in the log.
    private synchronized void debugRequest(HttpServletRequest request) {
        if (!log.isDebugEnabled()) {
            return;
        }

        // HttpRequest Info.
        log.debug("** HttpRequest Headers:");
        Enumeration enu = request.getHeaderNames();
        while (enu.hasMoreElements()) {
            final StringBuilder builder = new StringBuilder();
            final String name = enu.nextElement().toString();
            final String value = request.getHeader(name);
            builder.append("name=").append(name);
            builder.append(" ");
            builder.append("value=").append(value);
            log.debug(builder.toString());
        }

        log.debug("** HttpRequest Parameters:");
        // getParameterMap may parse a form body; this happens only when debug logging is on.
        final Map<String, String[]> requestParam = request.getParameterMap();
        final Iterator<String> iterator = requestParam.keySet().iterator();

        while (iterator.hasNext()) {
            final String name = iterator.next();
            final String[] values = requestParam.get(name);
            final StringBuilder builder = new StringBuilder();
            builder.append("name=").append(name);
            builder.append(" ");
            builder.append("value=");
            for (int i = 0; i < values.length; i++) {
                if (i != 0) {
                    builder.append(",");
                }
                builder.append(values[i]);
            }
            log.debug(builder.toString());
        }
    }

    // For example "trigger.outputHtml" becomes "${trigger.outputHtml}"; every variable check in
    // this servlet compares against this exact form.
    private String toVariableExpression(String name) {
        StringBuilder builder = new StringBuilder();
        builder.append("${").append(name).append("}");
        return builder.toString();
    }

    // Prefix match on the lower-cased type, so parameters such as charset do not affect it; both
    // text/xml and application/xml count.
    private boolean isContentTypeXml(HttpServletRequest request) {
        String contentType = request.getContentType();
        if (log.isDebugEnabled()) {
            log.debug("Content-Type=" + contentType);
        }
        return (contentType != null
                && (contentType.toLowerCase().startsWith("text/xml") || contentType.toLowerCase().startsWith("application/xml")));
    }

    // Like isContentTypeXml, it logs the content type at debug level on every call.
    private boolean isContentTypeApplicationJson(HttpServletRequest request) {
        String contentType = request.getContentType();
        if (log.isDebugEnabled()) {
            log.debug("Content-Type=" + contentType);
        }
        return (contentType != null
                && contentType.toLowerCase().startsWith("application/json"));
    }

    // Builds the string map stored with a retry record. For non-XML requests it records at most
    // one built-in variable and then every request parameter under its own name; for XML it
    // records each argument mapped to the body, client address or method, omitting others. Returns
    // null when the trigger has no arguments and, outside XML, the request has no parameters. JSON
    // bodies take the non-XML branch.
    private Map<String, String> createInputDataMapForTriggerRetryManager(HttpServletRequest request, HttpTrigger trigger, Map<String, Object> args) throws Exception {
        Map<String, String> inputDataMap = null;
        Map<String, String> triggerMap = trigger.getArgs();
        if(!isContentTypeXml(request)) {
            for (String key : triggerMap.keySet()) {
                if(inputDataMap == null) {
                    inputDataMap = new HashMap<String,String>();
                }
                String value = triggerMap.get(key);
                if(toVariableExpression("trigger.client_address").equals(value)) {
                    String remoteAddr = HttpServletUtil.getClientAddr(request);
                    inputDataMap.put(key, remoteAddr);
                    // The break ends the scan at the first match, so only one of the two variables
                    // is recorded even when both are configured.
                    break;
                } else if(toVariableExpression("trigger.http_method").equals(value)) {
                    String httpMethod = request.getMethod();
                    inputDataMap.put(key, httpMethod);
                    break;
                }
            }
            Enumeration<String> paramNames  = request.getParameterNames();
            while (paramNames.hasMoreElements()) {
                if(inputDataMap == null) {
                    inputDataMap = new HashMap<String,String>();
                }
                String paramName = paramNames.nextElement();
                // getParameter yields only the first value of a parameter that occurs several
                // times.
                String paramValue = request.getParameter(paramName);
                inputDataMap.put(paramName, paramValue);
            }
        } else {
            for (String key : triggerMap.keySet()) {
                if(inputDataMap == null) {
                    inputDataMap = new HashMap<String,String>();
                }
                String value = triggerMap.get(key);
                if(toVariableExpression("trigger.inputData").equals(value)) {
                    // args may be null here, for a suspended task or a failure before arguments
                    // were built.
                    value = getXmlValue(request, args, key);
                    inputDataMap.put(key, value);
                } else if(toVariableExpression("trigger.client_address").equals(value)) {
                    String remoteAddr = HttpServletUtil.getClientAddr(request);
                    inputDataMap.put(key, remoteAddr);
                } else if(toVariableExpression("trigger.http_method").equals(value)) {
                    String httpMethod = request.getMethod();
                    inputDataMap.put(key, httpMethod);
                }
            }
        }
        return inputDataMap;
    }

    // With arguments, raw bytes are decoded in their declared XML encoding, StructuredData is read
    // through its XML stream, and anything else goes through String.valueOf, so a missing entry
    // gives "null". Without arguments the request body is read directly. Any stream opened is
    // closed in the finally block.
    private String getXmlValue(HttpServletRequest request, Map<String, Object> args, String key) throws Exception {
        InputStream in = null;
        try {
            if(args != null) {
                Object inputData = args.get(key);
                if(inputData instanceof byte[]) {
                    byte[] data = (byte[]) inputData;
                    String encoding = XMLUtil.getDeclaredEncoding(data);
                    return new String(data, encoding);
                } else if(inputData instanceof StructuredData) {
                    in = ((StructuredData)inputData).getXmlInputStream();
                } else {
                    return String.valueOf(inputData);
                }
            } else {
                in = request.getInputStream();
            }
            byte[] data = StreamUtil.toByteArray(in);
            String encoding = XMLUtil.getDeclaredEncoding(data);
            return new String(data, encoding);
        } finally {
            if(in != null) {
                in.close();
            }
        }
    }

}
