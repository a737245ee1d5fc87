package com.zenlatix.ds.boot;

import java.io.File;
import java.util.Arrays;

final class JarUtil {
  private JarUtil() {
  }

  /**
   * Lists the jar and zip files of a directory, sorted by name; an empty array when the directory
   * does not exist.
   */
  static File[] listJarFiles(final File dir) {
    final File files[] = dir.listFiles((d, name) -> {
      final String lower = name.toLowerCase();
      return lower.endsWith(".jar") || lower.endsWith(".zip");
    });
    if (files == null) {
      return new File[0];
    }
    Arrays.sort(files);
    return files;
  }
}
