/*
 * Registers the PostgreSQL adapter with the data-processing kernel. It checks the license through
 * the context's LicenseManager proxy, contributes one connection resource factory bound to the
 * same context, and contributes no operation factories.
 */
package com.zenlatix.ds.dp.modules.adapter.postgresql92;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

public class PostgreSQL92AdapterModuleComponent
    extends DBAdapterModuleComponent
{
  public PostgreSQL92AdapterModuleComponent()
  {
  }

  public void checkLicense()
    throws Exception
  {
    LicenseManager lm = (LicenseManager) getContext().getProxy(
        LicenseManager.class);
    // The check uses the fixed component name and an empty permitted-package array. Any exception
    // from the manager propagates out of checkLicense.
    lm.checkLicense(getModuleComponentName(), getPermittedPackageType());
  }

  private String getModuleComponentName()
  {
    return "PostgreSQL Adapter";
  }

  private int[] getPermittedPackageType()
  {
    return new int[] {};
  }

  public ResourceFactory[] getResourceFactories()
    throws Exception
  {
    // A new factory is built on every call, each one sharing this component's context.
    return new ResourceFactory[] {new PostgreSQL92ConnectionResourceFactory(getContext())};
  }

  public OperationFactory[] getOperationFactories()
    throws Exception
  {
    // An empty array, not null, is returned, so callers can iterate it without a check.
    return new OperationFactory[] {};
  }
}
