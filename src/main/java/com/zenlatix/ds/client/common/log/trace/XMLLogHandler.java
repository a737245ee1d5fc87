/*
 * Turns a streamed XML execution log into calls on a ScriptExecutionTrace, acting as a SAX
 * handler. Some opening tags (executionStart, scriptStart, transactionStart, start, loopStart,
 * branchStart, tryStart, scriptEnd, and eval with a result) carry all they need, so they fire at
 * once. Other elements (loopEnd, branchEnd, exceptionCaught, tryEnd, end, transactionEnd,
 * executionEnd, eval without a result, var, log) store their attributes and text in fields and
 * fire only at their closing tag, because a nested failure element or text may arrive in between.
 * endFailure builds a FailureInfo from the code, type, message and detail text and hands it to a
 * pending element, and each closing step resets its fields afterwards.
 */
package com.zenlatix.ds.client.common.log.trace;

import com.zenlatix.ds.common.fw.Assert;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * All parse state lives in mutable instance fields with no synchronization, so an instance must
 * receive the events of one document at a time, in parser order.
 */
class XMLLogHandler extends DefaultHandler {
    /**
     * Element names are compared with the qName argument, exactly and case-sensitively, so a
     * prefixed name such as "x:loopEnd" matches none of them.
     */
    private static final String ELEM_EXECUTION_START = "executionStart";
    private static final String ELEM_SCRIPT_START = "scriptStart";
    private static final String ELEM_TRANSACTION_START = "transactionStart";
    /**
     * Plain "start" and "end" mark a generic component; they stay distinct from the prefixed names
     * because matching uses equals, not a prefix test.
     */
    private static final String ELEM_COMPONENT_START = "start";
    private static final String ELEM_LOOP_START = "loopStart";
    private static final String ELEM_LOOP_END = "loopEnd";
    private static final String ELEM_BRANCH_START = "branchStart";
    private static final String ELEM_BRANCH_END = "branchEnd";
    private static final String ELEM_TRY_START = "tryStart";
    private static final String ELEM_EXCEPTION_CAUGHT = "exceptionCaught";
    private static final String ELEM_TRY_END = "tryEnd";
    private static final String ELEM_COMPONENT_END = "end";
    private static final String ELEM_TRANSACTION_END = "transactionEnd";
    private static final String ELEM_SCRIPT_END = "scriptEnd";
    private static final String ELEM_EXECUTION_END = "executionEnd";
    private static final String ELEM_EVALUATION = "eval";
    private static final String ELEM_VARIABLE = "var";
    private static final String ELEM_FAILURE = "failure";
    private static final String ELEM_CODE = "code";
    /**
     * The same text "type" is also ATTR_TYPE, but there is no clash: one is checked against
     * element names, the other is only read from transactionEnd attributes.
     */
    private static final String ELEM_TYPE = "type";
    private static final String ELEM_MESSAGE = "message";
    private static final String ELEM_DETAIL = "detail";
    private static final String ELEM_LOG = "log";
    private static final String ELEM_MSG = "msg";

    /**
     * Attributes.getValue returns null for an absent attribute, and Long.parseLong or
     * Integer.parseInt on null throws NumberFormatException, so the time, count and status
     * attributes are required wherever they are parsed.
     */
    private static final String ATTR_TIME = "time";
    private static final String ATTR_ID = "id";
    private static final String ATTR_VERSION = "version";
    private static final String ATTR_NAME = "name";
    private static final String ATTR_PROJECT = "project";
    private static final String ATTR_REPOSITORY = "repository";
    private static final String ATTR_TYPE = "type";
    private static final String ATTR_STATUS = "status";
    private static final String ATTR_RESULT = "result";
    private static final String ATTR_LEVEL = "level";
    private static final String ATTR_COUNT = "count";

    /**
     * endTransactionEnd passes true only when the type is exactly "commit"; "rollback", any other
     * text, or a missing type all give false.
     */
    private static final String COMMIT = "commit";
    private static final String ROLLBACK = "rollback";

    /**
     * Levels are matched exactly in fireLog; a log element whose level is not one of these, for
     * example "ERROR" in capitals, fires nothing.
     */
    private static final String ERROR = "error";
    private static final String NOTICE = "notice";
    private static final String WARN = "warn";
    private static final String INFO = "info";
    private static final String FWARN = "fwarn";
    private static final String FINFO = "finfo";
    private static final String FINEST = "finest";
    private static final String DEBUG = "debug";
    private static final String DEV = "dev";

    /**
     * Receiver of every fire call; the handler only reads it and never replaces it.
     */
    private final ScriptExecutionTrace trace;

    /**
     * Each "Started" flag marks an element that is open but not yet fired, and tells endFailure
     * where a nested failure belongs; -1 and null are the values between uses.
     */
    private boolean componentEndStarted = false;
    private long componentEndTimestamp = -1;
    private String componentEndId = null;
    private FailureInfo componentEndFailure = null;

    private boolean loopEndStarted = false;
    private long loopEndTimestamp = -1;
    private String loopEndId = null;
    /**
     * Loop iteration count from the count attribute, -1 when no loopEnd is pending.
     */
    private int loopEndCount = -1;
    private FailureInfo loopEndFailure = null;

    private boolean branchEndStarted = false;
    private long branchEndTimestamp = -1;
    private String branchEndId = null;
    private FailureInfo branchEndFailure = null;

    private boolean exceptionCaughtStarted = false;
    private long exceptionCaughtTimestamp = -1;
    private String exceptionCaughtId = null;
    private String exceptionCaughtName = null;
    private FailureInfo exceptionCaughtFailure = null;

    private boolean tryEndStarted = false;
    private long tryEndTimestamp = -1;
    private String tryEndId = null;
    private FailureInfo tryEndFailure = null;

    private boolean transactionEndStarted = false;
    private long transactionEndTimestamp = -1;
    /**
     * Raw type attribute, reduced to a commit boolean only when the transaction end is fired.
     */
    private String transactionEndType = null;
    private FailureInfo transactionEndFailure = null;

    private boolean executionEndStarted = false;
    private long executionEndTimestamp = -1;
    /**
     * Exit status parsed from executionEnd, -1 when none is pending.
     */
    private int executionEndStatus = -1;
    private FailureInfo executionEndFailure = null;

    /**
     * Set only by an eval element without a result attribute; a successful eval never touches
     * these fields.
     */
    private boolean evaluationFailed = false;
    private String evaluationFailedId = null;
    private String evaluationFailedName = null;
    private FailureInfo evaluationFailedFailure = null;

    /**
     * Text of a var element is collected here, since the parser may split it across several
     * characters calls.
     */
    private boolean variableStarted = false;
    private String variableId = null;
    private String variableName = null;
    private StringBuilder variableValueBuilder = null;

    /**
     * msgStarted is kept apart from logStarted so that only text inside the msg child counts as
     * the message, not whitespace elsewhere in log.
     */
    private boolean logStarted = false;
    private String logLevel = null;
    private boolean msgStarted = false;
    private StringBuilder logMsgBuilder = null;
    private FailureInfo logFailure = null;

    /**
     * Each child of failure has its own flag and builder; the builders are created when the child
     * opens and cleared by createFailureInfo, so they hold text of only the current failure.
     */
    private boolean failureStarted = false;
    private boolean codeStarted = false;
    private StringBuilder failureCodeBuilder = null;
    private boolean typeStarted = false;
    private StringBuilder failureTypeBuilder = null;
    private boolean messageStarted = false;
    private StringBuilder failureMessageBuilder = null;
    private boolean detailStarted = false;
    private StringBuilder failureDetailBuilder = null;

    XMLLogHandler(ScriptExecutionTrace trace) {
        Assert.notNull(trace, "ScriptExecutionTrace");
        this.trace = trace;
    }

    /**
     * Exactly one branch can match, since all element names differ; uri and localName are ignored,
     * so matching depends only on the qualified name the parser reports.
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (ELEM_EXECUTION_START.equals(qName))
            startExecutionStart(attributes);

        if (ELEM_SCRIPT_START.equals(qName))
            startScriptStart(attributes);

        if (ELEM_TRANSACTION_START.equals(qName))
            startTransactionStart(attributes);

        if (ELEM_COMPONENT_START.equals(qName))
            startComponentStart(attributes);

        if (ELEM_LOOP_START.equals(qName))
            startLoopStart(attributes);
        // Opening loopEnd only records its attributes; the loop end is fired from endElement once
        // any nested failure has been read.
        if (ELEM_LOOP_END.equals(qName))
            startLoopEnd(attributes);

        if (ELEM_BRANCH_START.equals(qName))
            startBranchStart(attributes);
        if (ELEM_BRANCH_END.equals(qName))
            startBranchEnd(attributes);

        if (ELEM_TRY_START.equals(qName))
            startTryStart(attributes);
        if (ELEM_EXCEPTION_CAUGHT.equals(qName))
            startExceptionCaught(attributes);
        if (ELEM_TRY_END.equals(qName))
            startTryEnd(attributes);

        if (ELEM_COMPONENT_END.equals(qName))
            startComponentEnd(attributes);

        if (ELEM_TRANSACTION_END.equals(qName))
            startTransactionEnd(attributes);

        if (ELEM_SCRIPT_END.equals(qName))
            startScriptEnd(attributes);

        if (ELEM_EXECUTION_END.equals(qName))
            startExecutionEnd(attributes);

        if (ELEM_EVALUATION.equals(qName))
            startEvaluation(attributes);

        if (ELEM_VARIABLE.equals(qName))
            startVariable(attributes);

        if (ELEM_LOG.equals(qName))
            startLog(attributes);

        if (ELEM_MSG.equals(qName))
            startMsg(attributes);

        if (ELEM_FAILURE.equals(qName))
            startFailure(attributes);

        if (ELEM_CODE.equals(qName))
            startCode(attributes);

        if (ELEM_TYPE.equals(qName))
            startType(attributes);

        if (ELEM_MESSAGE.equals(qName))
            startMessage(attributes);

        if (ELEM_DETAIL.equals(qName))
            startDetail(attributes);
    }

    /**
     * Forwards the end of input to the trace after all elements have been handled.
     */
    public void endDocument() {
        trace.fireDocumentEnded();
    }

    /**
     * Elements that fire at their opening tag, such as scriptStart or scriptEnd, have no case
     * here; only buffered elements and failure children need a closing step.
     */
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (ELEM_LOOP_END.equals(qName))
            endLoopEnd();

        if (ELEM_BRANCH_END.equals(qName))
            endBranchEnd();

        if (ELEM_EXCEPTION_CAUGHT.equals(qName))
            endExceptionCaught();
        if (ELEM_TRY_END.equals(qName))
            endTryEnd();

        if (ELEM_COMPONENT_END.equals(qName))
            endComponentEnd();

        if (ELEM_TRANSACTION_END.equals(qName))
            endTransactionEnd();

        if (ELEM_EXECUTION_END.equals(qName))
            endExecutionEnd();

        if (ELEM_EVALUATION.equals(qName))
            endEvaluation();

        if (ELEM_VARIABLE.equals(qName))
            endVariable();

        if (ELEM_MSG.equals(qName))
            endMsg();

        if (ELEM_LOG.equals(qName))
            endLog();

        if (ELEM_FAILURE.equals(qName))
            endFailure();

        if (ELEM_CODE.equals(qName))
            endCode();

        if (ELEM_TYPE.equals(qName))
            endType();

        if (ELEM_MESSAGE.equals(qName))
            endMessage();

        if (ELEM_DETAIL.equals(qName))
            endDetail();
    }

    /**
     * SAX may deliver one text node in several chunks, so each chunk is appended rather than
     * assigned; for example "abc" delivered as "ab" then "c" still yields "abc".
     */
    public void characters(char[] ch, int start, int length) throws SAXException {

        if (variableStarted)
            variableValue(new String(ch, start, length));

        // Both flags are required, so text directly inside log but outside msg is dropped.
        if (logStarted && msgStarted)
            msg(new String(ch, start, length));

        // Failure text is routed by whichever child element is open; text between those children
        // is dropped.
        if (failureStarted) {
            if (codeStarted)
                code(new String(ch, start, length));
            if (typeStarted)
                type(new String(ch, start, length));
            if (messageStarted)
                message(new String(ch, start, length));
            if (detailStarted)
                detail(new String(ch, start, length));
        }
    }

    private void startExecutionStart(Attributes attributes) {
        // A missing or non-numeric time, such as "12x", throws NumberFormatException out of
        // startElement and stops the parse.
        long timestamp = Long.parseLong(attributes.getValue(ATTR_TIME));
        trace.fireExecutionStarted(timestamp);
    }

    private void startScriptStart(Attributes attributes) {
        long timestamp = Long.parseLong(attributes.getValue(ATTR_TIME));
        String scriptId = attributes.getValue(ATTR_ID);
        String version = attributes.getValue(ATTR_VERSION);
        String scriptName = attributes.getValue(ATTR_NAME);
        String projectName = attributes.getValue(ATTR_PROJECT);
        String repositoryPath = attributes.getValue(ATTR_REPOSITORY);
        // The trace takes repository path and project name before script name, an order that
        // differs from the order the attributes are read in.
        trace.fireScriptStarted(timestamp, scriptId, version, repositoryPath, projectName, scriptName);
    }

    private void startTransactionStart(Attributes attributes) {
        // A transaction start carries no data; its attributes are not read.
        trace.fireTransactionStarted();
    }

    private void startComponentStart(Attributes attributes) {
        long timestamp = Long.parseLong(attributes.getValue(ATTR_TIME));
        String componentId = attributes.getValue(ATTR_ID);
        String name = attributes.getValue(ATTR_NAME);

        trace.fireComponentStarted(timestamp, componentId, name);
    }

    private void startLoopStart(Attributes attributes) {
        long timestamp = Long.parseLong(attributes.getValue(ATTR_TIME));
        String componentId = attributes.getValue(ATTR_ID);
        String name = attributes.getValue(ATTR_NAME);

        trace.fireLoopStarted(timestamp, componentId, name);
    }

    private void startLoopEnd(Attributes attributes) {
        loopEndStarted = true;
        loopEndTimestamp = Long.parseLong(attributes.getValue(ATTR_TIME));
        loopEndId = attributes.getValue(ATTR_ID);
        // Count must be an int; a value past Integer.MAX_VALUE throws NumberFormatException.
        loopEndCount = Integer.parseInt(attributes.getValue(ATTR_COUNT));
    }

    private void startBranchStart(Attributes attributes) {
        long timestamp = Long.parseLong(attributes.getValue(ATTR_TIME));
        String componentId = attributes.getValue(ATTR_ID);
        String name = attributes.getValue(ATTR_NAME);

        trace.fireBranchStarted(timestamp, componentId, name);
    }

    private void startBranchEnd(Attributes attributes) {
        branchEndStarted = true;
        branchEndTimestamp = Long.parseLong(attributes.getValue(ATTR_TIME));
        branchEndId = attributes.getValue(ATTR_ID);
    }

    private void startTryStart(Attributes attributes) {
        long timestamp = Long.parseLong(attributes.getValue(ATTR_TIME));
        String componentId = attributes.getValue(ATTR_ID);
        String name = attributes.getValue(ATTR_NAME);

        trace.fireTryStarted(timestamp, componentId, name);
    }

    private void startExceptionCaught(Attributes attributes) {
        exceptionCaughtStarted = true;
        exceptionCaughtTimestamp = Long.parseLong(attributes.getValue(ATTR_TIME));
        exceptionCaughtId = attributes.getValue(ATTR_ID);
        exceptionCaughtName = attributes.getValue(ATTR_NAME);
    }

    private void startTryEnd(Attributes attributes) {
        tryEndStarted = true;
        tryEndTimestamp = Long.parseLong(attributes.getValue(ATTR_TIME));
        tryEndId = attributes.getValue(ATTR_ID);
    }

    private void startComponentEnd(Attributes attributes) {
        componentEndStarted = true;
        componentEndTimestamp = Long.parseLong(attributes.getValue(ATTR_TIME));
        componentEndId = attributes.getValue(ATTR_ID);
    }

    private void startTransactionEnd(Attributes attributes) {
        transactionEndStarted = true;
        transactionEndTimestamp = Long.parseLong(attributes.getValue(ATTR_TIME));
        transactionEndType = attributes.getValue(ATTR_TYPE);
    }

    /**
     * Fires at the opening tag, unlike executionEnd, so scriptEnd has no case in endFailure and
     * never receives a FailureInfo.
     */
    private void startScriptEnd(Attributes attributes) {
        long timestamp = Long.parseLong(attributes.getValue(ATTR_TIME));
        int exitStatus = Integer.parseInt(attributes.getValue(ATTR_STATUS));

        trace.fireScriptEnded(timestamp, exitStatus);
    }

    private void startExecutionEnd(Attributes attributes) {
        executionEndStarted = true;
        executionEndTimestamp = Long.parseLong(attributes.getValue(ATTR_TIME));
        executionEndStatus = Integer.parseInt(attributes.getValue(ATTR_STATUS));
    }

    /**
     * The presence of a result attribute decides the outcome: present means the evaluation
     * succeeded and fires now; absent means it failed and waits for the closing tag so a nested
     * failure can be attached.
     */
    private void startEvaluation(Attributes attributes) {
        String resultString = attributes.getValue(ATTR_RESULT);
        if (resultString != null) {
            String relationID = attributes.getValue(ATTR_ID);
            String name = attributes.getValue(ATTR_NAME);
            // Boolean.parseBoolean is true only for "true" ignoring case; "yes", "1" or empty text
            // give false.
            boolean result = Boolean.parseBoolean(resultString);

            trace.fireEvaluationSucceeded(relationID, name, result);
        } else {
            evaluationFailed = true;
            evaluationFailedId = attributes.getValue(ATTR_ID);
            evaluationFailedName = attributes.getValue(ATTR_NAME);
        }
    }

    private void startVariable(Attributes attributes) {
        variableStarted = true;
        variableId = attributes.getValue(ATTR_ID);
        variableName = attributes.getValue(ATTR_NAME);
        // A new builder per var keeps one variable's text out of the next.
        variableValueBuilder = new StringBuilder();
    }

    private void startLog(Attributes attributes) {
        logStarted = true;
        logLevel = attributes.getValue(ATTR_LEVEL);
    }

    /**
     * The message builder is created here, so the text stays in logMsgBuilder after msg closes
     * until endLog reads it.
     */
    private void startMsg(Attributes attributes) {
        msgStarted = true;
        logMsgBuilder = new StringBuilder();
    }

    /**
     * Only a flag; the text buffers are created by the child elements, so a failure without a code
     * child leaves the code builder null.
     */
    private void startFailure(Attributes attributes) {
        failureStarted = true;
    }

    private void startCode(Attributes attributes) {
        codeStarted = true;
        failureCodeBuilder = new StringBuilder();
    }

    private void startType(Attributes attributes) {
        typeStarted = true;
        failureTypeBuilder = new StringBuilder();
    }

    private void startMessage(Attributes attributes) {
        messageStarted = true;
        failureMessageBuilder = new StringBuilder();
    }

    private void startDetail(Attributes attributes) {
        detailStarted = true;
        failureDetailBuilder = new StringBuilder();
    }

    /**
     * The failure argument is null unless a failure element closed inside this loopEnd; after
     * firing, every field returns to its initial value for the next loop end.
     */
    private void endLoopEnd() {
        trace.fireLoopEnded(loopEndTimestamp, loopEndId, loopEndCount, loopEndFailure);

        loopEndStarted = false;
        loopEndTimestamp = -1;
        loopEndId = null;
        loopEndCount = -1;
        loopEndFailure = null;
    }

    private void endBranchEnd() {
        trace.fireBranchEnded(branchEndTimestamp, branchEndId, branchEndFailure);

        branchEndStarted = false;
        branchEndTimestamp = -1;
        branchEndId = null;
        branchEndFailure = null;
    }

    private void endExceptionCaught() {
        trace.fireExceptionCaught(exceptionCaughtTimestamp, exceptionCaughtId, exceptionCaughtName, exceptionCaughtFailure);

        exceptionCaughtStarted = false;
        exceptionCaughtTimestamp = -1;
        exceptionCaughtId = null;
        exceptionCaughtName = null;
        exceptionCaughtFailure = null;
    }

    private void endTryEnd() {
        trace.fireTryEnded(tryEndTimestamp, tryEndId, tryEndFailure);

        tryEndStarted = false;
        tryEndTimestamp = -1;
        tryEndId = null;
        tryEndFailure = null;
    }

    private void endComponentEnd() {
        trace.fireComponentEnded(componentEndTimestamp, componentEndId, componentEndFailure);

        componentEndStarted = false;
        componentEndTimestamp = -1;
        componentEndId = null;
        componentEndFailure = null;
    }

    private void endTransactionEnd() {
        // COMMIT.equals tolerates a null type, which yields false rather than an exception.
        trace.fireTransactionEnded(transactionEndTimestamp, COMMIT.equals(transactionEndType), transactionEndFailure);

        transactionEndStarted = false;
        transactionEndTimestamp = -1;
        transactionEndType = null;
        transactionEndFailure = null;
    }

    private void endExecutionEnd() {
        trace.fireExecutionEnded(executionEndTimestamp, executionEndStatus, executionEndFailure);

        executionEndStarted = false;
        executionEndTimestamp = -1;
        executionEndStatus = -1;
        executionEndFailure = null;
    }

    /**
     * Nothing is fired here for a successful eval, because that case already fired in
     * startEvaluation.
     */
    private void endEvaluation() {
        if (evaluationFailed) {
            trace.fireEvaluationFailed(evaluationFailedId, evaluationFailedName, evaluationFailedFailure);

            evaluationFailed = false;
            evaluationFailedId = null;
            evaluationFailedName = null;
            evaluationFailedFailure = null;
        }
    }

    private void endVariable() {
        // The value is the concatenated text of the element, an empty string if the var had no
        // text.
        trace.fireVariableSet(variableId, variableName, variableValueBuilder.toString());

        variableStarted = false;
        variableId = null;
        variableName = null;
        variableValueBuilder = null;
    }

    /**
     * Only the flag is cleared; the collected text waits in logMsgBuilder for endLog.
     */
    private void endMsg() {
        msgStarted = false;
    }

    private void endLog() {
        fireLog(logMsgBuilder.toString(), logFailure);

        logStarted = false;
        logLevel = null;
        logMsgBuilder = null;
        logFailure = null;
    }

    /**
     * The failure is assigned to the pending element whose flag is set, checked in this order;
     * each createFailureInfo call takes and clears the text builders.
     */
    private void endFailure() {
        failureStarted = false;

        if (loopEndStarted)
            loopEndFailure = createFailureInfo();
        if (branchEndStarted)
            branchEndFailure = createFailureInfo();
        if (exceptionCaughtStarted)
            exceptionCaughtFailure = createFailureInfo();
        if (tryEndStarted)
            tryEndFailure = createFailureInfo();
        if (componentEndStarted)
            componentEndFailure = createFailureInfo();
        if (transactionEndStarted)
            transactionEndFailure = createFailureInfo();
        if (executionEndStarted)
            executionEndFailure = createFailureInfo();
        if (evaluationFailed)
            evaluationFailedFailure = createFailureInfo();
        if (logStarted)
            logFailure = createFailureInfo();
    }

    private void endCode() {
        codeStarted = false;
    }

    private void endType() {
        typeStarted = false;
    }

    private void endMessage() {
        messageStarted = false;
    }

    private void endDetail() {
        detailStarted = false;
    }

    /**
     * The level read at the log's opening tag picks the trace method; the constants are distinct,
     * so at most one call is made.
     */
    private void fireLog(String msg, FailureInfo f) {
        if (ERROR.equals(logLevel))
            trace.fireError(msg, f);
        if (NOTICE.equals(logLevel))
            trace.fireNotice(msg, f);
        if (WARN.equals(logLevel))
            trace.fireWarn(msg, f);
        if (INFO.equals(logLevel))
            trace.fireInfo(msg, f);
        if (FWARN.equals(logLevel))
            trace.fireFwarn(msg, f);
        if (FINFO.equals(logLevel))
            trace.fireFinfo(msg, f);
        if (FINEST.equals(logLevel))
            trace.fireFinest(msg, f);
        if (DEBUG.equals(logLevel))
            trace.fireDebug(msg, f);
        if (DEV.equals(logLevel))
            trace.fireDev(msg, f);
    }

    /**
     * Appends one text chunk; called only while a var is open, when its builder exists.
     */
    private void variableValue(String value) {
        variableValueBuilder.append(value);
    }

    private void msg(String msg) {
        logMsgBuilder.append(msg);
    }

    private void code(String codeString) {
        failureCodeBuilder.append(codeString);
    }

    private void type(String typeString) {
        failureTypeBuilder.append(typeString);
    }

    private void message(String messageString) {
        failureMessageBuilder.append(messageString);
    }

    private void detail(String detailString) {
        failureDetailBuilder.append(detailString);
    }

    /**
     * Code is optional and becomes "" when no code element opened since the last failure; type,
     * message and detail are read from their builders. For example, a failure with type "X",
     * message "m", detail "d" and no code gives FailureInfo("", "X", "m", "d").
     */
    private FailureInfo createFailureInfo() {
        String code = (failureCodeBuilder != null) ? failureCodeBuilder.toString() : "";
        String type = failureTypeBuilder.toString();
        String message = failureMessageBuilder.toString();
        String detail = failureDetailBuilder.toString();

        // Clearing the builders makes the next failure start with empty buffers, so text is never
        // carried over between failures.
        failureCodeBuilder = null;
        failureTypeBuilder = null;
        failureMessageBuilder = null;
        failureDetailBuilder = null;

        return new FailureInfo(code, type, message, detail);
    }
}
