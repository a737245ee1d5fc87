/*
 * Serves as a URL class loader of which only one instance may be built per JVM: each constructor
 * registers itself as the singleton under a shared lock, and getInstance hands that instance back
 * afterwards. init() then fills the search path once. It first adds the existing directories
 * listed in dataspider.boot.target.dirs. Then, for each name from getTargetDirs, it adds the
 * "classes" directory and the jars of the "lib" directory under Configuration.SYSTEM_DIR. Tracing
 * goes to stderr only when dataspider.boot.debug is true.
 */
package com.zenlatix.ds.boot;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLStreamHandlerFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class CommonClassLoader extends URLClassLoader {
  private static final Object mutex = new Object();

  private static CommonClassLoader singleton;

  /**
   * Never creates an instance; it throws IllegalStateException until some constructor has finished
   * registering one.
   */
  public static CommonClassLoader getInstance() {
    synchronized (mutex) {
      if (singleton == null) {
        throw new IllegalStateException("CommonClassLoader is not yet instantiated.");
      }
      return singleton;
    }
  }

  private final boolean debug;

  private boolean initialized;

  /**
   * A null parent passed to URLClassLoader means the bootstrap loader is the parent, not the
   * system class loader.
   */
  public CommonClassLoader() {
    this(new URL[0], null, null);
  }

  public CommonClassLoader(ClassLoader parent) {
    this(new URL[0], parent, null);
  }

  public CommonClassLoader(URL[] urls) {
    this(urls, null, null);
  }

  public CommonClassLoader(URL[] urls, ClassLoader parent) {
    this(urls, parent, null);
  }

  /**
   * Registration happens right after super(), so building a second instance throws and the first
   * stays registered.
   */
  public CommonClassLoader(URL[] urls, ClassLoader parent, URLStreamHandlerFactory factory) {
    super(urls, parent, factory);

    synchronized (mutex) {
      if (singleton != null) {
        throw new IllegalStateException("CommonClassLoader is already instantiated.");
      }
      singleton = this;
    }

    // Must be set before the log call below, since log reads it.
    this.debug = Boolean.getBoolean("dataspider.boot.debug");

    log("init|ClassLoader=" + getClass().getName());
  }

  @Override
  protected Class findClass(String name) throws ClassNotFoundException {
    return super.findClass(name);
  }

  @Override
  protected void addURL(URL url) {
    if (url == null) {
      throw new IllegalArgumentException("URL cannot be null to addURL.");
    }

    log("url=" + url);

    super.addURL(url);
  }

  /**
   * Runs once per instance, because initialized is set in finally. A failure partway through still
   * marks the loader as initialized, so later calls do not retry.
   */
  public synchronized void init() {
    if (initialized) {
      return;
    }
    try {
      log("start|initialize");

      {
        final List list = new ArrayList();

        {
          {
            // Tokens are trimmed and used as given, so relative paths resolve against the working
            // directory. For example, "a, b" yields directories "a" and "b". Entries that do not
            // exist are skipped. These are added before the target dirs, so they are searched
            // first.
            final String targets = System.getProperty("dataspider.boot.target.dirs", "").trim();
            if (!targets.equals("")) {
              final StringTokenizer st = new StringTokenizer(targets, ",");
              while (st.hasMoreTokens()) {
                final File dir = new File(st.nextToken().trim());
                if (dir.exists()) {
                  try {
                    addURL(dir.toURI().toURL());
                  }
                  catch (final MalformedURLException e) {
                    e.printStackTrace();
                  }
                }
              }
            }
          }

          // Subclasses change this list, which defaults to just "common".
          final String targetDirs[] = getTargetDirs();
          for (int i = 0; i < targetDirs.length; i++) {
            list.add(targetDirs[i]);
          }
        }

        final String dirs[] = (String[]) list.toArray(new String[0]);
        for (int targetIndex = 0; targetIndex < dirs.length; targetIndex++) {
          // Each target name is resolved under SYSTEM_DIR, e.g. "common" becomes
          // SYSTEM_DIR/common.
          final File targetDir = new File(Configuration.SYSTEM_DIR, dirs[targetIndex]);

          log("init|target=" + targetDir.getAbsolutePath());

          {
            final File classes = new File(targetDir, "classes");
            // The classes directory is added before these jars, so its classes win over same-named
            // ones in lib.
            final File lib[] = JarUtil.listJarFiles(new File(targetDir, "lib"));

            try {
              final URL url = classes.toURI().toURL();
              addURL(url);
            }
            catch (final MalformedURLException e) {
              e.printStackTrace();
            }

            for (int libIndex = 0; libIndex < lib.length; libIndex++) {
              try {
                final URL url = lib[libIndex].toURI().toURL();
                addURL(url);
              }
              catch (final MalformedURLException e) {
                e.printStackTrace();
              }
            }
          }
        }
      }
    }
    finally {
      initialized = true;
    }
  }

  /**
   * The names returned are subdirectories of Configuration.SYSTEM_DIR that init() scans.
   */
  protected String[] getTargetDirs() {
    return new String[] { "common" };
  }

  private void log(final String msg) {
    if (debug) {
      System.err.println("BOOT|" + msg);
    }
  }

}
