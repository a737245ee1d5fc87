/*
 * Default XA check that always throws UnsupportedOperationException, so createResource and the
 * connect test both fail until a real check is set.
 */
package com.zenlatix.ds.dp.modules.adapter.db.oracle_oci;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

public class OCIDefaultIsXAConnectionAction implements
    OciActions.OCIIsXAConnection {

  public boolean run(ResourceConfiguration conf, ResourceContext context,
      OCIConnectionResourceFactory factory) throws Exception {
    throw new UnsupportedOperationException("IsXAConnection");
  }
}
