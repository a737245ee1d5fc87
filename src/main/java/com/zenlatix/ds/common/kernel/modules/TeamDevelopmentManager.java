package com.zenlatix.ds.common.kernel.modules;

/**
 * Whether team development is switched on for this server.
 */
public interface TeamDevelopmentManager {

	boolean isTeamDevelopmentEnabled();

	void setTeamDevelopmentEnabled(boolean enabled);
}
