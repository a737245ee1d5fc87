/*
 * Default driver lookup that always throws UnsupportedOperationException, so non-XA resources need
 * a real OCIGetDriver, such as OracleOCIGetDriverAction, installed first.
 */
package com.zenlatix.ds.dp.modules.adapter.db.oracle_oci;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Driver;

public class OCIDefaultGetDriverAction implements OciActions.OCIGetDriver {

  public Driver run(ResourceConfiguration conf, ResourceContext context,
      OCIConnectionResourceFactory factory) {
    throw new UnsupportedOperationException("GetDriver");
  }
}
