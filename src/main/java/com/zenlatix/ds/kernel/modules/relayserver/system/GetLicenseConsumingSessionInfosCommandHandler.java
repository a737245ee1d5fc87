/*
 * Answers a relay-server command by reading the license-consuming sessions from the shell's
 * session manager and reporting each one as a "session" parameter with its attributes.
 */
package com.zenlatix.ds.kernel.modules.relayserver.system;

import com.zenlatix.ds.common.kernel.modules.SessionInfo;
import com.zenlatix.ds.common.kernel.modules.SessionManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class GetLicenseConsumingSessionInfosCommandHandler implements CommandHandler
{

	public Result handleCommand(CommandContext aContext, Command aCommand) throws Exception
	{
		// The session manager is obtained as a proxy from the shell held by the command context.
		SessionManager sm = aContext.getDataSpiderShell()
				.getProxy(SessionManager.class);

		Result result = new Result();

		// If no sessions consume a license, the result is returned with no session parameters.
		for (SessionInfo si : sm.getLicenseConsumingSessions())
		{
			// The last-used value is converted with String.valueOf before being set as an
			// attribute.
			result.param("session").attr("id", si.getSessionID())
					.attr("user", si.getUserName())
					.attr("lastUsed", String.valueOf(si.getLastUsed()))
					.attr("description", si.getDescription())
					.attr("host", si.getHost());
		}

		return result;
	}

}
