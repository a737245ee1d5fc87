package com.zenlatix.ds.kernel.modules.relayserver.servermigration;

import com.zenlatix.ds.ie.ExportInfo;
import com.zenlatix.ds.ie.ImportInfo;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.Concurrentable;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * The relay commands of server migration: export and import (of the archive at param "path")
 * start a task and answer its id; status polls the task by "id" and "action", cancel forgets it.
 * The export takes its selection from params named after the kinds of ExportInfo (group, user,
 * service, gdr, env, trigger, calendar, project, applog, mount, gs, gcl): all="true" or one
 * child param per name.
 */
public class ServerMigrationCommandHandler implements CommandHandler, Concurrentable {

    public enum Operation {
        EXPORT, IMPORT, STATUS, CANCEL
    }

    private final Operation operation;

    public ServerMigrationCommandHandler(Operation operation) {
        this.operation = operation;
    }

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        switch (operation) {
        case EXPORT:
            ExportInfo export = new ExportInfo();
            for (Param kind : command.getParams()) {
                String name = "setExports" + Character.toUpperCase(kind.getName().charAt(0)) + kind.getName().substring(1);
                if (Boolean.parseBoolean(kind.getAttr("all"))) {
                    ExportInfo.class.getMethod(name + "All", boolean.class).invoke(export, true);
                } else {
                    ExportInfo.class.getMethod(name + "List", String[].class).invoke(export,
                        (Object) kind.getParams().stream().map(Param::getText).toArray(String[]::new));
                }
            }
            return ServerMigrationDelegate.executeExport(context, export);
        case IMPORT:
            ImportInfo info = new ImportInfo();
            info.setImportFilePath(command.getParam("path").getText());
            return ServerMigrationDelegate.executeImport(context, info);
        case STATUS:
            return ServerMigrationDelegate.getStatus(context, command.getParam("id").getText(),
                command.getParam("action").getText());
        default:
            return ServerMigrationDelegate.canceled(context, command.getParam("id").getText(),
                command.getParam("action").getText());
        }
    }
}
