/*
 * Driver lookup that loads and instantiates the Oracle JDBC driver once, then returns that same
 * instance on every call, whatever the configuration.
 */
package com.zenlatix.ds.dp.modules.adapter.db.oracle_oci;

import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Driver;

public class OracleOCIGetDriverAction implements OciActions.OCIGetDriver {

  public static final String DRIVER_CLASS_NAME = "oracle.jdbc.driver.OracleDriver"; //$NON-NLS-1$

  private final Driver oracleDriver;

  public OracleOCIGetDriverAction(DataProcessingModuleContext context)
      throws Exception {
    // Loads through the module class loader with initialization enabled, so the driver class's
    // static initializer runs here; a missing class makes the constructor throw.
    oracleDriver = (Driver) Class.forName(DRIVER_CLASS_NAME, true, // initialize
        // static
        // initializer
        context.getClassLoader()).newInstance();
  }

  public Driver run(ResourceConfiguration conf, ResourceContext context,
      OCIConnectionResourceFactory factory) {
    return oracleDriver;
  }
}
