/*
 * Builds the configuration form shared by resources based on Windows Azure storage: account and
 * access key fields, a custom-domain checkbox, an endpoint field, and a connection-test action
 * whose handler each subclass supplies. The checkbox drives the endpoint field. When the form is
 * created and again whenever the checkbox value changes, doSwitchEndPoint enables the endpoint and
 * makes it required only while the box is checked. The metadata marks these resources as global
 * with pooling off, under a label the subclass provides.
 */
package com.zenlatix.ds.dp.share.adapter.windowsazure;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.ConnectTestAction;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

/**
 * This class is common factory for various resource factories based on the Windows Azure storage.
 * Extending classes provide the label name and the connection test handler.
 * 
 */
public abstract class WindowsAzureStorageResourceFactory implements ResourceFactory {

  protected static final String KEY_ACCOUNT = "ACCOUNT";
  protected static final String KEY_ACCESS_KEY = "ACCESS_KEY";
  
  /**
   * Unlike the other keys, these two are neither static nor final, so every use reads whatever
   * value the instance currently holds, including inside the inner observer.
   */
  protected String KEY_ENABLE_CUSTOM_DOMAIN = "ENABLE_CUSTOM_DOMAIN";
  protected String KEY_ENDPOINT = "ENDPOINT";
  
  /**
   * Both the action parameter and its handler registration use this same key, which links the test
   * button to the subclass handler.
   */
  protected static final String CONNECT_TEST = "CONNECT_TEST";

  /**
   * This method must be overridden to provide connector-specific 
   * <code>ParameterActionHandler</code> to be used for connectivity test.
   * 
   * @param configuration   the resource configuration used for retrieving various initial values
   * @param context         the context
   * @return    the connector-specific <code>ParameterActionHandler</code> to be used for 
   *                          connectivity test.
   */
  protected abstract ParameterActionHandler getConnectionTestActionHandler(ResourceConfiguration configuration, ResourceContext context);

  @Override
  public ResourceConfigurator createResourceConfigurator(ResourceConfiguration configuration, ResourceContext context) throws Exception {
    ResourceConfigurator configurator = new ResourceConfigurator(configuration, context);
    Fillin account = new Fillin();
    PasswordFillin accessKey = new PasswordFillin();
    CheckBox enableCustomDomain = new CheckBox();
    Fillin endPoint = new Fillin();

    account.setLabel(Messages.getString("WindowsAzureStorageResourceFactory.AccountFillin.Label"));
    account.setShortcut("a");
    account.setRequired(true);

    accessKey.setLabel(Messages.getString("WindowsAzureStorageResourceFactory.AccessKeyFillin.Label"));
    accessKey.setShortcut("k");
    accessKey.setRequired(true);

    enableCustomDomain.setLabel(Messages.getString("WindowsAzureStorageResourceFactory.EnableCustomDomainCheckBox.Label"));
    enableCustomDomain.setShortcut("c");
    
    endPoint.setLabel(Messages.getString("WindowsAzureStorageResourceFactory.EndpointFillin.Label"));
    endPoint.setShortcut("e");

    configurator.addSimpleParameter(KEY_ACCOUNT, account);
    configurator.addSimpleParameter(KEY_ACCESS_KEY, accessKey);
    configurator.addSimpleParameter(KEY_ENABLE_CUSTOM_DOMAIN, enableCustomDomain);
    configurator.addSimpleParameter(KEY_ENDPOINT, endPoint);

    // The observer fires only on later changes to the checkbox, so the initial state has to be
    // applied separately below.
    configurator.setObserver(KEY_ENABLE_CUSTOM_DOMAIN, new EnableCustomDomainObserver());

    // The handler comes from the subclass, so the connection test runs connector-specific code
    // against the configuration and context given here.
    configurator.addActionParameter(createConnectTestActionParameter(CONNECT_TEST));
    configurator.setActionHandler(CONNECT_TEST, getConnectionTestActionHandler(configuration, context));

    // This runs after the endpoint parameter is added, because doSwitchEndPoint looks that
    // parameter up by key. For example, a stored value of true makes the endpoint enabled and
    // required before the form is shown, while false disables it and drops the requirement.
    doSwitchEndPoint(configuration.getValue(KEY_ENABLE_CUSTOM_DOMAIN).toBoolean(), configurator);

    return configurator;
  }

  @Override
  public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
    final ResourceMetaData meta = new ResourceMetaData(this, context);
    meta.setLabel(getLabelName());
    meta.setDefaultType("globalresource");
    meta.setPoolSupported(false);
    meta.setPoolDisabled(true);
    return meta;
  }

  /**
   * Returns the label name for this factory.
   * @return    the label name for this factory
   */
  protected abstract String getLabelName();

  /**
   * Wraps a ConnectTestAction constraint in an action parameter under the given key.
   */
  private ActionParameter createConnectTestActionParameter(String key) {
    ConnectTestAction constraint = new ConnectTestAction();
    return new ActionParameter(key, constraint);
  }

  /**
   * Enabled and required are always set together, so the endpoint is never demanded while it is
   * disabled.
   */
  private void doSwitchEndPoint(boolean currentValue, Configurator configurator) {
    PropertyConstraint constraint = ((SimpleParameter) configurator.getParameter(KEY_ENDPOINT)).getConstraint();
    constraint.setEnabled(currentValue);
    constraint.setRequired(currentValue);
  }

  private class EnableCustomDomainObserver implements ParameterObserver {

    @Override
    public String[] valueChanged(ParameterObject param, Configurator configurator) throws Exception {
      // The cast assumes that the configurator passed in is a ResourceConfigurator. The new
      // checkbox value is read back from its configuration rather than from param.
      ResourceConfiguration configuration = ((ResourceConfigurator) configurator).getConfiguration();
      doSwitchEndPoint(configuration.getValue(KEY_ENABLE_CUSTOM_DOMAIN).toBoolean(), configurator);
      // Names the endpoint as the only parameter whose state this change affected.
      return new String[]{KEY_ENDPOINT};
    }

  }

}
