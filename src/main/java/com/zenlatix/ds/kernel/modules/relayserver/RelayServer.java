package com.zenlatix.ds.kernel.modules.relayserver;

import com.zenlatix.ds.client.common.AdapterManager;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderWebContainer;
import com.zenlatix.ds.kernel.modules.relayserver.designer.ValidateScriptCommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.GetLogicIconConstraintDefinitionCommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter.RepeatLogicAdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.execlog.TextLogHandlerFactory;
import com.zenlatix.ds.kernel.modules.relayserver.project.GenerateComparisonReportCommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.project.GetLatestVersionCustomLogicCommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.project.GetProjectConflictInfoCommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.servermigration.ServerMigrationCommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.servermigration.ServerMigrationCommandHandler.Operation;
import com.zenlatix.ds.kernel.modules.relayserver.servermigration.ServerMigrationDelegateInitializer;
import com.zenlatix.ds.kernel.modules.relayserver.system.GetLicenseConsumingSessionInfosCommandHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * The relay server module: mounts the relay servlet on the web container at /relay and registers
 * the command handlers under their command names.
 */
public class RelayServer implements ModuleComponent {

	public static final String SERVLET_PATH = "/relay/*";

	private ModuleContext context;

	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
	}

	public void init() throws Exception {
		Map<String, CommandHandler> handlers = new HashMap<String, CommandHandler>();
		handlers.put("validateScript", new ValidateScriptCommandHandler());
		AdapterManager.register(new RepeatLogicAdapterFactory());
		handlers.put("getLogicIconConstraintDefinition", new GetLogicIconConstraintDefinitionCommandHandler());
		handlers.put("generateComparisonReport", new GenerateComparisonReportCommandHandler());
		handlers.put("getLatestVersionCustomLogic", new GetLatestVersionCustomLogicCommandHandler());
		handlers.put("getProjectConflictInfo", new GetProjectConflictInfoCommandHandler());
		handlers.put("getLicenseConsumingSessionInfos", new GetLicenseConsumingSessionInfosCommandHandler());
		handlers.put("generateTextLog", TextLogHandlerFactory.createGenerateTextLogHandler());
		handlers.put("getTextLogStatus", TextLogHandlerFactory.createGetTextLogStatusHandler());
		handlers.put("serverMigrationExport", new ServerMigrationCommandHandler(Operation.EXPORT));
		handlers.put("serverMigrationImport", new ServerMigrationCommandHandler(Operation.IMPORT));
		handlers.put("getServerMigrationStatus", new ServerMigrationCommandHandler(Operation.STATUS));
		handlers.put("cancelServerMigration", new ServerMigrationCommandHandler(Operation.CANCEL));
		Map<String, ResourceCommandHandler> resourceHandlers = new HashMap<String, ResourceCommandHandler>();
		resourceHandlers.put("textLog", TextLogHandlerFactory.createTextLogResourceHandler());

		DataSpiderWebContainer container = context.getModuleProxy(DataSpiderWebContainer.class);
		container.addServlet(SERVLET_PATH, new RelayServerServlet(context, handlers, resourceHandlers,
				new ServerMigrationDelegateInitializer()));
	}

	public void destroy() throws Exception {
	}
}
