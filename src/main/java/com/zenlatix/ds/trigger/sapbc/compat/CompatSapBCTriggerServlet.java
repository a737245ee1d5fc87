/*
 * Serves SAP outbound HTTP POSTs at one fixed URI by running a deployed script and sending its
 * output back as an SAP business document. A request is matched to the first root task whose
 * trigger keeps compatibility configuration enabled. Other URIs get 404, and tasks with status 2
 * get 403. The request body becomes the script's standard input, credentials from the request open
 * a script runner session, and the script's standard output is printed back as XML. Task start and
 * end events bracket each run that gets past those checks, and the session is closed and the
 * result stored on the task before the end event fires.
 */
package com.zenlatix.ds.trigger.sapbc.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.modules.server.ScriptRunnerSession;
import com.zenlatix.ds.common.kernel.modules.server.ScriptRunnerSessionFactory;
import com.zenlatix.ds.common.migration.MigrationUtil;
import com.zenlatix.ds.common.script.Failure;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.script.ext.ScriptRunnerExtensionalOption;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.xmlfw.xml.PrintingHandlerFactory;
import com.zenlatix.ds.common.xmlfw.xml.XmlData;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.trigger.sapbc.SapBCTriggerModuleComponent;
import com.zenlatix.ds.trigger.sapbc.common.SapBCTrigger;
import com.zenlatix.ds.trigger.spi.TaskEvent;
import com.zenlatix.ds.xmlfw.DataParserFactory;
import com.zenlatix.ds.xmlfw.xml.MemoryXmlData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

@SuppressWarnings("serial")
public class CompatSapBCTriggerServlet extends HttpServlet {

    /**
     * Variable names under which the request XML is handed to the script and its reply is read
     * back from the result data.
     */
    private static final String SCRIPT_STANDARD_INPUT = MigrationUtil.getStandardInputVariableName();
    private static final String SCRIPT_STANDARD_OUTPUT = MigrationUtil.getStandardOutputVariableName();
    private final SapBCTriggerModuleComponent manager;
    private final ScriptRunnerSessionFactory factory;
    private final String servletURI;
    private final LoggingContext log;

    public CompatSapBCTriggerServlet(SapBCTriggerModuleComponent moduleComponent) throws Exception {
        Assert.notNull(moduleComponent, "SapBCTriggerModuleComponent");
        this.manager = moduleComponent;
        // The session factory is looked up once here and shared by every request this servlet
        // serves.
        this.factory = moduleComponent.getModuleContext().getProxy(ScriptRunnerSessionFactory.class);
        // Only this exact path is served; with a document base of "/ds" it is
        // "/ds/servlet/SapOutboundListener".
        this.servletURI = moduleComponent.getDocumentBase() + "/servlet" + "/" + "SapOutboundListener";
        this.log = moduleComponent.log();
    }

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {
        // Only POST is handled; other methods keep the default HttpServlet behavior.
        execute(request, response);
    }

    private void execute(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {
        // Checked first so the header and parameter dump costs nothing when debug logging is off.
        if (log.isDebugEnabled()) {
            this.debugRequest(request);
        }
        ScriptRunnerSession srSession = null;
        ScriptRunnerResult result = null;

        String requestUri = request.getRequestURI();
        // Returns null for any other URI. A failure to list tasks escapes as IllegalStateException
        // before any event fires.
        Task task = searchTask(requestUri);

        if (task == null) {
            String msg = "The requested resource (" + request.getRequestURI() + ") is not found.";
            response.sendError(HttpServletResponse.SC_NOT_FOUND, msg);
            return;
        }

        // status 2: the task is disabled
        switch (task.getTaskStatus()) {
        // Any other status falls through, and the task runs.
        case 2:
            String msgDisabled = "The requested resource (" + requestUri + ") is forbidden.";
            response.sendError(HttpServletResponse.SC_FORBIDDEN, msgDisabled);
            return;
        }

        try {
            // fire task started event
            fireTaskStarted(task);

            // prepare for task executing
            ScriptRunnerExtensionalOption option = new ScriptRunnerExtensionalOption();
            option.setLogLevel(task.getLogLevel());
            option.setEnableXMLLog(task.isXMLLogEnabled());
            String displayName = task.getTrigger().getDisplayName() + " - " + request.getRemoteAddr();
            option.setDescription(displayName);

            // get requestParam from http request
            CompatSapBCOutboundRequestParameter requestParameter = CompatSapBCOutboundRequestParameter.
                getInstance(request);
            ScriptRunnerParam param = createScriptRunnerParam(requestParameter, request, task);
            // Set after createScriptRunnerParam, so this option, which also carries the XML-log
            // flag and description, takes the place of the log-level-only option set there.
            param.setOption(option);

            // create scriptRunnerSession
            String user = requestParameter.getUserName();
            // A missing password becomes an empty one so toCharArray is never called on null.
            String password = requestParameter.getPassword() != null ? requestParameter.getPassword() : "";
            srSession = factory.newSession(user, password.toCharArray(), "SapBCTriggerServlet");

            // execute script
            result = srSession.execute(param);

            // generate success message
            if (result.isSucceeded()) {
                // Writes the response here; the other branch instead throws a ServletException
                // built from the result's failure.
                responseSuccess(request, response, task, result);
            } else {
                // generate error message
                responseError(request, response, task, result, null);
            }
        } catch (Throwable t) {
            // Also reached when responseSuccess or responseError throws. The ServletException from
            // the else branch lands here and is rethrown by this second call, which again prefers
            // the result's failure. The exception leaves execute only after the finally block has
            // run.
            log.error("Error occurs when script executing.", t);
            responseError(request, response, task, result, t);
            return;
        } finally {
            // Closing is guarded separately so a close error is only logged and cannot stop the
            // task result and end event below.
            try {
                if (srSession != null) {
                    srSession.close();
                }
            } catch (Exception e) {
                log.error("Can't close the ScriptRunnerSession.", e);
            }

            // result is still null when the failure happened before the script ran, and that null
            // is what the task records.
            task.setResult(result);
            // fire task ended event
            fireTaskEnded(task);
        }
    }

    /**
     * Serializes the script's standard output fully into memory before touching the response. A
     * parse error therefore leaves status and content type unset and reaches responseError through
     * execute's catch.
     */
    private void responseSuccess(HttpServletRequest request, HttpServletResponse response, Task task,
            ScriptRunnerResult result) throws Exception {
        // generate success message
        Map resultData = result.getResultData();
        Object data = resultData.get(SCRIPT_STANDARD_OUTPUT);

        ServletOutputStream out = null;
        try {
            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();

            XmlParser parser = DataParserFactory.newXmlParser(data);
            XmlHandler printHandler = PrintingHandlerFactory.createXmlPrintHandler(byteOutput);
            parser.parse(printHandler);

            byte[] byteValue = byteOutput.toByteArray();

            // set content type to application/x-sap.busdoc
            response.setContentType(CompatSapBCOutboundRequestConstants.CONTENT_TYPE);
            // Status and content type are set before getOutputStream is used, since headers cannot
            // change once the body is written.
            response.setStatus(HttpServletResponse.SC_OK);

            // send the XML data to client through response
            out = response.getOutputStream();
            out.write(byteValue);
            out.flush();
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Never returns normally: it always throws a ServletException. Its message prefers the script
     * failure with its detail, then the caught throwable, then "no messages.".
     */
    private void responseError(HttpServletRequest request, HttpServletResponse response, Task task,
            ScriptRunnerResult result, Throwable t) throws ServletException, IOException {
        Failure failure = null;

        if (result != null) {
            failure = result.getFailure();
        }

        // Example: a failure whose toString is "F1" with detail "D1" gives the message "F1\nD1";
        // without a detail, only "F1".
        if (failure != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(failure.toString());

            String detail = failure.getDetail();
            if (detail != null) {
                builder.append("\n");
                builder.append(detail);
            }

            String errorString = builder.toString();
            throw new ServletException(errorString);
        } else if (t != null) {
            throw new ServletException(t);
        } else {
            throw new ServletException("no messages.");
        }
    }

    /**
     * Each event gets a fresh TaskEvent wrapping the same task, so the end event carries the task
     * after setResult.
     */
    private void fireTaskStarted(Task task) {
        TaskEvent event = new TaskEvent(task);
        this.manager.taskStart(event);
    }

    private void fireTaskEnded(Task task) {
        TaskEvent event = new TaskEvent(task);
        this.manager.taskEnded(event);
    }

    /**
     * Builds the run request from three sources: the deployed-project key from the request
     * parameters, the task's log level, and the request body as standard input.
     */
    private ScriptRunnerParam createScriptRunnerParam(CompatSapBCOutboundRequestParameter requestParam,
            HttpServletRequest request, Task task) throws Exception {
        Assert.notNull(requestParam, "requestParam");
        Assert.notNull(request, "request");
        Assert.notNull(task, "task");

        // The project name may be null when neither a project name nor a script path is given.
        ScriptPK pk = ScriptPK.ofDeployedProject(parseProjectName(requestParam), parseScriptName(requestParam));

        ScriptRunnerExtensionalOption option = new ScriptRunnerExtensionalOption();
        option.setLogLevel(task.getLogLevel());

        // The body is parsed into a DOM and serialized back to bytes, so malformed XML fails here,
        // before any session is opened.
        Document doc = XMLUtil.parseStream(request.getInputStream());
        MemoryXmlData data = new MemoryXmlData(XMLUtil.toBytes(doc));

        Map<String, XmlData> args = new HashMap<String, XmlData>();
        // The map holds only the standard input entry; no other request data reaches the script as
        // input.
        args.put(SCRIPT_STANDARD_INPUT, data);

        ScriptRunnerParam param = new ScriptRunnerParam();
        param.setScriptPK(pk);
        param.setOption(option);
        param.setInput(args);

        return param;
    }

    /**
     * Synchronized on the servlet so dumps from concurrent requests do not interleave in the log.
     * Each header line shows only the single value getHeader returns for that name.
     */
    @SuppressWarnings("unchecked")
    private synchronized void debugRequest(HttpServletRequest request) {
        log.debug("** HttpRequest Headers:");
        Enumeration headerNames = request.getHeaderNames();

        while (headerNames.hasMoreElements()) {
            StringBuilder builder = new StringBuilder();
            String name = headerNames.nextElement().toString();
            String value = request.getHeader(name);
            builder.append("name=").append(name);
            builder.append(" ");
            builder.append("value=").append(value);
            log.debug(builder.toString());
        }

        log.debug("** HttpRequest Parameters:");
        Map<String, String[]> requestParam = request.getParameterMap();
        Iterator<String> iterator = requestParam.keySet().iterator();

        while (iterator.hasNext()) {
            String name = iterator.next();
            String[] values = requestParam.get(name);
            StringBuilder builder = new StringBuilder();
            builder.append("name=").append(name);
            builder.append(" ");
            builder.append("value=");
            // never write the password into the log
            if (CompatSapBCOutboundRequestConstants.PASSWORD.equals(name)) {
                builder.append("****");
                log.debug(builder.toString());
                continue;
            }
            // Multiple values of one parameter are joined with commas, e.g. "a,b".
            for (int i = 0; i < values.length; i++) {
                if (i != 0) {
                    builder.append(",");
                }

                builder.append(values[i]);
            }
            log.debug(builder.toString());
        }
    }

    /**
     * Prefers a non-blank project name. Otherwise it builds one from a non-blank script path as
     * user, '@' and the archive name; user "u1" with path "/deploy/Orders.ZIP" gives "u1@Orders".
     * Returns null when both are blank.
     */
    private static String parseProjectName(CompatSapBCOutboundRequestParameter parameter) {
        String userName = parameter.getUserName();
        String scriptPath = parameter.getScriptPath();
        String projectName = parameter.getProjectName();

        if (projectName == null || projectName.trim().length() == 0) {
            if (scriptPath != null && scriptPath.trim().length() != 0) {
                StringBuilder builder = new StringBuilder();
                builder.append(userName);
                builder.append('@');
                builder.append(getFileName(new File(scriptPath)));
                return builder.toString();
            }
        } else {
            return projectName;
        }

        return null;
    }

    /**
     * Strips the last ".zip", matched case-insensitively, while keeping the original case of the
     * rest, so "Orders.ZIP" gives "Orders". Returns null when no ".zip" is found or it sits at
     * position 0, as in ".zip" itself.
     */
    private static String getFileName(File f) {
        String name = null;
        String fileName = f.getName();
        int num = fileName.toLowerCase().lastIndexOf(".zip");
        if (num > 0 && num < fileName.length() - 1) {
            name = fileName.substring(0, num);
        }
        return name;

    }

    /**
     * Drops one leading slash, so "/flows/main" becomes "flows/main"; a name without one is
     * returned unchanged.
     */
    private static String parseScriptName(CompatSapBCOutboundRequestParameter parameter) {
        String scriptName = parameter.getScriptName();

        if (scriptName.startsWith("/")) {
            return scriptName.substring(1);
        }

        return scriptName;
    }

    /**
     * Search the Task object for the servlet URI.
     * 
     * @param uri HTTP Request URI.
     * @return Task
     */
    private Task searchTask(String uri) {
        // getRequestURI carries no query string, so only the path must match exactly; a trailing
        // slash makes the request a 404.
        if (!this.servletURI.equals(uri)) {
            return null;
        }

        Task[] allTasks = null;

        try {
            allTasks = this.manager.getAllTasksAsRoot();
        } catch (Exception e) {
            // Failing to list tasks is reported as a server error, not as not found (404).
            log.error("Can't list the tasks.", e);
            throw new IllegalStateException("Can't list the tasks.", e);
        }

        // The order returned by getAllTasksAsRoot decides the match: the first task whose trigger
        // keeps compatibility configuration enabled wins, and the rest are ignored. Each trigger
        // is cast to SapBCTrigger.
        for (int i = 0, length = allTasks.length; i < length; i++) {
            SapBCTrigger trigger = (SapBCTrigger) allTasks[i].getTrigger();
            if (!trigger.isCompatibilityConfigurationDisabled()) {
                return allTasks[i];
            }
        }

        return null;
    }
}
