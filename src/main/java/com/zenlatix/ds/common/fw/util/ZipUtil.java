package com.zenlatix.ds.common.fw.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zip archives of folders.
 */
public final class ZipUtil {

	private ZipUtil() {
	}

	/** Writes folder source, as the top entry, to the archive dest (the export archive the import reads). */
	public static void compress(File source, File dest) throws IOException {
		compress(source, dest, true);
	}

	private static void compressChildren(File source, File dest) throws IOException {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dest))) {
			File[] children = source.listFiles();
			if (children != null) {
				for (File child : children) {
					add(out, child, child.getName());
				}
			}
		}
	}

	/** With includeSource the folder itself is the top entry of the archive. */
	@Deprecated
	public static void compress(File source, File dest, boolean includeSource) throws IOException {
		if (!includeSource) {
			compressChildren(source, dest);
			return;
		}
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dest))) {
			add(out, source, source.getName());
		}
	}

	private static void add(ZipOutputStream out, File file, String name) throws IOException {
		if (file.isDirectory()) {
			out.putNextEntry(new ZipEntry(name + "/"));
			out.closeEntry();
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					add(out, child, name + "/" + child.getName());
				}
			}
		} else {
			out.putNextEntry(new ZipEntry(name));
			Files.copy(file.toPath(), out);
			out.closeEntry();
		}
	}

	/** Extracts the archive source into folder dest; entries that would leave dest are refused. */
	public static void decompress(File source, File dest) throws IOException {
		String root = dest.getCanonicalPath() + File.separator;
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(source))) {
			boolean read = false;
			for (ZipEntry entry; (entry = in.getNextEntry()) != null; read = true) {
				File file = new File(dest, entry.getName());
				if (!file.getCanonicalPath().startsWith(root)) {
					throw new IOException("Entry outside the target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(file)) {
					copy(in, out);
				}
			}
			// A file that is not a zip archive reads as one without entries.
			if (!read) {
				throw new java.util.zip.ZipException("Not a zip archive: " + source.getName());
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int length; (length = in.read(buffer)) != -1;) {
			out.write(buffer, 0, length);
		}
	}
}
