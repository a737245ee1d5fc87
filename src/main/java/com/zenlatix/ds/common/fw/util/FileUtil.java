package com.zenlatix.ds.common.fw.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Local file helpers.
 */
public final class FileUtil {

	private FileUtil() {
	}

	public static byte[] read(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	/** Copies a file, replacing the target. */
	public static void copy(File source, File target) throws IOException {
		File parent = target.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Deletes file, with its contents when recursive, and returns how many files and folders were
	 * deleted.
	 */
	public static int delete(File file, boolean recursive) throws IOException {
		int count = 0;
		File[] children = recursive && file.isDirectory() ? file.listFiles() : null;
		if (children != null) {
			for (File child : children) {
				count += delete(child, true);
			}
		}
		return file.delete() ? count + 1 : count;
	}
}
