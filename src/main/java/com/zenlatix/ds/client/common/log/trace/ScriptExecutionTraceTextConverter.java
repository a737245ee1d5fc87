/*
 * Turns replayed script-run events into a plain-text trace and writes it to a PrintWriter, one
 * line per event. Each line has a timestamp column, a 12-character event label column and optional
 * name=value details, joined by "|"; failure detail, when present, follows on its own line. A
 * stack of name resolvers follows nested script runs: scriptStarted pushes one, scriptEnded pops
 * it, and componentStarted reads the top one to add resolved component text. Start and end calls
 * must therefore balance, and a component event needs an enclosing script start. Events not
 * overridden here, documentEnded among them, fall through to the adapter's empty bodies.
 */
package com.zenlatix.ds.client.common.log.trace;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.script.project.LocalProjectManager;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.function.Supplier;

public class ScriptExecutionTraceTextConverter extends ScriptRunnerEventPlayerAdapter {
    /**
     * Handed to every resolver built in addNewNameResolver.
     */
    private final LocalProjectManager lpManager;
    /**
     * Receives all output; no method here closes or flushes it directly.
     */
    private final PrintWriter pw;

    /**
     * Used as a stack with the last element as the innermost running script; entries may be null
     * when a resolver could not be built.
     */
    private LinkedList<ComponentNameResolver> resolverList = new LinkedList<ComponentNameResolver>();

    /**
     * A fresh SimpleDateFormat per call avoids sharing one instance, since SimpleDateFormat is not
     * thread-safe. The pattern has no year and yields 18 characters, the same width as
     * TIMESTAMP_BLANK, so the "|" column lines up whether or not an event has a time.
     */
    private static final Supplier<DateFormat> DATE_FORMAT_SUPPLIER = () -> new SimpleDateFormat("MM/dd HH:mm:ss.SSS");
    private static final String DELIMITER = "|";
    private static final String TIMESTAMP_BLANK = "--/-- --:--:--.---";
    /**
     * Labels are padded with spaces to 12 characters so the detail column starts at the same
     * offset on every line.
     */
    private static final String EXEC_START = "EXEC_START  ";
    private static final String SCRIPT_START = "SCRIPT_START";
    private static final String TX_START = "TX_START    ";
    private static final String START = "START       ";
    private static final String LOOP_START = "LOOP_START  ";
    private static final String LOOP_END = "LOOP_END    ";
    private static final String BRANCH_START = "BRANCH_START";
    private static final String BRANCH_END = "BRANCH_END  ";
    private static final String TRY_START = "TRY_START   ";
    private static final String CATCH = "CATCH       ";
    private static final String TRY_END = "TRY_END     ";
    private static final String END = "END         ";
    private static final String TX_END = "TX_END      ";
    private static final String SCRIPT_END = "SCRIPT_END  ";
    private static final String EXEC_END = "EXEC_END    ";
    private static final String EVALUATION = "EVALUATION  ";
    private static final String VARIABLE = "VARIABLE    ";
    private static final String ERROR = "ERROR       ";
    private static final String NOTICE = "NOTICE      ";
    private static final String WARN = "WARN        ";
    private static final String INFO = "INFO        ";
    private static final String FWARN = "FWARN       ";
    private static final String FINFO = "FINFO       ";
    private static final String FINEST = "FINEST      ";
    private static final String DEBUG = "DEBUG       ";
    private static final String DEV = "DEV         ";
    private static final String COMMA = ", ";

    public ScriptExecutionTraceTextConverter(LocalProjectManager lpManager, OutputStream out) {
        // OutputStreamWriter uses the platform default charset, and autoFlush is true, so each
        // println is flushed to the stream.
        this(lpManager, new PrintWriter(new BufferedWriter(new OutputStreamWriter(out)), true));
    }

    public ScriptExecutionTraceTextConverter(LocalProjectManager lpManager, PrintWriter pw) {
        Assert.notNull(lpManager, "LocalProjectManager");
        Assert.notNull(pw, "PrintWriter");

        this.lpManager = lpManager;
        this.pw = pw;
    }

    /**
     * If the constructor throws, null is pushed; if loadScript throws, the constructed but not
     * loaded resolver is pushed. Either way exactly one entry is added per call.
     */
    public void addNewNameResolver(String scriptID, String version, String repositoryPath) {
        ComponentNameResolver resolver = null;
        try {
            resolver = new ComponentNameResolver(lpManager);
            resolver.loadScript(scriptID, version, repositoryPath);
        }
        catch (Exception e) {
            Res.clientcommon().warn("Failed to initialize ComponentNameResolver.", e);
        }
        // always pushed, even when null, so that scriptEnded pops the matching entry
        resolverList.add(resolver);
    }

    public ComponentNameResolver getLastNameResolver() {
        // LinkedList.getLast throws NoSuchElementException on an empty stack, so this needs a
        // prior scriptStarted.
        return resolverList.getLast();
    }

    public void removeLastNameResolver() {
        // Throws NoSuchElementException when the stack is empty, i.e. on a scriptEnded without a
        // matching scriptStarted.
        resolverList.removeLast();
    }

    public static String createTextLogFileName(String scriptName, String executionId) {
        Assert.notNullNorBlank(scriptName, "scriptName");
        Assert.notNullNorBlank(executionId, "executionId");
        // Only '/' is replaced; for example scriptName "a/b/c" and executionId "42" give
        // "a_b_c_42.log".
        return scriptName.replace('/', '_') + "_" + executionId + ".log";
    }

    @Override
    public void executionStarted(long timestamp) {
        pw.println(timestamp(new Date(timestamp)) + processName(EXEC_START));
    }

    @Override
    public void scriptStarted(long timestamp, String scriptID, String version, String repositoryPath,
            String projectName, String scriptName) {
        // Pushed before the line is printed so that components started inside this script resolve
        // against it, not the enclosing one.
        addNewNameResolver(scriptID, version, repositoryPath);

        // Produces, e.g., "<time>|SCRIPT_START|SCRIPT=s, PROJECT=p, REPOSITORY=r, VERSION=v"; a
        // null argument prints as "null".
        pw.println(timestamp(new Date(timestamp)) + processName(SCRIPT_START) + detailInfo("SCRIPT", scriptName)
                + COMMA + detailInfo("PROJECT", projectName) + COMMA
                + detailInfo("REPOSITORY", repositoryPath) + COMMA + detailInfo("VERSION", version));
    }

    @Override
    public void transactionStarted() {
        // The callback has no timestamp, so the dash placeholder fills the time column.
        pw.println(timestamp(null) + processName(TX_START));
    }

    @Override
    public void componentStarted(long timestamp, String componentID, String name) {
        // Throws NoSuchElementException if no script is running; a null entry selects the plain
        // line below.
        ComponentNameResolver resolver = getLastNameResolver();

        if (resolver != null) {
            // The resolver's lookup text is appended after a single space rather than COMMA.
            pw.println(timestamp(new Date(timestamp)) + processName(START) + detailInfo("NAME", name) + " "
                    + resolver.lookup(componentID));
        }
        else {
            pw.println(timestamp(new Date(timestamp)) + processName(START) + detailInfo("NAME", name));
        }
    }

    @Override
    public void loopStarted(long timestamp, String componentID, String name) {
        // Unlike componentStarted, loop, branch and try starts never consult a resolver, and
        // componentID is not printed.
        pw.println(timestamp(new Date(timestamp)) + processName(LOOP_START) + detailInfo("NAME", name));
    }

    @Override
    public void loopEnded(long timestamp, String componentID, int count, FailureInfo f) {
        // End events print their label line first, then any failure detail on the next line.
        pw.println(timestamp(new Date(timestamp)) + processName(LOOP_END) + detailInfo("COUNT", count));
        printFailure(f);
    }

    @Override
    public void branchStarted(long timestamp, String componentID, String name) {
        pw.println(timestamp(new Date(timestamp)) + processName(BRANCH_START) + detailInfo("NAME", name));
    }

    @Override
    public void branchEnded(long timestamp, String componentID, FailureInfo f) {
        pw.println(timestamp(new Date(timestamp)) + processName(BRANCH_END));
        printFailure(f);
    }

    @Override
    public void tryStarted(long timestamp, String componentID, String name) {
        pw.println(timestamp(new Date(timestamp)) + processName(TRY_START) + detailInfo("NAME", name));
    }

    @Override
    public void exceptionCaught(long timestamp, String componentID, String name, FailureInfo f) {
        pw.println(timestamp(new Date(timestamp)) + processName(CATCH) + detailInfo("NAME", name));
        printFailure(f);
    }

    @Override
    public void tryEnded(long timestamp, String componentID, FailureInfo f) {
        pw.println(timestamp(new Date(timestamp)) + processName(TRY_END));
        printFailure(f);
    }

    @Override
    public void componentEnded(long timestamp, String componentID, FailureInfo f) {
        pw.println(timestamp(new Date(timestamp)) + processName(END));
        printFailure(f);
    }

    @Override
    public void transactionEnded(long timestamp, boolean commit, FailureInfo f) {
        pw.println(timestamp(new Date(timestamp)) + processName(TX_END) + detailInfo("COMMIT", commit));
        printFailure(f);
    }

    @Override
    public void scriptEnded(long timestamp, int exitStatus) {
        // Popped before printing; with nested scripts the pops match pushes in reverse order,
        // restoring the outer script's resolver.
        removeLastNameResolver();
        pw.println(timestamp(new Date(timestamp)) + processName(SCRIPT_END) + detailInfo("EXIT_STATUS", exitStatus));
    }

    @Override
    public void executionEnded(long timestamp, int exitStatus, FailureInfo f) {
        pw.println(timestamp(new Date(timestamp)) + processName(EXEC_END) + detailInfo("EXIT_STATUS", exitStatus));
        printFailure(f);
    }

    @Override
    public void evaluationSucceeded(String relationID, String name, boolean result) {
        // Evaluation and variable callbacks carry no timestamp, so their time column is the dash
        // placeholder.
        pw.println(timestamp(null) + processName(EVALUATION) + detailInfo("NAME", name) + COMMA
                + detailInfo("RESULT", result));
    }

    @Override
    public void evaluationFailed(String relationID, String name, FailureInfo f) {
        pw.println(timestamp(null) + processName(EVALUATION) + detailInfo("NAME", name));
        printFailure(f);
    }

    @Override
    public void variableSet(String variableID, String name, String value) {
        pw.println(timestamp(null) + processName(VARIABLE) + detailInfo("NAME", name) + COMMA
                + detailInfo("VALUE", value));
    }

    @Override
    public void error(String msg, FailureInfo f) {
        // The message follows the label as is, with no key, for every log-level callback below.
        pw.println(timestamp(null) + processName(ERROR) + msg);
        printFailure(f);
    }

    @Override
    public void notice(String msg, FailureInfo f) {
        pw.println(timestamp(null) + processName(NOTICE) + msg);
        printFailure(f);
    }

    @Override
    public void warn(String msg, FailureInfo f) {
        pw.println(timestamp(null) + processName(WARN) + msg);
        printFailure(f);
    }

    @Override
    public void info(String msg, FailureInfo f) {
        pw.println(timestamp(null) + processName(INFO) + msg);
        printFailure(f);
    }

    @Override
    public void fwarn(String msg, FailureInfo f) {
        pw.println(timestamp(null) + processName(FWARN) + msg);
        printFailure(f);
    }

    @Override
    public void finfo(String msg, FailureInfo f) {
        pw.println(timestamp(null) + processName(FINFO) + msg);
        printFailure(f);
    }

    @Override
    public void finest(String msg, FailureInfo f) {
        pw.println(timestamp(null) + processName(FINEST) + msg);
        printFailure(f);
    }

    @Override
    public void debug(String msg, FailureInfo f) {
        pw.println(timestamp(null) + processName(DEBUG) + msg);
        printFailure(f);
    }

    @Override
    public void dev(String msg, FailureInfo f) {
        pw.println(timestamp(null) + processName(DEV) + msg);
        printFailure(f);
    }

    private void printFailure(FailureInfo f) {
        if (f == null) {
            return;
        }
        // Written as a bare line with no timestamp or label columns, so it reads as a continuation
        // of the line before.
        pw.println(f.getDetail());
    }

    private static String timestamp(Date date) {
        if (date != null) {
            // Each call formats with its own instance from the supplier.
            return DATE_FORMAT_SUPPLIER.get().format(date) + DELIMITER;
        }
        return TIMESTAMP_BLANK + DELIMITER;
    }

    private static String processName(String name) {
        // Guards against a blank label, which would leave the label column empty.
        Assert.notNullNorBlank(name, "processName");
        return name + DELIMITER;
    }

    private static String detailInfo(String name, boolean value) {
        // Converts via String.valueOf, e.g. "COMMIT" and true give "COMMIT=true".
        return detailInfo(name, String.valueOf(value));
    }

    private static String detailInfo(String name, int value) {
        // For example "EXIT_STATUS" and 0 give "EXIT_STATUS=0".
        return detailInfo(name, String.valueOf(value));
    }

    private static String detailInfo(String name, String value) {
        Assert.notNullNorBlank(name, "name");
        // Only the key is checked; a null value becomes the text "null".
        return name + "=" + value;
    }
}
