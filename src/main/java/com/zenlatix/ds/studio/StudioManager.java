package com.zenlatix.ds.studio;

/**
 * The Studio desktop as its screens see it: the context of the logged-in session and the tools
 * that can be launched by key.
 */
public interface StudioManager {

	StudioContext getStudioContext();

	/**
	 * Opens the tool registered under the key, passing the argument to its launcher.
	 */
	void launch(String toolKey, Object argument);
}
