package com.zenlatix.ds.studio.common.help;

/**
 * Asks the help tool to show the section with the given key, with or without an animated scroll.
 */
public class HelpCommand {

	private final String section;

	private final boolean animation;

	public HelpCommand(String section, boolean animation) {
		this.section = section;
		this.animation = animation;
	}

	public String getSection() {
		return section;
	}

	public boolean isAnimation() {
		return animation;
	}
}
