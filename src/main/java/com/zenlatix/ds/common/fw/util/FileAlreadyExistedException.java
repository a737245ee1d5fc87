package com.zenlatix.ds.common.fw.util;

import java.io.IOException;

/**
 * Thrown when a file to be created exists already; the message names it.
 */
public class FileAlreadyExistedException extends IOException {

	private static final long serialVersionUID = 1L;

	public FileAlreadyExistedException(String path) {
		super(path);
	}
}
