/*
 * Default XA connection lookup that always throws UnsupportedOperationException; the XA path stays
 * unusable until the factory gets a working OCIGetXAConnection.
 */
package com.zenlatix.ds.dp.modules.adapter.db.oracle_oci;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import javax.sql.XAConnection;

public class OCIDefaultGetXAConnectionAction implements
    OciActions.OCIGetXAConnection {

  public XAConnection run(ResourceConfiguration conf, ResourceContext context,
      OCIConnectionResourceFactory factory) throws Exception {
    throw new UnsupportedOperationException("GetXAConnection");
  }
}
