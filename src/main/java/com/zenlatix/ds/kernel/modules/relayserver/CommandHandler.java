package com.zenlatix.ds.kernel.modules.relayserver;

import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * Answers one kind of relay command. Handlers are registered under the command name.
 */
public interface CommandHandler {

	Result handleCommand(CommandContext context, Command command) throws Exception;
}
