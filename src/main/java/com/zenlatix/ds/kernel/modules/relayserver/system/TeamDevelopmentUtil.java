package com.zenlatix.ds.kernel.modules.relayserver.system;

import com.zenlatix.ds.common.kernel.modules.TeamDevelopmentManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;

/**
 * Asks the server whether team development is on.
 */
public class TeamDevelopmentUtil {

	private TeamDevelopmentUtil() {
	}

	public static boolean isTeamDevelopmentEnabled(CommandContext context) throws Exception {
		TeamDevelopmentManager manager = context.getDataSpiderShell()
				.getProxy(TeamDevelopmentManager.class);
		return manager.isTeamDevelopmentEnabled();
	}
}
