/*
 * Defines the replaceable steps OCIConnectionResourceFactory uses to reach the database. Each step
 * gets the resource configuration, the resource context and the calling factory, and may throw any
 * exception to abort resource creation or the connect test.
 */
package com.zenlatix.ds.dp.modules.adapter.db.oracle_oci;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Driver;
import java.util.Properties;

import javax.sql.XAConnection;

public interface OciActions extends Actions {

  /**
   * Chooses between the XA and plain JDBC path.
   */
  public interface OCIIsXAConnection {
    boolean run(ResourceConfiguration conf, ResourceContext context,
        OCIConnectionResourceFactory factory) throws Exception;
  }

  /**
   * Supplies the JDBC driver for the plain path.
   */
  public interface OCIGetDriver {
    Driver run(ResourceConfiguration conf, ResourceContext context,
        OCIConnectionResourceFactory factory) throws Exception;
  }

  /**
   * Builds the connect URL; also read by OracleOCIGetPrimaryKeysAction.
   */
  public interface OCIToConnectionURL {
    String run(ResourceConfiguration conf, ResourceContext context,
        OCIConnectionResourceFactory factory) throws Exception;
  }

  /**
   * Builds the properties passed with the URL to the driver.
   */
  public interface OCIToConnectionInfo {
    Properties run(ResourceConfiguration conf, ResourceContext context,
        OCIConnectionResourceFactory factory) throws Exception;
  }

  /**
   * Supplies a ready XAConnection for the XA path.
   */
  public interface OCIGetXAConnection {
    XAConnection run(ResourceConfiguration conf, ResourceContext context,
        OCIConnectionResourceFactory factory) throws Exception;
  }

}
