/*
 * Launches the product by loading conf/system.properties and conf/locale.properties into the
 * system properties, then choosing a class loader by dataspider.boot.type. "server" uses the
 * already built CommonClassLoader singleton, while "server_aix" builds one over the system loader.
 * "client" loads classes over HTTP from the configured server, retrying. When retries run out, it
 * shows the boot-properties dialog and falls back to the local loader. Every path ends in run(),
 * which reflectively calls main of the class named by dataspider.boot.class. Any throwable prints
 * a trace and exits with status 1, optionally after waiting for return.
 */
package com.zenlatix.ds.boot;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

public class Main {

  private static final String KEY_SYSTEM_PROPERTIES = "dataspider.system.properties";

  /**
   * システムプロパティのキー. Boot するクラスを指定する
   */
  private static final String KEY_BOOT_CLASS = "dataspider.boot.class";

  /**
   * システムプロパティのキー. Boot するモードを指定する
   */
  private static final String KEY_BOOT_TYPE = "dataspider.boot.type";

  /**
   * システムプロパティのキー. Abort する前に Wait するかどうかを指定する
   */
  private static final String KEY_WAIT_BEFORE_ABORT = "dataspider.boot.wait.before.abort";

  /**
   * Boot するモードの値. server
   */
  private static final String TYPE_SERVER = "server";

  /**
   * Boot するモードの値. server_aix
   */
  private static final String TYPE_SERVER_AIX = "server_aix";

  /**
   * Boot するモードの値. client
   */
  private static final String TYPE_CLIENT = "client";

  /**
   * ブートプロパティ修正ダイアログに適用する LookAndFeel
   */
  private static final String EDIT_BOOT_PROP_LOOK_AND_FEEL = "com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel";

  /**
   * ブートプロパティ修正ダイアログに適用する LookAndFeel を適用する前の LookAndFeel を保存しておく
   */
  private static LookAndFeel oldLookAndFeel;

  public static void main(final String[] args) {
    try {
      {
        // This first call runs Configuration's static initializer, so DATASPIDER_HOME is fixed
        // before system.properties is read. A dataspider.home set in that file has no effect,
        // while dataspider.dir.* keys there still affect later lookups.
        final File confDir = Configuration.getDataSpiderDir("conf");
        // Loaded keys overwrite existing system properties, so boot type and boot class can come
        // from this file.
        final File systemPropsFile = new File(confDir, System.getProperty(KEY_SYSTEM_PROPERTIES, "system.properties"));
        if (systemPropsFile.exists()) {
          InputStream in = null;
          try {
            in = new FileInputStream(systemPropsFile);
            System.getProperties().load(in);
          }
          finally {
            if (in != null) {
              in.close();
            }
          }
        }

        // ロケール設定ファイルを読込み
        final File localePropsFile = new File(confDir, "locale.properties");
        if (localePropsFile.exists()) {
          InputStream in = null;
          try {
            in = new FileInputStream(localePropsFile);
            System.getProperties().load(in);
          }
          finally {
            if (in != null) {
              in.close();
            }
          }

          // The default locale changes only when locale.properties exists.
          Locale.setDefault(new Locale(System.getProperty("user.language"), System.getProperty("user.country")));
        }
      }

      final String type = System.getProperty(KEY_BOOT_TYPE, "");

      if (type.equals(TYPE_SERVER)) {
        // Requires the singleton to have been constructed already. Otherwise getInstance throws
        // IllegalStateException and the abort path below runs.
        final CommonClassLoader loader = CommonClassLoader.getInstance();
        loader.init();

        run(loader, args);
      }
      else if (type.equals(TYPE_SERVER_AIX)) {
        // Constructing here registers the singleton, and it throws if another instance already
        // exists.
        final CommonClassLoader loader = new CommonClassLoader(ClassLoader.getSystemClassLoader());
        loader.init();

        run(loader, args);
      }
      else if (type.equals(TYPE_CLIENT)) {
        final URLClassLoader cl = createClientURLClassLoader();
        final Configuration conf = Configuration.getInstance();

        // Tries run with attempt 0 up to the retry count. For example, with the default count of 5
        // there are 6 runs and 5 sleeps; attempt 5 >= 5 triggers the fallback. Any throwable from
        // run counts as a failure, including one thrown by the booted main after it started.
        for (int attempt = 0; true; attempt++) {
          if (attempt > 0) {
            log(Messages.getString("start.retry", String.valueOf(attempt), String.valueOf(conf
                .getConnectRetryCount())));
          }

          try {
            run(cl, args);
            break;
          }
          catch (final Throwable t) {
            // Client モードで connect 出来なかったとき
            if (attempt >= conf.getConnectRetryCount()) {
              log(Messages.getString("connection.failed.start.offline.mode"));

              // A saved edit exits the JVM with status 0, so the offline start below runs only
              // after cancel. That path also requires the CommonClassLoader singleton to exist.
              showEditBootPropDialog();
              final CommonClassLoader loader = CommonClassLoader.getInstance();
              loader.init();
              run(loader, args);
              break;
            }
            log(Messages.getString("connection.failed.wait"));
            Thread.sleep(conf.getConnectRetryInterval());
            continue;
          }
        }
      }
      else {
        // An unset type gives the message "BootType[]".
        throw new IllegalArgumentException("BootType[" + type + "]");
      }
    }
    catch (final Throwable t) {
      t.printStackTrace();
      // Waits only when the property is the string "true", as Boolean.getBoolean requires.
      if (Boolean.getBoolean(KEY_WAIT_BEFORE_ABORT)) {
        System.err.println("(Press return...)");
        try {
          System.in.read();
        }
        catch (final Exception e) {
          e.printStackTrace();
        }
      }

      System.err.println("Now Shutdown...");
      System.exit(1);
    }
  }

  private static void log(final String msg) {
    System.out.println("*** " + msg);
  }

  private static URLClassLoader createClientURLClassLoader() throws MalformedURLException {
    final Configuration conf = Configuration.getInstance();
    return new URLClassLoader(new URL[] { new URL(conf.getProtocol(), conf.getServerHost(), conf
        .getServerPort(), conf.getClassesPath()) });
  }

  /**
   * The class is initialized in the given loader before main is looked up. An
   * InvocationTargetException is unwrapped so callers see the real cause and can retry or abort on
   * it.
   */
  private static void run(final ClassLoader loader, final String[] args) throws Throwable {
    final String mainClass = System.getProperty(KEY_BOOT_CLASS);
    assertNotNullNorBlank(mainClass, "MainClass");

    final Class cls = Class.forName(mainClass, true, loader);
    final Method main = cls.getMethod("main", Workaround.getStringArrayClass());
    try {
      main.invoke(null, new Object[] { args });
    }
    catch (final InvocationTargetException e) {
      final Throwable t = e.getTargetException();
      if (t != null) {
        throw t;
      }
      throw e;
    }
  }

  private static void assertNotNullNorBlank(final String val, final String name) {
    if (val == null) {
      throw new IllegalArgumentException(name + " cannot be null.");
    }
    if (val.equals("")) {
      throw new IllegalArgumentException(name + " cannot be blank.");
    }
  }

  /**
   * A failed look-and-feel change is ignored. SAVED ends the process after a reboot notice and
   * never returns. Cancel, or any other result, restores the previous look and feel and returns so
   * the caller can continue offline.
   */
  private static void showEditBootPropDialog() throws EditBootPropertiesException {
    try {
      oldLookAndFeel = UIManager.getLookAndFeel();
      UIManager.setLookAndFeel(EDIT_BOOT_PROP_LOOK_AND_FEEL);
    }
    catch (final Exception e) {
      // LookAndFeel の変更に失敗しても作業は続行する
    }
    JOptionPane.showMessageDialog(null, Messages.getString("gui.failed.connection.message"),
        Messages.getString("gui.failed.connection.title"), JOptionPane.INFORMATION_MESSAGE);

    final EditBootPropFrame dialog = new EditBootPropFrame(System.out);
    int result = dialog.showDialog();
    switch (result) {
    case EditBootPropFrame.SAVED:
      log(Messages.getString("log.boot.prop.saved"));
      JOptionPane.showMessageDialog(null, Messages.getString("confirm.reboot.message"), Messages
          .getString("confirm.reboot.title"), JOptionPane.INFORMATION_MESSAGE);
      log(Messages.getString("log.exitting.client"));
      System.exit(0);
      break;

    case EditBootPropFrame.CANCELD:
    default:
      log(Messages.getString("log.boot.prop.canceled"));
      try {
        if (oldLookAndFeel != null) {
          UIManager.setLookAndFeel(oldLookAndFeel);
        }
      }
      catch (final Exception e) {
        // LookAndFeel の再現に失敗しても作業は続行する
      }
      break;
    }
  }
}
