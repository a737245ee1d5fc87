/*
 * Connects a DRSUM reporting server to the resource framework. It supplies metadata, builds a
 * configurator with host, port, context name, user and password fields plus a connection-test
 * action, and turns a saved configuration into a resource backed by a Properties map. Seven
 * swappable action objects start with defaults and can be replaced through their setters. The
 * factory passes itself to each resource it creates. The inner test handler uses the same client
 * factory to open a trial connection.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.dp.action.ActionResponse;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.constraint.internal.ConnectTestAction;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.drsum.http.DrsumHttpClientFactory;
import com.zenlatix.ds.dp.spi.AbstractResourceFactory;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

import java.util.Properties;

/**
 * DRSUM 리포트 서버를 관리할 수 있는 DRSUM Resource Factory.
 */
public class ReportingServerResourceFactory extends AbstractResourceFactory {
  // resourcetype
  public static final String KEY_RESOURCE = "DRSUM";
  /**
   * Returned by getResourceName. The key constants below are used both to register each parameter
   * in createResourceConfigurator and to read it back in createResource and the test handler, so
   * the two sides must keep using the same strings.
   */
  public static final String KEY_RESOURCE_NAME = "drsum";
  // host(server)
  public static final String KEY_HOST = "HOST";
  // port
  public static final String KEY_PORT = "PORT";
  // context_name
  public static final String KEY_CONTEXTNM = "CONTEXT_NM";
  // http or https user
  public static final String KEY_USER = "USER";
  // http or https user password
  public static final String KEY_PASSWORD = "PASSWORD";

  // connect test
  private static final String KEY_TEST = "CONNECT_TEST";

  /**
   * Holds the context passed to the most recent createResourceConfigurator call, and each call
   * overwrites it.
   */
  private ResourceContext context;

  /**
   * Default implementations of the action hooks. Each getter returns whatever object its setter
   * last stored, and no setter checks its argument.
   */
  private Actions.GetOutputFileTypeList outputFileTypeListAction = new DefaultGetOutputFileTypeListAction();
  private Actions.IsCheckConditionList isCheckConditionList = new DefaultIsCheckConditionListAction();
  private Actions.MakeURLWithDownFileType makeUrlWithDownFileType = new DefaultMakeURLWithDownFileTypeAction();
  private Actions.IsSupportedDrillthrough isSupportedDrillthrough = new DrfaultIsSupportedDrillthroughAction();
  private Actions.MakeDrillthroughURL makeDrillthroughURL = new DefaultMakeDrillthroughURLAction();
  private Actions.GetDrillthroughList getDrillthroughList = new DefaultGetDrillthroughListAction();
  private Actions.SetConditionItem setConditionItem = new DefaultSetConditionItemAction();

  /**
   * Stored as given by the constructor. The connection test uses it to build a
   * DrsumReportingServer, and package code reaches it through getClientFactory.
   */
  private DrsumHttpClientFactory clientFactory;

  public ReportingServerResourceFactory(DrsumHttpClientFactory clientFactory) {
    this.clientFactory = clientFactory;
  }

  /**
   * Package-private, so only classes in this package can get the shared client factory.
   */
  DrsumHttpClientFactory getClientFactory() {
    return this.clientFactory;
  }

  public Actions.GetOutputFileTypeList getOutputFileTypeList() {
    return this.outputFileTypeListAction;
  }

  public void setOutputFileTypeList(Actions.GetOutputFileTypeList newGetOutputFileTypeListAction) {
    this.outputFileTypeListAction = newGetOutputFileTypeListAction;
  }

  public Actions.IsCheckConditionList getIsCheckConditionList() {
    return this.isCheckConditionList;
  }

  public void setIsCheckConditionList(Actions.IsCheckConditionList newIsCheckConditionListAction) {
    this.isCheckConditionList = newIsCheckConditionListAction;
  }

  public Actions.MakeURLWithDownFileType getMakeURLWithDownFileType() {
    return this.makeUrlWithDownFileType;
  }

  public void setMakeURLWithDownFileType(Actions.MakeURLWithDownFileType newMakeUrlWithDownFileTypeAction) {
    this.makeUrlWithDownFileType = newMakeUrlWithDownFileTypeAction;
  }

  public Actions.IsSupportedDrillthrough getIsSupportedDrillthrough() {
    return this.isSupportedDrillthrough;
  }

  public void setIsSupportedDrillthrough(Actions.IsSupportedDrillthrough newIsSupportedDrillthroughAction) {
    this.isSupportedDrillthrough = newIsSupportedDrillthroughAction;
  }

  public Actions.MakeDrillthroughURL getMakeDrillthroughURL() {
    return this.makeDrillthroughURL;
  }

  public void setMakeDrillthroughURL(Actions.MakeDrillthroughURL newMakeDrillthroughURLAction) {
    this.makeDrillthroughURL = newMakeDrillthroughURLAction;
  }

  public Actions.GetDrillthroughList getGetDrillthroughList() {
    return this.getDrillthroughList;
  }

  public void setGetDrillthroughList(Actions.GetDrillthroughList newGetDrillthroughListAction) {
    this.getDrillthroughList = newGetDrillthroughListAction;
  }

  public Actions.SetConditionItem getSetConditionItem() {
    return this.setConditionItem;
  }

  public void setSetConditionItem(Actions.SetConditionItem newSetConditionItemAction) {
    this.setConditionItem = newSetConditionItemAction;
  }

  public String getResourceName() {
    return KEY_RESOURCE_NAME;
  }

  /**
   * Creates metadata with an empty label and the default type "globalresource". Nothing in this
   * metadata depends on the configuration.
   */
  public ResourceMetaData getResourceMetaData(final ResourceContext context) throws Exception {
    final ResourceMetaData meta = new ResourceMetaData(this, context);

    meta.setLabel("");

    meta.setDefaultType("globalresource"); //$NON-NLS-1$

    return meta;
  }

  /**
   * Parameters are added in the order host, port, context name, user, password, then the test
   * action. The handler is registered last, under the same key as the test action, so invoking
   * that action runs TestActionHandler.
   */
  public ResourceConfigurator createResourceConfigurator(
          final ResourceConfiguration conf, final ResourceContext context) throws Exception {
    this.context = context;

    final ResourceConfigurator configurator = new ResourceConfigurator(conf, context);

    // host
    configurator.addSimpleParameter(createServerConstraint());
    // port
    configurator.addSimpleParameter(createPortConstraint());
    // context name
    configurator.addSimpleParameter(createContextNmConstraint());
    // http user
    configurator.addSimpleParameter(createUserConstraint());
    // http password
    configurator.addSimpleParameter(createPasswordConstraint());
    // test
    configurator.addActionParameter(createTest());
    // This key must equal the one used in createTest. Otherwise the test action would have no
    // handler bound to it.
    configurator.setActionHandler(KEY_TEST, new TestActionHandler());

    return configurator;
  }

  /**
   * Required free-text host field with shortcut "s". Its label and description both come from the
   * same PropertyKey entry.
   */
  private SimpleParameter createServerConstraint() {
    final Fillin constraint = new Fillin();
    constraint.setLabel(PropertyKey.DRSUM_REPORTNG_SERVER.toString());
    constraint.setShortcut("s"); //$NON-NLS-1$
    constraint.setRequired(true);
    constraint.setDescription(PropertyKey.DRSUM_REPORTNG_SERVER.getDescription());

    return new SimpleParameter(KEY_HOST, constraint);
  }

  /**
   * Required numeric port field that starts at the HTTP default port.
   */
  private SimpleParameter createPortConstraint() {
    final NaturalNumberFillin constraint = new NaturalNumberFillin();

    constraint.setLabel(PropertyKey.REPORTNG_PORT.toString());
    constraint.setShortcut("o"); //$NON-NLS-1$
    constraint.setInitialValue(PropertyKey.HTTP_PORT_DEFAULT);
    constraint.setRequired(true);
    // 65535 is the largest TCP port number, so larger entries are bounded by the constraint.
    constraint.setMaxValue(65535.0);
    constraint.setDescription(PropertyKey.REPORTNG_PORT.getDescription());

    return new SimpleParameter(KEY_PORT, constraint);
  }

  private SimpleParameter createContextNmConstraint() {
    final Fillin constraint = new Fillin();
    constraint.setLabel(PropertyKey.DRSUM_CONTEXT_NAME.toString());
    constraint.setShortcut("c"); //$NON-NLS-1$
    constraint.setRequired(true);
    constraint.setDescription(PropertyKey.DRSUM_CONTEXT_NAME.getDescription());

    return new SimpleParameter(KEY_CONTEXTNM, constraint);
  }

  private SimpleParameter createUserConstraint() {
    final Fillin constraint = new Fillin();
    constraint.setLabel(PropertyKey.REPORTNG_LOGON_USER.toString());
    constraint.setShortcut("u"); //$NON-NLS-1$
    constraint.setRequired(true);
    constraint.setDescription(PropertyKey.REPORTNG_LOGON_USER.getDescription());

    return new SimpleParameter(KEY_USER, constraint);
  }

  /**
   * A password field, so the stored value may come back encrypted. Both readers check isEncrypted
   * before using it.
   */
  private SimpleParameter createPasswordConstraint() {
    final PasswordFillin constraint = new PasswordFillin();
    constraint.setLabel(PropertyKey.REPORTNG_LOGON_PASSWORD.toString());
    constraint.setShortcut("p"); //$NON-NLS-1$
    constraint.setRequired(true);
    constraint.setDescription(PropertyKey.REPORTNG_LOGON_PASSWORD.getDescription());

    return new SimpleParameter(KEY_PASSWORD, constraint);
  }

  /**
   * The test action holds no value of its own. It only gives the configurator something to trigger
   * under KEY_TEST.
   */
  private ActionParameter createTest() {
    final ConnectTestAction constraint = new ConnectTestAction();

    return new ActionParameter(KEY_TEST, constraint);
  }

  /**
   * Casts the configurator to ResourceConfigurator to reach the configuration being edited. This
   * works for the configurator built by createResourceConfigurator, and any other Configurator
   * type would raise a ClassCastException here.
   */
  private class TestActionHandler implements ParameterActionHandler {
    public ParameterActionResponse actionPerformed(
            final Object arg, final ParameterObject parameter, final Configurator configurator) throws Exception {

      final ParameterActionResponse response = new ParameterActionResponse();

      final ResourceConfigurator rc = (ResourceConfigurator) configurator;
      final ResourceConfiguration conf = rc.getConfiguration();

      response.setActionResponse(checkReportingServer(conf));

      return response;
    }

    /**
     * Reads all five values and decrypts the password when needed, then opens a connection with a
     * fresh DrsumReportingServer. Success returns DialogResponse(0) with the success title and
     * message. Any exception, including a NullPointerException from a missing value, is caught and
     * returned as DialogResponse(1) carrying its message and throwable, so a failed test is
     * reported in the dialog rather than thrown.
     */
    private ActionResponse checkReportingServer(final ResourceConfiguration conf) throws Exception {
      try {
        String host = conf.getValue(KEY_HOST).toString();
        String port = conf.getValue(KEY_PORT).toString();
        String contextName = conf.getValue(KEY_CONTEXTNM).toString();
        String logonId = conf.getValue(KEY_USER).toString();
        String password = null;
        Configuration.Value passwordValue = conf.getValue(KEY_PASSWORD);
        // An encrypted value must be decrypted before use, because the server needs the plain
        // password to log on.
        if (passwordValue.isEncrypted()) {
          password = passwordValue.decryptPassword();
        } else {
          password = passwordValue.toString();
        }
       
        // The server object exists only for this test and is not kept after the method returns.
        DrsumReportingServer server = new DrsumReportingServer(host, port, contextName, logonId, password, clientFactory );
        server.connectServer();

        // Status 0 marks the success dialog, while the catch branch below uses status 1 for
        // failure.
        final DialogResponse dialogResponse = new DialogResponse(0);
        dialogResponse.setTitle(com.zenlatix.ds.dp.share.adapter.drsum.resource.Messages.getString("ReportingServerResourceFactory.1")); //$NON-NLS-1$
        dialogResponse.setMessage(com.zenlatix.ds.dp.share.adapter.drsum.resource.Messages.getString("ReportingServerResourceFactory.2")); //$NON-NLS-1$

        return dialogResponse;
      } catch (Exception e) {
        final DialogResponse dialogResponse = new DialogResponse(1);
        dialogResponse.setTitle(com.zenlatix.ds.dp.share.adapter.drsum.resource.Messages.getString("ReportingServerResourceFactory.3")); //$NON-NLS-1$
        dialogResponse.setMessage(e.getMessage());
        dialogResponse.setThrowable(e);

        return dialogResponse;
      }
    }
  }

  /**
   * Copies the configured values into Properties under the keys host, port, contextName, user and
   * password. Properties rejects null values, which is why each value is checked before
   * setProperty.
   */
  public Resource createResource(final ResourceConfiguration conf, final ResourceContext context) throws Exception {
    final Properties props = new Properties();

    String value = conf.getValue(KEY_HOST).toString();
    if (value != null) {
      props.setProperty("host", value);
    }

    value = conf.getValue(KEY_PORT).toString();
    if (value != null) {
      props.setProperty("port", value);
    }

    value = conf.getValue(KEY_CONTEXTNM).toString();
    if (value != null) {
      props.setProperty("contextName", value);
    }

    value = conf.getValue(KEY_USER).toString();
    if (value != null) {
      props.setProperty("user", value);
    }
    // Same password handling as the connection test. The decrypted password goes into the
    // Properties map in plain text.
    String password = null;
    Configuration.Value passwordValue = conf.getValue(KEY_PASSWORD);
    if (passwordValue.isEncrypted()) {
      password = passwordValue.decryptPassword();
    } else {
      password = passwordValue.toString();
    }
    if (password != null) {
      props.setProperty("password", password);
    }

    // The resource receives the property map, the context, the original configuration and this
    // factory.
    return new ReportingServerResource(props, context, conf, this);
  }

}
