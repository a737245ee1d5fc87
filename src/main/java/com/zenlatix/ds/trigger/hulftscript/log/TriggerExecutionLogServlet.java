/*
 * Answers a request for one trigger's execution log. The path gives a transfer type and a transfer
 * id, TriggerLogReader returns that log's lines, and each pipe-delimited line becomes an empty
 * start or end element inside an XML document written to the response. The root element carries
 * the JVM start time both as epoch milliseconds and as formatted text. A missing log file produces
 * an empty root element rather than an error, and POST is handled exactly like GET.
 */
package com.zenlatix.ds.trigger.hulftscript.log;

import com.zenlatix.ds.common.xmlfw.xml.PrintingHandlerFactory;
import com.zenlatix.ds.trigger.hulftscript.TransferType;
import com.zenlatix.ds.xmlfw.xml.SimpleAttributes;
import com.zenlatix.ds.xmlfw.xml.SimpleXmlHandler;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TriggerExecutionLogServlet extends HttpServlet {

    /**
     * These names make up the XML vocabulary of the response: one root element holding start and
     * end elements whose data sits only in attributes.
     */
    private final String ELEMENT_TRIGGER_LOG = "hulftscripttriggerlog";

    private final String ELEMENT_START = "start";

    private final String ELEMENT_END = "end";

    private final String ATTR_SERVER_START_DATE_TIME = "serverStartDatetime";

    private final String ATTR_LOCAL_SERVER_START_DATE_TIME_STRING = "localServerStartDatetimeString";

    private final String ATTR_DATE_TIME = "datetime";

    private final String ATTR_LOCAL_DATE_TIME_STRING = "localDatetimeString";

    private final String ATTR_SCRIPT_ID = "scriptId";

    private final String ATTR_OWNER = "owner";

    private final String ATTR_SERVICE = "service";

    private final String ATTR_SCRIPT = "script";

    private final String ATTR_TYPE = "type";

    private final String ATTR_STATUS = "status";

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        doGet(req,  resp);
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        // path info has the form /{type}/{transId}
        String path = req.getPathInfo();
        resp.setContentType("text/plain");
        resp.setCharacterEncoding("UTF-8");
        // A leading slash makes the first element empty, so "/x/42" splits into "", "x", "42";
        // index 1 is the type and index 2 the id, and any further segments are ignored.
        String[] pathParts = path.split("/");
        String type = pathParts[1];
        String transId = pathParts[2];
        String[] logs;
        try {
            // Upper-casing lets the path give the enum constant name in any case.
            logs = TriggerLogReader.readLog(TransferType.valueOf(type.toUpperCase()), transId);
        } catch (FileNotFoundException e) {
            // A missing log is treated as a log with no entries, so the reply is still a valid
            // document.
            logs = new String[0];
        }
        try {
            // The local strings use the server's default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            SimpleXmlHandler handler = new SimpleXmlHandler(PrintingHandlerFactory.createXmlPrintHandler(resp.getOutputStream(), "UTF-8", true));
            handler.startDocument();

            SimpleAttributes hulftscripttriggerlogAttr = new SimpleAttributes();
            long serverStartDatetime = getServerStartDatetime();
            hulftscripttriggerlogAttr.addAttribute(ATTR_SERVER_START_DATE_TIME, String.valueOf(serverStartDatetime));
            hulftscripttriggerlogAttr.addAttribute(ATTR_LOCAL_SERVER_START_DATE_TIME_STRING, format.format(new Date(serverStartDatetime)));

            handler.startElement(ELEMENT_TRIGGER_LOG, hulftscripttriggerlogAttr);
            for (String log : logs) {
                // The pipe is escaped because split takes a regex. A start line holds S, time,
                // scriptId, owner, service, script and type; an end line holds E, time, scriptId
                // and status, so "E|0|7|OK" gives datetime 0, scriptId 7 and status OK. Lines with
                // any other first field are skipped.
                String[] logArray = log.split("\\|");
                if(logArray[0].equals("S")) {
                    SimpleAttributes startAttr = new SimpleAttributes();
                    startAttr.addAttribute(ATTR_DATE_TIME, logArray[1]);
                    // Field 1 must be epoch milliseconds; a non-numeric value throws and reaches
                    // the generic catch below.
                    startAttr.addAttribute(ATTR_LOCAL_DATE_TIME_STRING, format.format(new Date(Long.parseLong(logArray[1]))));
                    startAttr.addAttribute(ATTR_SCRIPT_ID, logArray[2]);
                    startAttr.addAttribute(ATTR_OWNER, logArray[3]);
                    startAttr.addAttribute(ATTR_SERVICE, logArray[4]);
                    startAttr.addAttribute(ATTR_SCRIPT, logArray[5]);
                    startAttr.addAttribute(ATTR_TYPE, logArray[6]) ;
                    // Ending the element at once leaves it empty, with all its data in attributes.
                    handler.startElement(ELEMENT_START, startAttr);
                    handler.endElement(ELEMENT_START);
                } else if(logArray[0].equals("E")) {
                    SimpleAttributes endAttr = new SimpleAttributes();
                    endAttr.addAttribute(ATTR_DATE_TIME, logArray[1]);
                    endAttr.addAttribute(ATTR_LOCAL_DATE_TIME_STRING, format.format(new Date(Long.parseLong(logArray[1]))));
                    endAttr.addAttribute(ATTR_SCRIPT_ID, logArray[2]);
                    endAttr.addAttribute(ATTR_STATUS, logArray[3]);
                    handler.startElement(ELEMENT_END, endAttr);
                    handler.endElement(ELEMENT_END);
                }
            }
            handler.endElement(ELEMENT_TRIGGER_LOG);
            handler.endDocument();
        } catch (FileNotFoundException e) {
            // Not-found failures while rendering map to 404, unlike the read above, which falls
            // back to an empty list.
            resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
            return;
        } catch (Exception e){
            // Every other failure is logged and answered with 500.
            resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            Res.log().error("Failed to render trigger log.", e);
            return;
        } finally {
            // The stream is closed on success and on both failure paths.
            resp.getOutputStream().close();
        }
    }
    
    /**
     * Milliseconds since the epoch at which this JVM started.
     */
    private long getServerStartDatetime() {
        return ManagementFactory.getRuntimeMXBean().getStartTime();
    }
}
