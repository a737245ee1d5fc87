package com.zenlatix.ds.common.kernel.specgen;

/**
 * The project does not exist; the message is its name.
 */
public class ProjectNotFoundException extends SpecGenFailedException {

	private static final long serialVersionUID = 1L;

	public ProjectNotFoundException(String name) {
		super(name);
	}
}
