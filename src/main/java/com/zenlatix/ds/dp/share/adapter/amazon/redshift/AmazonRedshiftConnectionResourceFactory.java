/*
 * Loads a JDBC driver once per factory and describes the connection resource to the framework as a
 * poolable global resource. createResourceConfigurator lists six connection settings plus a
 * connection-test action. The test handler validates the settings, opens a real connection through
 * createResource, which subclasses supply, and reports the outcome in a dialog. It then destroys
 * any resource it opened. The one driver instance is handed to subclasses through getDriver.
 */
package com.zenlatix.ds.dp.share.adapter.amazon.redshift;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.constraint.internal.ConnectTestAction;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

import java.sql.Driver;
import java.sql.SQLException;

/**
 * Abstract class of Redshift ResourceFactory
 */
public abstract class AmazonRedshiftConnectionResourceFactory
    implements ResourceFactory {

  /**
   * A single driver instance for the factory's lifetime, shared by every resource the subclass
   * builds through getDriver.
   */
  private final Driver driver;

  /**
   * Constructor
   *
   * @param driverClassName
   * @param context
   * @throws Exception
   */
  public AmazonRedshiftConnectionResourceFactory(
      String driverClassName, DataProcessingModuleContext context) throws Exception {
    // The class is loaded through the module's class loader with initialize set to false.
    // newInstance then initializes it and creates an instance. Resources call connect on this
    // object directly rather than looking a driver up by URL.
    driver =(Driver) Class.forName(
        driverClassName, false, context.getClassLoader()).newInstance();
  }

  @Override
  public ResourceMetaData getResourceMetaData(ResourceContext context)
      throws Exception {

    ResourceMetaData meta = new ResourceMetaData(this, context);
    meta.setLabel(Messages.getString("AmazonRedshiftConnectionResourceFactory.ConnectionSetting"));
    // Pooling is declared as supported and enabled at the same time, so resources from this
    // factory start out poolable.
    meta.setDefaultType("globalresource");
    meta.setPoolSupported(true);
    meta.setPoolDisabled(false);

    return meta;
  }

  @Override
  public ResourceConfigurator createResourceConfigurator(
      ResourceConfiguration conf, ResourceContext context) throws Exception {

    ResourceConfigurator configurator =
        new ResourceConfigurator(conf, context);

    // Add SimpleParameter
    configurator.addSimpleParameter(createUrl());
    configurator.addSimpleParameter(createUserName());
    configurator.addSimpleParameter(createPassword());
    configurator.addSimpleParameter(createSslConnect());
    configurator.addSimpleParameter(createSocketTimeout());
    configurator.addSimpleParameter(createConnectTimeout());

    // Add Action
    configurator.addActionParameter(
        new ActionParameter(Constant.Resource.KEY_CONNECT_TEST, new ConnectTestAction()));
    configurator.setActionHandler(
        Constant.Resource.KEY_CONNECT_TEST, new ConnectTestActionHandler());

    return configurator;
  }

  /**
   * Create and return SimpleParameter URL
   * @return SimpleParameter
   */
  private static SimpleParameter createUrl() {
    Fillin constraint = new Fillin();
    constraint.setLabel(Messages.getString("AmazonRedshiftConnectionResourceFactory.Url"));
    constraint.setShortcut("l");
    // The URL, user name and password parameters are all marked required. SSL and the two timeouts
    // get initial values instead.
    constraint.setRequired(true);
    return new SimpleParameter(Constant.Resource.KEY_URL, constraint);
  }

  /**
   * Create and return SimpleParameter UserName
   * @return SimpleParameter
   */
  private static SimpleParameter createUserName() {
    Fillin constraint = new Fillin();
    constraint.setLabel(Messages.getString("AmazonRedshiftConnectionResourceFactory.UserName"));
    constraint.setShortcut("u");
    constraint.setRequired(true);
    return new SimpleParameter(Constant.Resource.KEY_USER_NAME, constraint);
  }

  /**
   * Create and return SimpleParameter Password
   * @return SimpleParameter
   */
  private static SimpleParameter createPassword() {
    // A PasswordFillin is used instead of a plain Fillin, unlike the URL and user name.
    PasswordFillin constraint = new PasswordFillin();
    constraint.setLabel(Messages.getString("AmazonRedshiftConnectionResourceFactory.Password"));
    constraint.setShortcut("p");
    constraint.setRequired(true);
    return new SimpleParameter(Constant.Resource.KEY_PASSWORD, constraint);
  }

  /**
   * Create and return SimpleParameter SslConnect
   * @return SimpleParameter
   */
  private static SimpleParameter createSslConnect() {
    CheckBox constraint = new CheckBox();
    constraint.setLabel(Messages.getString("AmazonRedshiftConnectionResourceFactory.SslConnect"));
    constraint.setShortcut("s");
    // The initial value is the string "false", because constraint values are given as text.
    constraint.setInitialValue(Boolean.FALSE.toString());
    return new SimpleParameter(Constant.Resource.KEY_CONNECT_SSL, constraint);
  }

  /**
   * Create and return SimpleParameter SocketTimeout
   * @return SimpleParameter
   */
  private static SimpleParameter createSocketTimeout() {
    NaturalNumberFillin constraint = new NaturalNumberFillin();
    constraint.setLabel(Messages.getString("AmazonRedshiftConnectionResourceFactory.SocketTimeout"));
    constraint.setShortcut("k");
    // Timeout values are limited to the range SOCKET_TIMEOUT_MIN..SOCKET_TIMEOUT_MAX, which is 0
    // to 2147483, and default to 60.
    constraint.setInitialValue(
        String.valueOf(Constant.Resource.SOCKET_TIMEOUT_DEFAULT));
    constraint.setMinValue(Constant.Resource.SOCKET_TIMEOUT_MIN);
    constraint.setMaxValue(Constant.Resource.SOCKET_TIMEOUT_MAX);
    constraint.setAllowMax(true);
    return new SimpleParameter(Constant.Resource.KEY_SOCKET_TIMEOUT, constraint);
  }

  /**
   * Create and return SimpleParameter ConnectTimeout
   * @return SimpleParameter
   */
  private static SimpleParameter createConnectTimeout() {
    NaturalNumberFillin constraint = new NaturalNumberFillin();
    constraint.setLabel(Messages.getString("AmazonRedshiftConnectionResourceFactory.ConnectTimeout"));
    constraint.setShortcut("c");
    // Uses the same 0 to 2147483 range and default of 60 as the socket timeout, but through the
    // CONNECT_TIMEOUT constants, so the two can be changed independently.
    constraint.setInitialValue(
        String.valueOf(Constant.Resource.CONNECT_TIMEOUT_DEFAULT));
    constraint.setMinValue(Constant.Resource.CONNECT_TIMEOUT_MIN);
    constraint.setMaxValue(Constant.Resource.CONNECT_TIMEOUT_MAX);
    constraint.setAllowMax(true);
    return new SimpleParameter(Constant.Resource.KEY_CONNECT_TIMEOUT, constraint);
  }

  /**
   * Return JDBC Driver
   */
  protected Driver getDriver() {
    // Lets subclass createResource implementations pass this factory's driver to the
    // AmazonRedshiftConnectionResource constructor.
    return driver;
  }

  /**
   * Action handler class for testing a connection for already validated configuration
   */
  private class ConnectTestActionHandler implements ParameterActionHandler {

    public ConnectTestActionHandler() {
    }

    @Override
    public ParameterActionResponse actionPerformed(
        Object arg, ParameterObject parameter, Configurator configurator)
            throws Exception {

      ParameterActionResponse response = new ParameterActionResponse();
      DialogResponse dialogResponse = null;

      // Configurator information is acquired from the argument.
      ResourceConfiguration conf = ((ResourceConfigurator) configurator).getConfiguration();
      ResourceContext context = ((ResourceConfigurator) configurator).getContext();

      // Check property value.
      String propertyErrorMessage = ResourceUtil.propertyCheck(conf);
      // Invalid settings are reported in a failure dialog without trying to connect. The dialog
      // uses the checker's own message, not the generic failure text.
      if (!propertyErrorMessage.isEmpty()) {
        // The failure dialogs here are built with 1 and the success dialog with 0.
        dialogResponse = new DialogResponse(1);
        dialogResponse.setTitle(
            Messages.getString("AmazonRedshiftConnectionResourceFactory.ConnectionFailed.Title"));
        dialogResponse.setMessage(propertyErrorMessage);

        // Then return response at the end of the process.
        response.setActionResponse(dialogResponse);
        return response;
      }

      // Process of connection test.
      AmazonRedshiftConnectionResource resource = null;

      try {
        // Connection test is executed by using createResource method.
        resource = (AmazonRedshiftConnectionResource) createResource(
            conf, context);

        dialogResponse = new DialogResponse(0);
        dialogResponse.setTitle(
            Messages.getString("AmazonRedshiftConnectionResourceFactory.ConnectionSucceeded.Title"));
        dialogResponse.setMessage(
            Messages.getString("AmazonRedshiftConnectionResourceFactory.ConnectionSucceeded.Message"));

      } catch (SQLException e) {
        // Displays the error if it occurred during the connection test.
        dialogResponse = new DialogResponse(1);
        // Only SQLException is turned into a failure dialog. Any other exception from
        // createResource, such as InvalidPropertyConfigurationException, propagates out of
        // actionPerformed after the finally block runs.
        dialogResponse.setTitle(
            Messages.getString("AmazonRedshiftConnectionResourceFactory.ConnectionFailed.Title"));
        dialogResponse.setMessage(
            Messages.getString("AmazonRedshiftConnectionResourceFactory.ConnectionFailed.Message"));
        dialogResponse.setThrowable(e);

      } finally {
        // The connection opened for the test is closed right away through destroy. If
        // createResource threw, resource is still null and there is nothing to close.
        if (resource != null) {
          // Close resource if connection is succeeded.
          resource.destroy();
        }
      }

      // Then return response at the end of the process.
      response.setActionResponse(dialogResponse);
      // Reached after either a success or a SQLException, so dialogResponse is always set at this
      // point.
      return response;
    }
  }
}
