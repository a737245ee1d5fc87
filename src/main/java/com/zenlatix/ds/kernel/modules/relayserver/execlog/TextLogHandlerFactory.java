/*
 * Builds three relay-server command handlers that turn a stored XML execution log into a text log
 * without blocking the request. The generate handler issues a request id and records it as STARTED
 * in a session-scoped ConcurrentHashMap. It then starts a thread that replays the XML log through
 * a text converter into a temp file named by that id. The client polls the status handler with the
 * id until it reports ENDED, then fetches the file through the resource handler. The resource
 * handler streams the file, removes the id from the map and deletes the file.
 */
package com.zenlatix.ds.kernel.modules.relayserver.execlog;

import com.zenlatix.ds.client.common.log.trace.ScriptExecutionTrace;
import com.zenlatix.ds.client.common.log.trace.ScriptExecutionTraceTextConverter;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.Concurrentable;
import com.zenlatix.ds.kernel.modules.relayserver.RelayServerTmpDir;
import com.zenlatix.ds.kernel.modules.relayserver.ResourceCommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.script.project.LocalProjectManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TextLogHandlerFactory {
    /**
     * Session key for the map from request id to Status; all three handlers read the map under
     * this key.
     */
    public static final String KEY_STATUS_MAP = "statusMap";

    /**
     * STARTED when the id is issued, PROCESSING once the temp dir exists, ENDED after replay
     * returns; a failed conversion leaves no entry at all rather than a failure state.
     */
    public enum Status {
        STARTED, PROCESSING, ENDED
    };

    public static CommandHandler createGenerateTextLogHandler() {
        return new CommandHandler() {
            @Override
            public Result handleCommand(CommandContext context, Command command) throws Exception {
                final String requestId = GID.nextID();
                // Unchecked cast: it holds only while this class is the sole writer of
                // KEY_STATUS_MAP.
                Map<String, Status> statusMap = (Map<String, Status>) context.getSessionObject(KEY_STATUS_MAP);
                // The first request in a session creates the map and later ones reuse it; it is
                // concurrent because worker threads and request handlers update it at the same
                // time.
                if (statusMap == null) {
                    statusMap = new ConcurrentHashMap<String, Status>();
                    context.setSessionObject(KEY_STATUS_MAP, statusMap);
                }
                // Stored before the thread starts, so a status poll using the returned id finds an
                // entry at once.
                statusMap.put(requestId, Status.STARTED);
                final TextLogGenerator generator = new TextLogGenerator(context, command, requestId, statusMap);
                // statusMap is assigned twice above, so the anonymous Runnable needs this final
                // copy to capture it.
                final Map<String, Status> requestStatusMap = statusMap;
                // Conversion runs on its own thread so the id can be returned at once for polling.
                // Exceptions end there; they are logged and the request id is dropped from the map.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            generator.generate();
                        } catch (Exception e) {
                            requestStatusMap.remove(requestId);
                            Res.log().warn(e.getMessage(), e);
                        }
                    }
                }).start();
                // Only the id is returned; it later serves as the resource path for fetching the
                // text.
                return new Result().param("requestId", requestId);
            }
        };
    }

    /**
     * Carries the inputs of one conversion from the request thread to the worker thread.
     */
    private static class TextLogGenerator {
        private final CommandContext context;
        private final Command command;
        private final String requestId;
        private final Map<String, Status> statusMap;

        public TextLogGenerator(CommandContext context, Command command, String requestId, Map<String, Status> statusMap) {
            this.context = context;
            this.command = command;
            this.requestId = requestId;
            this.statusMap = statusMap;
        }

        /**
         * Runs execute inside doWithSession for the shell's session id and discards the action's
         * null result; exceptions propagate to the worker's catch.
         */
        public void generate() throws Exception {
            DataSpiderShell shell = context.getDataSpiderShell();
            DataSpiderSessionManager dsSessionManager = shell.getProxy(DataSpiderSessionManager.class);
            dsSessionManager.doWithSession(shell.getSessionID(), new DataSpiderSessionManager.Action() {
                @Override
                public Object run() throws Exception {
                    execute();
                    return null;
                }
            });
        }

        private void execute() throws Exception {
            // date and id select the XML log; service and script only label the trace.
            String yyyyMMdd = command.getParam("date").getText();
            String id = command.getParam("id").getText();
            String serviceName = command.getParam("service").getText();
            String scriptName = command.getParam("script").getText();
            ScriptRunnerContainer srContainer = context.getDataSpiderShell().getProxy(ScriptRunnerContainer.class);
            FileManager fileManager = context.getDataSpiderShell().getProxy(FileManager.class);
            LocalProjectManager lpManager = context.getLocalProjectManager();
            // The temp dir is created on demand before any output file is opened in it.
            if (!fileManager.exists(RelayServerTmpDir.PATH)) {
                fileManager.mkdir(RelayServerTmpDir.PATH, true);
            }
            statusMap.put(requestId, Status.PROCESSING);
            InputStream in = null;
            OutputStream out = null;
            try {
                in = srContainer.getXMLLogStream(yyyyMMdd, id);
                // Opened before the null check, so the resource handler finds a file for this id
                // even when no XML log is returned.
                out = fileManager.getOutputStream(RelayServerTmpDir.PATH + DataSpiderSystem.SEPARATOR + requestId);
                // With no log there is no replay, yet the status still becomes ENDED and the
                // fetched text is whatever the empty output holds.
                if (in != null) {
                    ScriptExecutionTrace trace = new ScriptExecutionTrace(serviceName, scriptName, in);
                    trace.addEventPlayer(new ScriptExecutionTraceTextConverter(lpManager, out));
                    trace.replay();
                }
                // Set only after replay returns. If anything above throws, the worker thread
                // removes the entry and logs the exception.
                statusMap.put(requestId, Status.ENDED);
            } finally {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
        }
    }

    public static CommandHandler createGetTextLogStatusHandler() {
        return new CommandHandler() {
            @Override
            public Result handleCommand(CommandContext context, Command command) throws Exception {
                // Polled by the client with the id returned by the generate handler.
                String requestId = command.getParam("requestId").getText();
                Map<String, Status> statusMap = (Map<String, Status>) context.getSessionObject(KEY_STATUS_MAP);
                // An id that never existed, failed, or was already downloaded has no entry, and
                // all of these raise the same exception.
                if (statusMap != null && statusMap.containsKey(requestId)) {
                    Status status = statusMap.get(requestId);
                    return new Result().param("status", status.toString());
                } else {
                    throw new IllegalStateException("requestId [" + requestId + "] not found.");
                }
            }
        };
    }

    public static ResourceCommandHandler createTextLogResourceHandler() {
        return new TextLogResourceHandler();
    }

    private static class TextLogResourceHandler implements ResourceCommandHandler, Concurrentable {
        @Override
        public void handleGetResourceCommand(CommandContext context, String[] paths) throws Exception {
            FileManager fileManager = context.getDataSpiderShell().getProxy(FileManager.class);
            // Only the first path segment is used, as the request id.
            String requestId = paths[0];
            // The request id names a file in the temp dir; reject anything that could leave it
            if (requestId != null && (requestId.contains("..") || requestId.contains("/") || requestId.contains("\\"))) {
                throw new IllegalArgumentException("invalid requestId [" + requestId + "]");
            }
            String path = RelayServerTmpDir.PATH + DataSpiderSystem.SEPARATOR + requestId;
            context.setContentType("application/octet-stream");
            context.setNoCache();
            InputStream in = null;
            OutputStream out = null;
            try {
                in = fileManager.getInputStream(path);
                out = context.getOutputStream();
                byte[] buf = new byte[4096];
                // Copies the file in 4096-byte chunks until read returns -1.
                for (int readBytes = in.read(buf); readBytes != -1; readBytes = in.read(buf)) {
                    out.write(buf, 0, readBytes);
                }
                // The entry is removed only after a full copy, so later status polls for this id
                // fail.
                Map<String, Status> statusMap = (Map<String, Status>) context.getSessionObject(KEY_STATUS_MAP);
                statusMap.remove(requestId);
            } finally {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
                // Runs in finally, so every fetch attempt deletes the file whether or not the copy
                // succeeded; a second fetch of the same id finds no file.
                fileManager.rm(path, new RemoveOption(RemoveOption.FORCE));
            }
        }

        @Override
        public void handlePostResourceCommand(CommandContext context, String[] paths) throws Exception {
        }

    }

}
