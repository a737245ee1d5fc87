/*
 * Defines the configuration form and creation flow for a Tableau connection resource, leaving the
 * label and the actual construction to subclasses. createResourceConfigurator builds fields for
 * URL, user, masked password and optional site ID, a group of two timeouts, and a connection-test
 * action whose handler is bound under the same key. createResource checks the URL scheme and host,
 * then delegates to doCreateResource. The test handler goes through that same path, calls setup on
 * the result, and destroys any created resource before returning a success or error dialog.
 */
package com.zenlatix.ds.dp.share.adapter.tableau;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.constraint.internal.ConnectTestAction;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

import java.net.MalformedURLException;

/**
 * template pattern class
 *
 */
public abstract class TableauResourceFactory implements ResourceFactory {
  // resource name for adapter
  private static String RESOURCE_NAME = "tableau_connection";
  /**
   * Keys under which the form values are stored; createResource reads the URL back from the
   * configuration by PROPERTY_URL.
   */
  private static final String PROPERTY_URL = "URL", PROPERTY_USER = "USER", PROPERTY_PASSWORD = "PASSWORD",
                              PROPERTY_SITE = "SITE_ID";
  private static final String PROPERTY_CONNECTION_TIMEOUT = "CONNECTION_TIMEOUT";
  private static final String PROPERTY_SO_TIMEOUT = "SO_TIMEOUT";

  /**
   * GROUP_TIMEOUT attaches both timeout fields to their group; ACTION_CONNECTION_TEST is used both
   * for the action parameter and for registering its handler.
   */
  private static final String GROUP_TIMEOUT = "GROUP_TIMEOUT";
  private static final String ACTION_CONNECTION_TEST = "CONNECT_TEST";

  // label for specific resource.
  protected abstract String getLabel();

  // create resource
  protected abstract Resource doCreateResource(ResourceConfiguration conf, ResourceContext context);


  public String getResourceName() {
    return RESOURCE_NAME;
  }

  /**
   * Pooling is marked both unsupported and disabled for every Tableau resource.
   */
  public ResourceMetaData getResourceMetaData(ResourceContext context) {
    ResourceMetaData meta = new ResourceMetaData(this, context);
    meta.setLabel(this.getLabel());
    meta.setDefaultType("globalresource");
    meta.setPoolSupported(false);
    meta.setPoolDisabled(true);
    return meta;
  }

  /**
   * Builds a fresh configurator on each call: four top-level fields, the connection-test action,
   * then the timeout group, and finally binds the test handler to the action key.
   */
  public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context) {
    ResourceConfigurator configurator = new ResourceConfigurator(conf, context);

    SimpleParameter urlParameter = createUrlParameter();
    configurator.addSimpleParameter(urlParameter);

    SimpleParameter userParameter = createUserNameParameter();
    configurator.addSimpleParameter(userParameter);

    SimpleParameter passwordParameter = createPasswordParameter();
    configurator.addSimpleParameter(passwordParameter);

    SimpleParameter siteParameter = createSiteIdParameter();
    configurator.addSimpleParameter(siteParameter);

    ActionParameter connectTestParameter = createConnectTestParameter();
    configurator.addActionParameter(connectTestParameter);

    addTimeoutGroup(configurator);
    
    configurator.setActionHandler(ACTION_CONNECTION_TEST, new ConnectTestActionHandler());

    return configurator;
  }

  /**
   * create url parameter
   * @return parameter
   */
  private SimpleParameter createUrlParameter(){
      // The URL is required, and its label is a literal rather than a message key like the other
      // fields.
      Fillin urlConstraint = new Fillin();
      urlConstraint.setRequired(true);
      urlConstraint.setLabel("URL");
      urlConstraint.setShortcut("L");
      urlConstraint.setDescription(Messages.getString("TableauResourceFactory.prop.url.desc"));

      SimpleParameter urlParameter = new SimpleParameter(PROPERTY_URL, urlConstraint);
      // Values containing a variable skip the format check here; createResource later calls
      // checkUrl with no such exemption.
      urlParameter.setVerifier((value, configurator) -> {
        if(!VariableUtil.isVariableIncluded(value)){
          checkUrl(value);
        }
      });

      return urlParameter;
  }

  /**
   * check whether url starts with http/https protocol and it has host name
   * @param url parameter value
   * @throws InvalidPropertyConfigurationException if url is null or empty
   * @throws MalformedURLException if `url` violates url rule
   */
  private void checkUrl(String url) throws InvalidPropertyConfigurationException, MalformedURLException {

      // Null or empty input fails with a configuration error rather than a MalformedURLException.
      if (url == null || url.isEmpty()){
          throw new InvalidPropertyConfigurationException(Messages.getString("TableauResourceFactory.msg.url.not.specified"));
      }

      // Checked before the substring below so that indexOf finds a colon; without it, a value like
      // "example.org" would reach substring(0, -1) and throw StringIndexOutOfBoundsException.
      if (!url.contains("://")){
          throw new MalformedURLException(Messages.getString("TableauResourceFactory.msg.url.invalid.scheme"));
      }

      String scheme = url.substring(0, url.indexOf(":"));
      if (!(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))){
          throw new MalformedURLException(Messages.getString("TableauResourceFactory.msg.url.invalid.scheme"));
      }

      if (url.endsWith("://")){
          throw new MalformedURLException(Messages.getString("TableauResourceFactory.msg.url.host.required"));
      }
  }

  /**
   * create user name parameter
   * @return simple parameter
   */
  private SimpleParameter createUserNameParameter() {
      Fillin userConstraint = new Fillin();
      userConstraint.setRequired(true);
      userConstraint.setLabel(Messages.getString("TableauResourceFactory.prop.user.label"));
      userConstraint.setShortcut("U");
      userConstraint.setDescription(Messages.getString("TableauResourceFactory.prop.user.desc"));

      return new SimpleParameter(PROPERTY_USER, userConstraint);
  }

  /**
   * create password parameter
   * @return simple parameter
   */
  private SimpleParameter createPasswordParameter() {
      // Uses PasswordFillin instead of Fillin, but is otherwise configured the same way as the
      // user name field.
      Fillin passwordConstraint = new PasswordFillin();
      passwordConstraint.setRequired(true);
      passwordConstraint.setLabel(Messages.getString("TableauResourceFactory.prop.password.label"));
      passwordConstraint.setShortcut("P");
      passwordConstraint.setDescription(Messages.getString("TableauResourceFactory.prop.password.desc"));

      return new SimpleParameter(PROPERTY_PASSWORD, passwordConstraint);
  }

  /**
   * create site id parameter
   * @return simple parameter
   */
  private SimpleParameter createSiteIdParameter() {
      Fillin siteConstraint = new Fillin();
      // Site ID is the only optional connection field; URL, user and password are all required.
      siteConstraint.setRequired(false);
      siteConstraint.setLabel(Messages.getString("TableauResourceFactory.prop.site.label"));
      siteConstraint.setShortcut("S");
      siteConstraint.setDescription(Messages.getString("TableauResourceFactory.prop.site.desc"));

      return new SimpleParameter(PROPERTY_SITE, siteConstraint);
  }

  /**
   * create connect test parameter
   * @return action parameter
   */
  private ActionParameter createConnectTestParameter() {
      // The key matches the handler registered in createResourceConfigurator, which links this
      // action to ConnectTestActionHandler.
      return new ActionParameter(ACTION_CONNECTION_TEST, new ConnectTestAction());
  }

  private void addTimeoutGroup(ResourceConfigurator configurator) {
      // The group is registered on the configurator first, and the two timeout fields are then
      // attached to it by GROUP_TIMEOUT.
      ParameterGroup group = new ParameterGroup(GROUP_TIMEOUT, Messages.getString("TableauResourceFactory.group.timeout.label"));

      configurator.addGroup(group);

      addConnectionTimeoutParameter(configurator);
      addSoTimeoutParameter(configurator);
  }

    /**
     * add connection timeout parameter
     * @param configurator a factory class of parameters
     */
  private void addConnectionTimeoutParameter(ResourceConfigurator configurator) {
      NaturalNumberFillin constaint = new NaturalNumberFillin();
      constaint.setLabel(Messages.getString("TableauResourceFactory.prop.connection.timeout.label"));
      constaint.setDescription(Messages.getString("TableauResourceFactory.prop.connection.timeout.desc"));
      constaint.setShortcut("C");

      // The range is 0 through Integer.MAX_VALUE, both ends inclusive: 0 and 2147483647 are
      // accepted and -1 is rejected.
      constaint.setMinValue(0);
      constaint.setAllowMin(true);
      constaint.setMaxValue(Integer.MAX_VALUE);
      constaint.setAllowMax(true);

      SimpleParameter parameter = new SimpleParameter(PROPERTY_CONNECTION_TIMEOUT, constaint);

      configurator.addSimpleParameter(GROUP_TIMEOUT, parameter);
  }

    /**
     * add response timeout parameter
     * @param configurator a factory class of parameters
     */
  private void addSoTimeoutParameter(ResourceConfigurator configurator) {
      NaturalNumberFillin constaint = new NaturalNumberFillin();
      constaint.setLabel(Messages.getString("TableauResourceFactory.prop.response.timeout.label"));
      constaint.setDescription(Messages.getString("TableauResourceFactory.prop.response.timeout.desc"));
      constaint.setShortcut("R");

      // Same inclusive 0 to Integer.MAX_VALUE range as the connection timeout, stored under
      // PROPERTY_SO_TIMEOUT in the same group.
      constaint.setMinValue(0);
      constaint.setAllowMin(true);
      constaint.setMaxValue(Integer.MAX_VALUE);
      constaint.setAllowMax(true);

      SimpleParameter parameter = new SimpleParameter(PROPERTY_SO_TIMEOUT, constaint);

      configurator.addSimpleParameter(GROUP_TIMEOUT, parameter);
  }

  @Override
  public Resource createResource(ResourceConfiguration conf, ResourceContext context) throws Exception {
    // Checks the stored URL again before any subclass code runs, so a bad scheme or a missing host
    // fails here even when the form verifier skipped it for containing a variable.
    checkUrl(conf.getValue(PROPERTY_URL).toString());
      
    return doCreateResource(conf, context);
  }

    /**
     * action handler for Connection Test
     */
  private class ConnectTestActionHandler implements ParameterActionHandler {
      @Override
      public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator conf) throws Exception {
          // The cast relies on conf being the ResourceConfigurator built by
          // createResourceConfigurator; its current configuration and context feed the test.
          ResourceConfigurator rc = (ResourceConfigurator) conf;
          ResourceConfiguration configuration = rc.getConfiguration();
          ResourceContext context = rc.getContext();

          ParameterActionResponse response = new ParameterActionResponse();
          // The dialog from test becomes the action's response, because test reports failures in
          // the dialog instead of throwing.
          response.setActionResponse(test(configuration, context));

          return response;
      }

      private DialogResponse test(ResourceConfiguration conf, ResourceContext context) throws Exception {
          // Stays null until creation succeeds, so the finally block destroys only a resource that
          // exists.
          TableauResource resource = null;
          try {
              // Goes through createResource, so the URL check runs; a doCreateResource result that
              // is not a TableauResource raises ClassCastException, which the catch below turns
              // into an error dialog.
              resource = (TableauResource) createResource(conf, context);
              // Any exception from setup, as from creation, leads to the error dialog instead of
              // the success one.
              resource.setup();

              // Code 0 is used for the success dialog and 1 for the error dialog below.
              DialogResponse dialog = new DialogResponse(0);
              dialog.setTitle(Messages.getString("TableauResourceFactory.title.connection.success"));
              dialog.setMessage(Messages.getString("TableauResourceFactory.msg.connection.success"));

              return dialog;
          } catch (Exception e) {
              DialogResponse dialog = new DialogResponse(1);
              // The exception is attached so its detail goes along with the generic error message.
              dialog.setThrowable(e);
              dialog.setTitle(Messages.getString("TableauResourceFactory.title.connection.error"));
              dialog.setMessage(Messages.getString("TableauResourceFactory.msg.connection.error"));

              return dialog;
          } finally {
              // Runs on both success and failure, releasing the resource created for the test.
              if (resource != null) {
                  resource.destroy();
              }
          }
      }
  }
}
