/*
 * Sets up the PostgreSQL connection resource on top of the shared PostgreSQL connection factory.
 * It installs a point-aware result-value action, describes the resource as a poolable global
 * resource, and adds one SSL checkbox parameter. Labels are read from the Messages bundle by key.
 */
package com.zenlatix.ds.dp.modules.adapter.postgresql92;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.dp.share.adapter.db.postgresql.resource.PostgreSQLConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class PostgreSQL92ConnectionResourceFactory
    extends PostgreSQLConnectionResourceFactory
{
  // PostgreSQLConnectionResourceFactory를 참조 
  public PostgreSQL92ConnectionResourceFactory(DataProcessingModuleContext context) throws Exception
  {
    super(context);
    // This runs only after super(context) has finished, so the point-formatting action is the one
    // in effect for OTHER values.
    this.setGetResultValueAction_OTHER(new PostgreSQLGetResultValueAction_OTHER());
  }

  public ResourceMetaData getResourceMetaData(ResourceContext context)
      throws Exception
  {
    // A fresh metadata object is built on each call, tied to this factory and the given context.
    ResourceMetaData meta = new ResourceMetaData(this, context);
    meta.setLabel(Messages.getString("PostgreSQL92ConnectionResourceFactory.4"));
    meta.setDefaultType("globalresource");
    meta.setPoolSupported(true);

    return meta;
  }

  protected void setupParameters(ResourceConfigurator configurator)
    throws Exception
  {
    CheckBox sslConnection = new CheckBox();
    sslConnection.setLabel(Messages.getString("PostgreSQL92ConnectionResourceFactory.6"));
    sslConnection.setShortcut("c");
    // The checkbox starts unchecked, and its initial value is the string "false" rather than a
    // boolean.
    sslConnection.setInitialValue("false");
    // The value is stored under the SSL_CONNECTION key.
    configurator.addSimpleParameter("SSL_CONNECTION", sslConnection);
  }

}
