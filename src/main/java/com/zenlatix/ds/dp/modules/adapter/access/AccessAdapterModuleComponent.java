/*
 * Exposes four database operation factories, each gated by the license manager. checkLicense asks
 * the LicenseManager proxy from the module context to approve this component name with the
 * permitted package types. getOperationFactories asks the same proxy about each operation
 * separately and adds a factory only for the approved ones. All four factories share one
 * connection resource name pattern, and the two write factories also receive the module context.
 */
package com.zenlatix.ds.dp.modules.adapter.access;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteSelectQueryOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteUpdateQueryOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.GetTableDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.PutTableDataOperationFactory;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.OperationFactory;

import java.util.ArrayList;
import java.util.List;

public class AccessAdapterModuleComponent extends AdapterModuleComponent
{
   /**
    * Matches names such as "access_adapter:main_connection" or "access2_adapter:x_connection",
    * since the digits after "access" are optional.
    */
   private static final String DEFAULT_CONNECTION_RESOURCE_NAME_REGEX = "access[0-9]*_adapter:.*_connection";
   private static final String MODULE_COMPONENT_NAME = "Access Adapter";

   public void checkLicense() throws Exception
   {
      LicenseManager licenseManager = (LicenseManager)getContext().getProxy(LicenseManager.class);
      licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
   }
   private String getModuleComponentName()
   {
      return MODULE_COMPONENT_NAME;
   }
   /**
    * A new array is built on each call, so a caller that changes it does not affect later license
    * checks.
    */
   private int[] getPermittedPackageType()
   {
      return new int[] {
            5,
            2
      };
   }

   public OperationFactory[] getOperationFactories() throws Exception
   {
      DataProcessingModuleContext context = getContext();

      LicenseManager licenseManager = (LicenseManager)getContext().getProxy(LicenseManager.class);

      List<OperationFactory> ofl = new ArrayList<OperationFactory>();
      if( licenseManager.checkOperation(MODULE_COMPONENT_NAME, "get_table_data") )
      {
         ofl.add(new GetTableDataOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX));
      }
      if( licenseManager.checkOperation(MODULE_COMPONENT_NAME, "execute_select_query") )
      {
         ofl.add(new ExecuteSelectQueryOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX));
      }
      if( licenseManager.checkOperation(MODULE_COMPONENT_NAME, "put_table_data") )
      {
         ofl.add(new PutTableDataOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX, context));
      }
      if( licenseManager.checkOperation(MODULE_COMPONENT_NAME, "execute_update_query") )
      {
         ofl.add(new ExecuteUpdateQueryOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX, context));
      }

      // Factories keep the order of the checks above; if no operation is approved, the result is
      // an empty array, not null.
      return ofl.toArray(new OperationFactory[0]);
   }
}
