/*
 * Loads META-INF/adapter.properties once, at class initialization, through this class's own
 * loader, and answers from it whether the Zip compatibility library is enabled. A missing resource
 * yields empty properties, so the flag reads false. A read error fails class initialization
 * instead.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

class AdapterPropertiesUtil {

  // Enables the compatibility library for the Zip operation.
  private static final String KEY_ZIP_OPERATION_LIBRARY_COMPAT_ENABLED = "zip.operation.library.compat.enabled";

  private static final Properties props;

  static {
    try {
      props = loadProperties(AdapterPropertiesUtil.class.getClassLoader());
    } catch (IOException e) {
      // Wrapping the IOException makes any first use of the class fail rather than run with
      // partial settings.
      throw new ExceptionInInitializerError(e);
    }
  }

  private AdapterPropertiesUtil(ClassLoader loader) throws IOException {
  }

  private static Properties loadProperties(ClassLoader loader) throws IOException {
    Properties props = new Properties();
    InputStream inStream = null;
    try {
      inStream = loader.getResourceAsStream("META-INF/adapter.properties");
      if (inStream == null)
        return props;
      props.load(inStream);
    } finally {
      if (inStream != null) {
        inStream.close();
      }
    }
    return props;
  }

  static boolean getZipOperationLibraryCompatEnabled() {
    String value = props.getProperty(KEY_ZIP_OPERATION_LIBRARY_COMPAT_ENABLED);
    if (value == null)
      return false;
    // Any value other than "true" (case ignored) gives false.
    return Boolean.parseBoolean(value);
  }
}
