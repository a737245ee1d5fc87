/*
 * Builds the JDBC connection properties for a plain OCI connection from the USER and PASSWORD
 * configuration values. The password is decrypted first when it is stored encrypted.
 */
package com.zenlatix.ds.dp.modules.adapter.db.oracle_oci;

import com.zenlatix.ds.dp.spi.Configuration;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.util.Properties;

public class OCIDefaultToConnectionInfoAction implements OciActions.OCIToConnectionInfo {

  public static final String INFO_KEY_USER = "user"; //$NON-NLS-1$

  public static final String INFO_KEY_PASSWORD = "password"; //$NON-NLS-1$

  public Properties run(ResourceConfiguration conf, ResourceContext context,
      OCIConnectionResourceFactory factory) {
    Properties props = new Properties();
    String user = conf.getValue("USER").toString();
    if (user != null) {
      props.setProperty(INFO_KEY_USER, user);
    }
    String password = null;
    Configuration.Value passwordValue = conf.getValue("PASSWORD");
    // If decryption fails, an exception is thrown rather than sending the stored text.
    if (passwordValue.isEncrypted()) {
      try {
        password = passwordValue.decryptPassword();
      } catch (Exception e) {
        throw new IllegalStateException("Stored password could not be decrypted", e); //$NON-NLS-1$
      }
    } else {
      password = passwordValue.toString();
    }
    // Properties rejects null values, so a null password is left out of the properties instead of
    // being set.
    if (password != null) {
      props.setProperty(INFO_KEY_PASSWORD, password);
    }
    return props;
  }
}
