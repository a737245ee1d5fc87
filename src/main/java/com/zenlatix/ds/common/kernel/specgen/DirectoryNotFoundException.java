package com.zenlatix.ds.common.kernel.specgen;

/**
 * The target directory does not exist; the message is its name.
 */
public class DirectoryNotFoundException extends SpecGenFailedException {

	private static final long serialVersionUID = 1L;

	public DirectoryNotFoundException(String name) {
		super(name);
	}
}
