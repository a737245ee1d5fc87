/*
 * Keeps a team-development on/off flag in the module context's attributes. setModuleContext loads
 * it, storing false when the attribute is absent, and setTeamDevelopmentEnabled updates both the
 * attribute and the cached field.
 */
package com.zenlatix.ds.kernel.modules.mgr.team.dev;

import com.zenlatix.ds.common.kernel.ModuleAttributes;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.TeamDevelopmentManager;

public class DataSpiderTeamDevelopmentManagerImpl implements TeamDevelopmentManager, ModuleComponent {

	private ModuleContext context = null;
	private boolean teamDevelopmentEnabled = false;

	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;

		ModuleAttributes attr = context.getAttributes();
		// On the first call the field still holds false, so that value is stored before being read
		// back.
		if (attr.isNull("teamDevelopmentEnabled ")) {
			attr.setBoolean("teamDevelopmentEnabled ", teamDevelopmentEnabled);
		}
		teamDevelopmentEnabled = attr.getBoolean("teamDevelopmentEnabled ", isTeamDevelopmentEnabled());
	}

	public void init() throws Exception {
	}

	public void destroy() throws Exception {
	}

	public boolean isTeamDevelopmentEnabled() {
		return teamDevelopmentEnabled;
	}

	public void setTeamDevelopmentEnabled(boolean enabled) {
		// Call setModuleContext first, because context is null until then.
		context.getAttributes().setBoolean("teamDevelopmentEnabled ", enabled);
		teamDevelopmentEnabled = enabled;
	}

}
