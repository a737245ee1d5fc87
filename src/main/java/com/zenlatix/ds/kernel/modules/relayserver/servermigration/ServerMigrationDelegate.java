/*
 * Runs server export and import jobs on background threads and keeps each job's Future in the HTTP
 * session so later requests can poll or drop it. Each action constant owns a single-thread
 * executor that contextInitialized creates and contextDestroyed shuts down, so contextInitialized
 * must run before any execute. sessionCreated places one ServerMigrationResults store per action
 * in every new session. execute submits the job to run under the caller's DataSpider session and
 * returns a generated task id. getStatus and canceled later use that id and the action name to
 * reach the same store.
 */
package com.zenlatix.ds.kernel.modules.relayserver.servermigration;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.ie.ExportInfo;
import com.zenlatix.ds.ie.ExportManager;
import com.zenlatix.ds.ie.ImportExportInfo;
import com.zenlatix.ds.ie.ImportInfo;
import com.zenlatix.ds.ie.ImportManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import javax.servlet.http.HttpSession;

/**
 * Static entry points that forward to the private enum, so callers never see the per-action
 * executors or session stores.
 */
class ServerMigrationDelegate {

    private ServerMigrationDelegate() {
    }

    static void contextInitialized() {
        ServerMigrationAction.contextInitialized();
    }

    static void contextDestroyed() {
        ServerMigrationAction.contextDestroyed();
    }

    static void sessionCreated(HttpSession session) {
        ServerMigrationAction.sessionCreated(session);
    }

    static Result executeExport(CommandContext context, ExportInfo info) throws Exception {
        return ServerMigrationAction.Export.execute(context, info);
    }

    static Result executeImport(CommandContext context, ImportInfo info) throws Exception {
        return ServerMigrationAction.Import.execute(context, info);
    }

    /**
     * actionName must equal a constant name exactly, "Export" or "Import"; any other value makes
     * valueOf throw IllegalArgumentException.
     */
    static Result getStatus(CommandContext context, String id, String actionName) throws Exception {
        ServerMigrationAction action = ServerMigrationAction.valueOf(actionName);
        ServerMigrationResults results = action.getResults(context);
        Optional<ImportExportInfo> opt = results.get(id);
        // isDone is just whether the store yields a value for the id, so an unknown id also reads
        // as "false".
        Result result = new Result().param("isDone", Boolean.toString(opt.isPresent()));
        // Messages, errors and the action-specific field are added only when a value is present.
        opt.ifPresent(info -> action.addMigrationResult(result, info));
        return result;
    }

    /**
     * Only removes the id from the action's session store and returns an empty Result.
     */
    public static Result canceled(CommandContext context, String id, String actionName) {
        ServerMigrationAction action = ServerMigrationAction.valueOf(actionName);
        action.canceled(context, id);
        return new Result();
    }

    // internal

    private enum ServerMigrationAction {
        Export {
            ImportExportInfo doExecute(CommandContext context, ImportExportInfo info)
                throws Exception {
                ExportManager exportManager =
                    context.getDataSpiderShell().getProxy(ExportManager.class);
                // The cast relies on executeExport being the only caller of Export.execute, and it
                // always passes an ExportInfo.
                return exportManager.executeExport((ExportInfo) info);
            }

            void addMigrationResult(Result result, ImportExportInfo info) {
                super.addMigrationResult(result, info);
                // Adds the export's server temp path after the shared messages and errors.
                result.param("serverTmpPath", ((ExportInfo) info).getExportServerTmpPath());
            }
        },
        Import {
            ImportExportInfo doExecute(CommandContext context, ImportExportInfo info)
                throws Exception {
                ImportManager importManager =
                    context.getDataSpiderShell().getProxy(ImportManager.class);
                return importManager.executeImport((ImportInfo) info);
            }

            void addMigrationResult(Result result, ImportExportInfo info) {
                super.addMigrationResult(result, info);
                // needsToReboot is sent as the string "true" or "false".
                result.param("needsToReboot", Boolean.toString(((ImportInfo) info).needsToReboot()));
            }
        };

        /**
         * Mutable state on an enum constant, shared by every request; it stays null until
         * contextInitialized runs.
         */
        private ExecutorService executor;

        abstract ImportExportInfo doExecute(CommandContext context, ImportExportInfo info)
            throws Exception;

        private static void contextInitialized() {
            for (ServerMigrationAction action : values()) {
                // With one thread per action, exports run one at a time in submission order, as do
                // imports, but an export and an import can run at the same time.
                action.executor = Executors.newSingleThreadExecutor(new ActionThreadFactory(
                    action.name()));
            }
        }

        private static void contextDestroyed() {
            for (ServerMigrationAction action : values()) {
                ExecutorService executor = action.executor;
                if (executor != null) {
                    // shutdown accepts no new tasks but lets queued ones finish; the null check
                    // covers a destroy without a prior initialize.
                    executor.shutdown();
                }
            }
        }

        private static void sessionCreated(HttpSession session) {
            for (ServerMigrationAction action : values()) {
                // Each session gets its own store per action, so task ids from one session cannot
                // be seen from another.
                session.setAttribute(action.getAttributeKey(), new ServerMigrationResults());
            }
        }

        private Result execute(CommandContext context, ImportExportInfo info) throws Exception {
            // Fails fast if contextInitialized has not run.
            Assert.notNull(executor, "executor");

            DataSpiderShell shell = context.getDataSpiderShell();
            DataSpiderSessionManager sessionManager =
                shell.getProxy(DataSpiderSessionManager.class);
            // The session id is read now on the request thread so the worker can later run the job
            // under that same session.
            String sessionID = shell.getSessionID();
            String taskID = GID.nextID();
            Future<ImportExportInfo> future =
                executor.submit(doWithSession(sessionManager, sessionID,
                    () -> doExecute(context, info)));

            ServerMigrationResults results = getResults(context);
            // The Future is stored only after submit, so the job may already be running when the
            // id becomes visible.
            results.add(taskID, future);

            // For an export the reply carries id set to the new task id and action set to
            // "Export", which is the pair getStatus expects back.
            return new Result().param("id", taskID).param("action", name());
        }

        private Callable<ImportExportInfo> doWithSession(
            DataSpiderSessionManager sessionManager,
            String sessionID,
            DataSpiderSessionManager.Action action)
        {
            return () -> {
                Thread currentThread = Thread.currentThread();
                String threadName = currentThread.getName();
                // Renames the pooled worker for the length of one job; the finally block restores
                // the factory name for the next task.
                currentThread.setName(String.format("ServerMigration[action=%s,sessionID=%s]",
                    name(), sessionID));
                try {
                    return (ImportExportInfo) sessionManager.doWithSession(sessionID, action);

                } finally {
                    currentThread.setName(threadName);
                }
            };
        }

        private String getAttributeKey() {
            // Export and Import have bodies, so getClass returns a distinct anonymous subclass for
            // each, and the name suffix keeps the two keys distinct anyway.
            return getClass().getName() + "_" + name();
        }

        private ServerMigrationResults getResults(CommandContext context) {
            return (ServerMigrationResults) context.getSessionObject(getAttributeKey());
        }

        private void canceled(CommandContext context, String id) {
            ServerMigrationResults results = getResults(context);
            results.remove(id);
        }

        /**
         * Builds a "messages" element with one "message" child per entry and an "errors" element
         * with one "error" child per entry; the constants call this first and then add their own
         * field.
         */
        void addMigrationResult(Result result, ImportExportInfo info) {
            Param msgParams = new Param("messages");
            for (String message : info.getMessages()) {
                msgParams.addParam("message", message);
            }
            Param errParams = new Param("errors");
            for (String error : info.getErrorMessages()) {
                errParams.addParam("error", error);
            }
            result.param(msgParams).param(errParams);
        }

        private static class ActionThreadFactory implements ThreadFactory {

            private final String name;
            private final ThreadFactory threadFactory = Executors.defaultThreadFactory();

            private ActionThreadFactory(String name) {
                // Every thread made by one factory gets this same fixed name.
                this.name = String.format("ServerMigration[action=%s]", name);
            }

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = threadFactory.newThread(r);
                thread.setName(name);
                return thread;
            }
        }
    }
}
