/*
 * Resolves the installation home and system directories once, at class load, from system
 * properties. A lazily created singleton then reads boot.properties under the home directory and
 * the main manifest attributes of dsversion.jar under the system directory. From these it fills
 * the server host, port, context and connection retry settings. Any setting that is missing, blank
 * or unparsable keeps its field default, and failures are printed rather than thrown.
 */
package com.zenlatix.ds.boot;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class Configuration {
  public static final String DATASPIDER_HOME;
  static {
    // The default ".." is resolved against the JVM working directory, so a working directory of
    // /opt/ds/bin gives a home of /opt/ds.
    final File home = new File(System.getProperty("dataspider.home", ".."));

    String value = home.getAbsolutePath();
    // The canonical path removes ".." segments; if canonicalizing throws, the absolute path is
    // kept and may still contain "..".
    try {
      value = home.getCanonicalPath();
    }
    catch (final IOException e) {
    }
    DATASPIDER_HOME = value;
  }

  /**
   * A system property named "dataspider.dir." plus the target wins and is returned as given,
   * without canonicalizing; for example, target "system" checks dataspider.dir.system and
   * otherwise falls back to the system directory under the home directory.
   */
  public static final File getDataSpiderDir(final String target) {
    final String dir = System.getProperty("dataspider.dir." + target);
    if (dir != null) {
      return new File(dir);
    }
    return new File(DATASPIDER_HOME, target);
  }

  public static final String SYSTEM_DIR;
  static {
    // This block must stay below the DATASPIDER_HOME block, because static initializers run in
    // textual order and getDataSpiderDir reads DATASPIDER_HOME.
    final File systemDir = getDataSpiderDir("system");
    String value = systemDir.getAbsolutePath();
    try {
      value = systemDir.getCanonicalPath();
    }
    catch (final IOException e) {
    }
    SYSTEM_DIR = value;
  }

  private static final String CONFIGURATION_FILE = "conf/boot.properties";
  private static final String KEY_SERVER_HOST = "server.host";
  private static final String KEY_SERVER_PORT = "server.port";
  private static final String KEY_SERVER_CONTEXT = "server.context";
  private static final String KEY_CONNECT_RETRY_COUNT = "connect.retry.count";
  private static final String KEY_CONNECT_RETRY_INTERVAL = "connect.retry.interval";

  private static Configuration self = null;

  /**
   * Synchronized so that concurrent first calls create a single instance, which means configure
   * runs only once.
   */
  public static synchronized Configuration getInstance() {
    if (self == null) {
      self = new Configuration();
    }

    return self;
  }

  private final String protocol = "http";
  private String serverHost = "127.0.0.1";
  private int serverPort = 7700;
  private String serverContext = null;
  private final String classesPath = "/classes/";
  private int connectRetryCount = 5;
  private long connectRetryInterval = 5 * 1000;

  private final Map<String, String> versionMap = new HashMap<String, String>();

  private final Properties bootProps = new Properties();

  private Configuration() {
    configure();
  }

  /**
   * Each setting starts from its field default and is replaced only by a non-blank, parsable
   * property. The context is computed last because it depends on versionMap.
   */
  void configure() {
    {
      final File conf = new File(DATASPIDER_HOME, "conf/boot.properties");

      InputStream in = null;
      try {
        in = new FileInputStream(conf);
        bootProps.load(in);
      }
      catch (final FileNotFoundException e) {
        // file not found - nothing to do
      }
      catch (final IOException e) {
        e.printStackTrace();
      }
      finally {
        if (in != null) {
          try {
            in.close();
          }
          catch (final IOException e) {
          }
        }
      }
    }

    serverHost = bootProps.getProperty(KEY_SERVER_HOST, serverHost);

    {
      // Trimming first lets padded values parse, so " 8080 " gives 8080, while "abc" prints a
      // stack trace and leaves 7700.
      final String portString = bootProps.getProperty(KEY_SERVER_PORT, "").trim();
      if (!portString.equals("")) {
        try {
          serverPort = Integer.parseInt(portString);
        }
        catch (final NumberFormatException e) {
          e.printStackTrace();
        }
      }
    }

    {
      final String retryCountString = bootProps.getProperty(KEY_CONNECT_RETRY_COUNT, "").trim();
      if (!retryCountString.equals("")) {
        try {
          connectRetryCount = Integer.parseInt(retryCountString);
        }
        catch (final NumberFormatException e) {
          e.printStackTrace();
        }
      }
    }

    {
      final String retryIntervalString = bootProps.getProperty(KEY_CONNECT_RETRY_INTERVAL, "").trim();
      if (!retryIntervalString.equals("")) {
        try {
          connectRetryInterval = Long.parseLong(retryIntervalString);
        }
        catch (final NumberFormatException e) {
          e.printStackTrace();
        }
      }
    }

    {
      // The jar is located under SYSTEM_DIR, so setting dataspider.dir.system also moves it.
      final File dsversion = new File(SYSTEM_DIR, "common/lib/dsversion.jar");
      if (dsversion.exists()) {
        JarFile jar = null;
        try {
          jar = new JarFile(dsversion);
          final Manifest manifest = jar.getManifest();
          final Attributes attr = manifest.getMainAttributes();
          for (final Iterator iterator = attr.entrySet().iterator(); iterator.hasNext();) {
            final Map.Entry entry = (Map.Entry) iterator.next();
            versionMap.put(entry.getKey().toString(), entry.getValue().toString());
          }
        }
        catch (final Throwable t) { // NOPMD
          t.printStackTrace();
        }
        finally {
          if (jar != null) {
            try {
              jar.close();
            }
            catch (final IOException e) {
            }
          }
        }
      }

      // The manifest attribute takes priority over server.context and is not trimmed; with neither
      // present, the context is "/dataspider".
      final String context = versionMap.get("Production-Context");
      if (context == null) {
        serverContext = "/" + bootProps.getProperty(KEY_SERVER_CONTEXT, "dataspider").trim();
      }
      else {
        serverContext = "/" + context;
      }
    }
  }

  public String getDataSpiderHome() {
    return DATASPIDER_HOME;
  }

  public String getProtocol() {
    return protocol;
  }

  public String getServerHost() {
    return serverHost;
  }

  public int getServerPort() {
    return serverPort;
  }

  public String getServerContext() {
    return serverContext;
  }

  public String getClassesPath() {
    // With the default context, this gives "/dataspider/classes/".
    return serverContext + classesPath;
  }

  public int getConnectRetryCount() {
    return connectRetryCount;
  }

  public long getConnectRetryInterval() {
    return connectRetryInterval;
  }

  public String getVersionValue(final String key) {
    return versionMap.get(key);
  }

  public File getDataSpiderDirFile(final String defaultDir) {
    return getDataSpiderDir(defaultDir);
  }

  public String getProperty(final String key) {
    return bootProps.getProperty(key);
  }

  public String getProperty(final String key, final String defaultValue) {
    return bootProps.getProperty(key, defaultValue);
  }
}
