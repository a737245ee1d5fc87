package com.zenlatix.ds.common.kernel.specgen;

/**
 * The script does not exist; the message is its name.
 */
public class ScriptNotFoundException extends SpecGenFailedException {

	private static final long serialVersionUID = 1L;

	public ScriptNotFoundException(String name) {
		super(name);
	}
}
