/*
 * Starts a script task when an FTP upload completes. The FTP server calls afterCommand after each
 * command, and only STOR goes on to onUploadEnd. That method checks, in order, that the task is
 * enabled, that the uploader is the configured user (or that any user is allowed), that the
 * uploaded path fits one of the trigger's wildcard patterns, and that the server replied 226. It
 * then builds the script arguments, mapping the upload path under /ftp/<user>. Finally it enqueues
 * the task over a ScriptExecutorConnection, whose listener updates the task status and closes the
 * connection when the task ends.
 */
package com.zenlatix.ds.kernel.modules.cm.ftp;

import com.zenlatix.ds.common.io.PathIsNotAbsoluteException;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.kernel.share.trigger.ScriptExecutorConnection;
import com.zenlatix.ds.trigger.Task;
import com.zenlatix.ds.trigger.TaskEvent;
import com.zenlatix.ds.trigger.TaskEventListener;
import com.zenlatix.ds.trigger.Trigger;
import com.zenlatix.ds.trigger.ftptrigger.FtpTrigger;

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

    private static final String FTP_COMMAND_STOR = "STOR";

    private static final String DS_FILE_SEPARATOR = String.valueOf('/');

    /**
     * Supplies the module context for each new script executor connection.
     */
    private final FtpTriggerManager ftpTriggerManager;

    private final FtpTrigger ftpTrigger;

    private final Task task;

    private final String targetFtpUser;

    /**
     * Absolute, '/'-separated wildcard patterns; an upload starts the task if any one of them
     * fits.
     */
    private final String[] remoteFiles;

    /**
     * Reads the FTP user and patterns once, here, so a changed trigger takes effect only through a
     * new instance. Throws IllegalArgumentException when the task's trigger is not an FtpTrigger.
     */
    public FtpTriggerFtplet(FtpTriggerManager ftpTriggermanager, Task task) {
        this.ftpTriggerManager = ftpTriggermanager;
        this.task = task;
        Trigger trigger = task.getTrigger();
        if (!(trigger instanceof FtpTrigger)) {
            throw new IllegalArgumentException("trigger is not FtpTrigger"
                    + trigger.getClass());
        }
        ftpTrigger = (FtpTrigger) trigger;
        targetFtpUser = ftpTrigger.getFtpUser();
        remoteFiles = ftpTrigger.getRemoteFiles();
    }

    @Override
    public FtpletResult afterCommand(FtpSession session, FtpRequest request,
            FtpReply reply) throws FtpException, IOException {
        // Upper-casing makes the STOR check case-insensitive; every other command gets the
        // DefaultFtplet behaviour.
        String command = request.getCommand().toUpperCase();
        if (!FTP_COMMAND_STOR.equals(command)) {
            return super.afterCommand(session, request, reply);
        }
        return onUploadEnd(session, request, reply);
    }

    /**
     * Each return gives FtpletResult.DEFAULT, so the server's own handling of the upload is left
     * as it is and the trigger only adds the script run.
     */
    private FtpletResult onUploadEnd(FtpSession session, FtpRequest request,
            FtpReply reply) throws FtpException, IOException {
        if (!isEnabled()) {
            return FtpletResult.DEFAULT;
        }

        String ftpUser = session.getUser().getName();
        // When isAnyUser is false, only an upload by the trigger's configured user name goes
        // further.
        if (!ftpTrigger.isAnyUser() && !targetFtpUser.equals(ftpUser)) {
            return FtpletResult.DEFAULT;
        }

        // The argument is resolved in the session's file system view, so the path is the one the
        // FTP user sees, starting at their FTP root.
        FtpFile uploadedFile = session.getFileSystemView().getFile(
                request.getArgument());
        String absoluteUploadedFilePath = uploadedFile.getAbsolutePath();
        if (!checkPatternMatch(session, absoluteUploadedFilePath)) {
            return FtpletResult.DEFAULT;
        }

        // 226 is the FTP reply for a finished transfer; with any other code the upload did not
        // complete, so a warning is logged and no task runs.
        if (reply.getCode() != 226) {
            Res.log().warn(
                    Messages.getString("FtpTriggerFtplet.warn.message.upload.failed", new String[]{
                                absoluteUploadedFilePath, reply.toString()}));
            return FtpletResult.DEFAULT;
        }

        // Example: user user1 uploading /in/a.csv gives the path /ftp/user1/in/a.csv.
        String homeDirPath = getHomeDirPathFor(ftpUser);
        String dsFilePath = toDataSpiderFileSystemPath(homeDirPath,
                absoluteUploadedFilePath);

        FtpTrigger trigger = (FtpTrigger) task.getTrigger();

        // Status 4 is set before enqueueing; the listener in runScript later sets 3 when the task
        // starts and 1 when it ends, and a failed enqueue sets 1 directly.
        task.setTaskStatus(4);
        runScript(trigger, createArgs(trigger, dsFilePath, ftpUser));

        return FtpletResult.DEFAULT;
    }

    private String getHomeDirPathFor(String ftpUser) {
        return new StringBuilder("/ftp").append(DS_FILE_SEPARATOR).append(
                ftpUser).toString();
    }

    /**
     * Copies the trigger's arguments and replaces a value only when it is exactly one of the three
     * placeholders. With file path /ftp/user1/in/a.csv, ${trigger.uploadedFileName} becomes a.csv.
     */
    private Map<String, Object> createArgs(FtpTrigger trigger, String filePath,
            String ftpUser) {
        Map<String, String> args = trigger.getArgs();
        Map<String, Object> newArgs = new HashMap<String, Object>();
        for (String key : args.keySet()) {
            String value = args.get(key);
            if (isTriggerVariable(value, "trigger.uploadedFilePath")) {
                newArgs.put(key, filePath);
            } else if (isTriggerVariable(value, "trigger.uploadedFileName")) {
                String fileName = filePath.substring(filePath
                        .lastIndexOf(DS_FILE_SEPARATOR) + 1);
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
     * Connects as the trigger's user and enqueues the task; the connection stays open until the
     * listener's taskEnded closes it.
     */
    private void runScript(final FtpTrigger trigger,
            final Map<String, Object> args) {
        ScriptExecutorConnection conn = null;
        try {
            conn = new ScriptExecutorConnection(
                    ftpTriggerManager.getContext());
            // The anonymous listener needs a final variable, and conn cannot be one because it is
            // assigned after its declaration.
            final ScriptExecutorConnection connCopy = conn;

            conn.addTaskEventListener(new TaskEventListener() {

                public void taskEnded(TaskEvent e) {
                    // Closing here ties the connection's lifetime to this one task run.
                    closeScriptExecutorConnection(connCopy);
                    Task task = e.getSourceTask();
                    ScriptRunnerResult result = task.getResult();
                    // -20001 is the status logged when the task carries no result.
                    int status = -20001;
                    if (result != null) {
                        status = result.getExitStatus();
                    }
                    task.setTaskStatus(1);
                    Res.log().info(
                            "Task ended:(" + status + ") " + task.toString());

                }

                public void taskStart(TaskEvent e) {
                    Task task = e.getSourceTask();
                    task.setTaskStatus(3);
                    task.setLastExecuted(System.currentTimeMillis());
                    Res.log().info("Task started:" + task);
                }
            });

            // Both connect and enqueue can throw; either failure lands in the catch below.
            conn.connect(trigger.getUser(), trigger.getPassword()
                    .toCharArray(), trigger.getDisplayName());
            conn.enqueue(task, args, trigger.getDisplayName());
        } catch (Exception e) {
            // Errors from connect or enqueue are logged, not rethrown. The connection is closed
            // and the status goes back to 1.
            Res.log().warn("Failed to run task:" + task, e);
            if (conn != null) {
                closeScriptExecutorConnection(conn);
            }
            task.setTaskStatus(1);
        }
    }

    private void closeScriptExecutorConnection(ScriptExecutorConnection conn) {
        // A connection that never connected is skipped. Close errors are logged rather than
        // thrown, so the caller's status reset still runs.
        if (conn.isConnected()) {
            try {
                conn.close();
            } catch (Exception e) {
                Res.log().warn("Failed to close script executor connection:",
                        e);
            }
        }
    }

    /**
     * Returns on the first pattern that matches; an empty pattern array matches nothing.
     */
    private boolean checkPatternMatch(FtpSession session,
            String absoluteUploadedFilePath) throws IOException, FtpException {
        for (String remoteFile : remoteFiles) {
            if (matches(absoluteUploadedFilePath, remoteFile)) {
                return true;
            }
        }
        return false;
    }

    private boolean matches(String uploadedFile, String remoteFile)
            throws IOException {
        String[] remoteFilePath = toFilePathArray(remoteFile);
        String[] targetFilePath = toFilePathArray(uploadedFile);
        if (remoteFilePath.length != targetFilePath.length) {
            return false;
        }

        int length = remoteFilePath.length;
        for (int i = 0; i < length; i++) {
            // Matcher.matches requires the whole segment to fit the pattern, not just a part of
            // it.
            Pattern pattern = createPattern(remoteFilePath[i]);
            Matcher matcher = pattern.matcher(targetFilePath[i]);
            boolean matches = matcher.matches();
            if (!matches) {
                return false;
            }
        }
        return true;
    }

    private String toDataSpiderFileSystemPath(String homeDirPath,
            String absoluteUploadedFilePath) {
        return homeDirPath + absoluteUploadedFilePath;
    }

    /**
     * Only an exact match counts; a value such as pre_${trigger.ftpUserName} is passed on
     * unchanged.
     */
    private boolean isTriggerVariable(String value, String variableName) {
        StringBuilder builder = new StringBuilder();
        builder.append("${").append(variableName).append("}");
        return value.equals(builder.toString());
    }

    private boolean isEnabled() {
        return task.isEnabled();
    }

    /**
     * Null or empty input yields no segments, and a path not starting with '/' throws
     * PathIsNotAbsoluteException. StringTokenizer skips repeated separators, so /in//a.csv gives
     * [in, a.csv].
     */
    private String[] toFilePathArray(String absPath) throws IOException {
        List<String> list = new ArrayList<String>();
        if (absPath == null || absPath.equals("")) {
            return new String[0];
        }
        if (absPath.startsWith(DS_FILE_SEPARATOR)) {
            StringTokenizer st = new StringTokenizer(absPath,
                    DS_FILE_SEPARATOR);
            while (st.hasMoreElements()) {
                String token = st.nextToken();
                if (token.equals("")) {
                    continue;
                }
                list.add(token);
            }
            return list.toArray(new String[list.size()]);
        }
        throw new PathIsNotAbsoluteException(absPath);
    }

    // Converts a wildcard expression ('*' and '?') into a regular expression,
    // escaping the other regex metacharacters.
    private Pattern createPattern(String expression) throws IOException {
        // Example: a?.csv becomes a.{1}\.csv and *.log becomes .*\.log.
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < expression.length(); i++) {
            char ch = expression.charAt(i);
            switch (ch) {
            case '.':
            case '[':
            case '{':
            case '}':
            case '(':
            case ')':
            case '$':
            case '^':
            case '|':
            case '&':
            case '+':
            case ',':
            case ':':
            case ']':
            case '=':
            case '<':
            case '>':
            case '!':
            case '\\':
                builder.append('\\');
                break;
            // Emits .{1} and skips the append below, so exactly one character matches.
            case '?':
                builder.append('.');
                builder.append('{');
                builder.append('1');
                builder.append('}');
                continue;
            // Falls through to the append below, giving .* for any run of characters within the
            // segment.
            case '*':
                builder.append('.');
                break;
            }
            builder.append(ch);
        }
        return Pattern.compile(builder.toString());
    }

}
