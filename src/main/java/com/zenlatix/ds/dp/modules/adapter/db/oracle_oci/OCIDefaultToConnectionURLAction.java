/*
 * Default URL builder that always throws UnsupportedOperationException; both resource creation and
 * primary key lookup need a real one installed.
 */
package com.zenlatix.ds.dp.modules.adapter.db.oracle_oci;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

public class OCIDefaultToConnectionURLAction implements OciActions.OCIToConnectionURL {

  public String run(ResourceConfiguration conf, ResourceContext context,
      OCIConnectionResourceFactory factory) {
    throw new UnsupportedOperationException("ToConnectionURL");
  }
}
