package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config;

import com.zenlatix.ds.client.common.AdapterManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.mapper.model.LogicIcon;

/**
 * Answers whether a logic icon of the mapper (param "icon", its class name) has a constraint
 * definition, through the adapter factories registered for LogicIconConstraintDefinition.
 */
public class GetLogicIconConstraintDefinitionCommandHandler implements CommandHandler {

	@Override
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		String iconClassName = command.getParam("icon").getText();
		LogicIcon icon = Class.forName(iconClassName).asSubclass(LogicIcon.class).getDeclaredConstructor().newInstance();
		Object definition = AdapterManager.getAdapter(icon, LogicIconConstraintDefinition.class);
		return new Result().param("defined", String.valueOf(definition != null));
	}
}
