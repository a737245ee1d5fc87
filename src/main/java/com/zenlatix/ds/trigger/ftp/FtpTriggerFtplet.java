/*
 * Runs a task's script when an FTP upload finishes, by hooking the server's command processing for
 * one task. afterCommand passes only STOR to onUploadEnd. onUploadEnd checks, in order, that the
 * task is enabled, the uploader is accepted, the uploaded path matches one of the trigger's
 * wildcard patterns, and the reply reports a completed transfer. It then maps the path under the
 * user's /ftp home, fills in trigger variables in the script arguments, and enqueues the task on a
 * new ScriptExecutorConnection. A listener closes that connection and updates the task status as
 * the task starts and ends.
 */
package com.zenlatix.ds.trigger.ftp;

import com.zenlatix.ds.common.io.PathIsNotAbsoluteException;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.common.ScriptExecutorConnection;
import com.zenlatix.ds.trigger.ftptrigger.FtpTrigger;
import com.zenlatix.ds.trigger.spi.TaskEvent;
import com.zenlatix.ds.trigger.spi.TaskEventListener;
import com.zenlatix.ds.trigger.spi.TriggerModuleContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpFile;
import org.apache.ftpserver.ftplet.FtpReply;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;

public class FtpTriggerFtplet extends DefaultFtplet {

    private final FtpTriggerModuleComponent ftpTriggerManager;
    private final TriggerModuleContext moduleContext;

    private final FtpTrigger ftpTrigger;
    private final Task task;
    private final String targetFtpUser;
    private final String[] remoteFiles;

    private static final String DS_FILE_SEPARATOR = String.valueOf('/');
    private static final String FTP_COMMAND_STOR = "STOR";

    /**
     * Throws IllegalArgumentException when the task's trigger is not an FtpTrigger. The accepted
     * user and the path patterns are read once here and used for every later upload.
     */
    public FtpTriggerFtplet(FtpTriggerModuleComponent ftpTriggermanager, Task task) {
        this.ftpTriggerManager = ftpTriggermanager;
        this.moduleContext = this.ftpTriggerManager.getModuleContext();
        this.task = task;
        Trigger trigger = this.task.getTrigger();
        if (!(trigger instanceof FtpTrigger)) {
            throw new IllegalArgumentException("trigger is not FtpTrigger" + trigger.getClass());
        }
        this.ftpTrigger = (FtpTrigger) trigger;
        this.targetFtpUser = this.ftpTrigger.getFtpUser();
        this.remoteFiles = this.ftpTrigger.getRemoteFiles();
    }

    @Override
    public FtpletResult afterCommand(FtpSession session, FtpRequest request, FtpReply reply) throws FtpException, IOException {
        // Upper-casing makes the check case-insensitive, so "stor" is handled like "STOR".
        String command = request.getCommand().toUpperCase();
        if (!FTP_COMMAND_STOR.equals(command)) {
            // Every other command goes to the default ftplet handling unchanged.
            return super.afterCommand(session, request, reply);
        }

        return onUploadEnd(session, request, reply);
    }

    private FtpletResult onUploadEnd(FtpSession session, FtpRequest request, FtpReply reply) throws FtpException, IOException {
        // if this trigger is not enabled, skip script execution.
        if (!isEnabled()) {
            return FtpletResult.DEFAULT;
        }
        // checking ftpuser
        String ftpUser = session.getUser().getName();
        // Unless any user is allowed, only uploads by the configured FTP user go on.
        if (!this.ftpTrigger.isAnyUser() && !this.targetFtpUser.equals(ftpUser)) {
            return FtpletResult.DEFAULT;
        }

        // checking uploaded file name
        FtpFile uploadedFile = session.getFileSystemView().getFile(request.getArgument());
        String absoluteUploadedFilePath = uploadedFile.getAbsolutePath();
        if (!checkPatternMatch(session, absoluteUploadedFilePath)) {
            return FtpletResult.DEFAULT;
        }
        // if reply code is not 226 'Transfer ok', skip script execution.
        if (reply.getCode() != FtpReply.REPLY_226_CLOSING_DATA_CONNECTION) {
            this.moduleContext.log().warn(Messages.getString("FtpTriggerFtplet.warn.message.upload.failed", new String[] {
                    absoluteUploadedFilePath, reply.toString() }));
            return FtpletResult.DEFAULT;
        }
        String homeDirPath = getHomeDirPathFor(ftpUser);
        // For example, user "bob" uploading /in/a.csv gives /ftp/bob/in/a.csv.
        String dsFilePath = toDataSpiderFileSystemPath(homeDirPath, absoluteUploadedFilePath);

        // Run Script
        FtpTrigger trigger = (FtpTrigger) this.task.getTrigger();

        // The status is set before the script is queued; runScript resets it if queuing fails.
        this.task.setTaskStatus(4);
        runScript(trigger, createArgs(trigger, dsFilePath, ftpUser));

        return FtpletResult.DEFAULT;
    }

    private String getHomeDirPathFor(String ftpUser) {
        return new StringBuilder("/ftp").append(DS_FILE_SEPARATOR).append(ftpUser).toString();
    }

    /**
     * A value is replaced only when it equals a whole placeholder such as
     * "${trigger.ftpUserName}". A value that contains the placeholder inside other text is copied
     * unchanged.
     */
    private Map<String, Object> createArgs(FtpTrigger trigger, String filePath, String ftpUser) {
        Map<String, String> args = trigger.getArgs();
        Map<String, Object> newArgs = new HashMap<String, Object>();
        for (String key : args.keySet()) {
            String value = args.get(key);
            if (isTriggerVariable(value, "trigger.uploadedFilePath")) {
                newArgs.put(key, filePath);
            } else if (isTriggerVariable(value, "trigger.uploadedFileName")) {
                // Takes the text after the last '/'; for /ftp/bob/in/a.csv this gives "a.csv".
                String fileName = filePath.substring(filePath.lastIndexOf(DS_FILE_SEPARATOR) + 1);
                newArgs.put(key, fileName);
            } else if (isTriggerVariable(value, "trigger.ftpUserName")) {
                newArgs.put(key, ftpUser);
            } else {
                newArgs.put(key, value);
            }
        }
        return newArgs;
    }

    /**
     * The connection stays open after enqueue and is closed by the taskEnded listener. If
     * connecting or enqueuing fails, the catch block closes it instead.
     */
    private void runScript(FtpTrigger trigger, Map<String, Object> args) {
        ScriptExecutorConnection conn = null;
        try {
            conn = new ScriptExecutorConnection(this.ftpTriggerManager.getModuleContext());
            final ScriptExecutorConnection connCopy = conn;
            conn.addTaskEventListener(new TaskEventListener() {
                @Override
                public void taskEnded(TaskEvent e) {
                    closeScriptExecutorConnection(connCopy);
                    Task task = e.getSourceTask();
                    ScriptRunnerResult result = task.getResult();
                    // This value is the one logged when the task ended without a result.
                    int status = -20001;
                    if (result != null) {
                        status = result.getExitStatus();
                    }
                    // The status is restored only if the task is still enabled, so a task disabled
                    // meanwhile keeps the status it has.
                    if (task.isEnabled()) {
                        task.setTaskStatus(1);
                    }
                    FtpTriggerFtplet.this.moduleContext.log().info("Task ended:(" + status + ") " + task.toString());
                }

                @Override
                public void taskStart(TaskEvent e) {
                    Task task = e.getSourceTask();
                    task.setTaskStatus(3);
                    task.setLastExecuted(System.currentTimeMillis());
                    FtpTriggerFtplet.this.moduleContext.log().info("Task started:" + task);
                }
            });
            // The connection must be connected before enqueue is called.
            conn.connect(trigger.getUser(), trigger.getPassword().toCharArray(), trigger.getDisplayName());
            conn.enqueue(this.task, args, trigger.getDisplayName());
        } catch (Exception e) {
            this.moduleContext.log().warn("Failed to run task:" + this.task, e);
            if (conn != null) {
                closeScriptExecutorConnection(conn);
            }
            if (this.task.isEnabled()) {
                this.task.setTaskStatus(1);
            }
        }
    }

    private void closeScriptExecutorConnection(ScriptExecutorConnection conn) {
        // Only a connected connection is closed; a failure while closing is logged, not thrown.
        if (conn.isConnected()) {
            try {
                conn.close();
            } catch (Exception e) {
                this.moduleContext.log().warn("Failed to close script executor connection:", e);
            }
        }
    }

    /**
     * Returns true on the first pattern that matches; an empty pattern list never matches.
     */
    private boolean checkPatternMatch(FtpSession session, String absoluteUploadedFilePath) throws IOException, FtpException {
        for (String remoteFile : this.remoteFiles) {
            if (matches(absoluteUploadedFilePath, remoteFile)) {
                return true;
            }
        }
        return false;
    }

    private boolean matches(String uploadedFile, String remoteFile) throws IOException {
        String[] remoteFilePath = toFilePathArray(remoteFile);
        String[] targetFilePath = toFilePathArray(uploadedFile);
        if (remoteFilePath.length != targetFilePath.length) {
            return false;
        }
        int parentLength = remoteFilePath.length;
        for (int i = 0; i < parentLength; i++) {
            Pattern pattern = createPattern(remoteFilePath[i]);
            // matches() requires the whole segment to fit the pattern, not just a part of it.
            Matcher matcher = pattern.matcher(targetFilePath[i]);
            boolean matches = matcher.matches();
            if (!matches) {
                return false;
            }
        }
        return true;
    }

    private String toDataSpiderFileSystemPath(String homeDirPath, String absoluteUploadedFilePath) {
        return homeDirPath + absoluteUploadedFilePath;
    }

    private boolean isTriggerVariable(String value, String variableName) {
        StringBuilder builder = new StringBuilder();
        builder.append("${").append(variableName).append("}");
        return value.equals(builder.toString());
    }

    private boolean isEnabled() {
        return this.task.isEnabled();
    }

    /**
     * Null or empty input gives an empty array. A path not starting with '/' throws
     * PathIsNotAbsoluteException. Repeated separators produce no empty segments, so "//in//a"
     * gives ["in","a"] and "/" gives no segments.
     */
    private String[] toFilePathArray(String absPath) throws IOException {
        List<String> list = new ArrayList<String>();
        if (absPath == null || absPath.equals("")) {
            return new String[0];
        }
        if (absPath.startsWith(DS_FILE_SEPARATOR)) {
            StringTokenizer st = new StringTokenizer(absPath, DS_FILE_SEPARATOR);
            while (st.hasMoreElements()) {
                String token = st.nextToken();

                if (token.equals("")) {
                    continue;
                }

                list.add(token);
            }
        } else {
            throw new PathIsNotAbsoluteException(absPath);
        }

        return list.toArray(new String[list.size()]);
    }

    // converts a wildcard expression ('*' and '?') into a regular expression
    private Pattern createPattern(String expression) throws IOException {
        // Each character is rewritten on its own: '?' becomes ".{1}", '*' becomes ".*", the listed
        // regex metacharacters are escaped, and anything else is kept literally. For example,
        // "a?.txt" becomes "a.{1}\.txt".
        StringBuilder builder = new StringBuilder();
        int length = expression.length();
        for (int i = 0; i < length; i++) {
            char ch = expression.charAt(i);
            switch (ch) {
            case '?':
                builder.append('.');
                builder.append('{');
                builder.append('1');
                builder.append('}');
                // continue skips the append at the end of the loop, so the '?' itself is not
                // emitted.
                continue;
            case '*':
                builder.append('.');
                // break still reaches the append at the end of the loop, which adds the '*' after
                // the '.', giving ".*".
                break;
            case '+':
            case '(':
            case ')':
            case '^':
            case '$':
            case '.':
            case '[':
            case ']':
            case '|':
            case '\\':
            case '{':
            case '}':
            case ',':
            case ':':
            case '!':
            case '&':
            case '=':
            case '<':
            case '>':
                // There is no break here, so control falls through to default and the character is
                // appended after its backslash.
                builder.append('\\');
            default:
                break;
            }
            builder.append(ch);
        }
        return Pattern.compile(builder.toString());
    }
}
