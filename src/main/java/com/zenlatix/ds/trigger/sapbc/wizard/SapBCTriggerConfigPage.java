/*
 * Builds a wizard page that collects a trigger's name, server access URL and execution path, and
 * shows an information panel with the URL the trigger will answer on. The execution path is
 * checked against the operation's registered paths for this task, after it is given a leading
 * slash. One observer, attached to both the server URL and the execution path, rebuilds the
 * information message whenever either changes. `initialize` adds every parameter before attaching
 * the observer that reads them.
 */
package com.zenlatix.ds.trigger.sapbc.wizard;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.common.kernel.modules.WebContainer;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.InformationConstraint;
import com.zenlatix.ds.common.spi.constraint.ServerAccessURLConstraint;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.InformationParameter;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.common.spi.wizard.Wizard;
import com.zenlatix.ds.common.spi.wizard.WizardPage;
import com.zenlatix.ds.trigger.common.wizard.TriggerWizardUtil;
import com.zenlatix.ds.trigger.sapbc.common.SapBCTriggerOperation;

import java.net.URL;

class SapBCTriggerConfigPage extends WizardPage {

  /**
   * Page key passed to the superclass; it has package visibility so other wizard classes can refer
   * to this page.
   */
  static final String KEY = "SAPBC_TRIGGER_CONFIG";

  private final SapBCTriggerOperation operation;

  private final WebContainer container;

  /**
   * Task identifier, used both when installing the trigger-name parameter and when checking
   * whether an execution path is already registered.
   */
  private final String taskId;

  public SapBCTriggerConfigPage(final SapBCTriggerOperation operation,
      final Wizard parent, final String taskId) throws Exception {
    super(parent, KEY);
    this.operation = operation;
    // Web container proxy, used later for the context name, the SSL check and the HTTP redirect
    // message.
    this.container = (WebContainer) parent.getProxy(WebContainer.class);
    this.taskId = taskId;
    this.setBannerTitle(Messages.getString("SapBCTriggerConfigPage.BANNER_TITLE"));
    this.setBannerDescription(Messages.getString("SapBCTriggerConfigPage.BANNER_DESCRIPTION"));
    this.initialize();
  }

  /**
   * The order of calls matters here: the information parameter and both observed parameters must
   * already exist before `setupExecutionPathObserver` binds the observer to them.
   */
  private void initialize() throws Exception {

    String BASE_NAME = Messages.getString("SapBCTriggerConfigPage.BASE_NAME");
    TriggerWizardUtil.installTriggerNameParam(this, BASE_NAME, this.taskId);
    this.configureServerAccessURLParam();
    this.configureExecutionPathParam();
    this.configureCompatibilityConfigurationParam();
    this.configureInfomationParam();
    this.setupExecutionPathObserver();
    this.setupCompatibilityConfigurationObserver();
  }

  private void configureServerAccessURLParam() throws Exception {
    final ServerAccessURLConstraint constraint = new ServerAccessURLConstraint();
    final SimpleParameter param = new SimpleParameter("SERVER_ACCESS_URL", constraint);
    this.addParameter(param);
  }

  private void configureExecutionPathParam() throws Exception {
    final Fillin constraint = new Fillin();
    constraint.setLabel(Messages.getString("SapBCTriggerConfigPage.EXECUTION_PATH_LABEL"));
    constraint.setShortcut(Messages.getString("SapBCTriggerConfigPage.EXECUTION_PATH_SHORTCUT"));
    constraint.setDescription(Messages.getString("SapBCTriggerConfigPage.EXECUTION_PATH_DESCRIPTION"));
    constraint.setRequired(true);
    // The field is required and starts as "/path", so the observer can show a URL before the user
    // types anything.
    constraint.setInitialValue("/path");
    final SimpleParameter param = new SimpleParameter("ACCESS_URL", constraint);
    // The path is normalised with `addSlash` before the lookup, so "orders" and "/orders" are
    // checked as the same path; throwing rejects the entered value with the message shown to the
    // user.
    param.setVerifier(new Verifier() {
      public void verify(String value, Configurator configurator)
          throws Exception {
        boolean exists = SapBCTriggerConfigPage.this.operation.isRegistered(
            SapBCTriggerConfigPage.this.taskId,
            SapBCTriggerConfigPage.this.addSlash(value), true);
        if (exists) {
          throw new InvalidPropertyConfigurationException(
              Messages.getString("SapBCTriggerConfigPage.MSG_URL_EXISTS"));
        }
      }
    });
    this.addParameter(param);
  }

  private void configureCompatibilityConfigurationParam() throws Exception {
    MigrationManager migrationManager = (MigrationManager) this.getParent().getProxy(MigrationManager.class);
    if (migrationManager.isMigrationKitInstalled()) {
      // nothing to do
    }
  }

  private void configureInfomationParam() {
    final InformationConstraint information = new InformationConstraint(
        Messages.getString("SapBCTriggerConfigPage.EXECUTION_PATH_INFORMATION_TITLE"), "");
    final InformationParameter informationParam = new InformationParameter("ACCESS_URL_INFORMATION",
        information);
    this.addParameter(informationParam);
  }

  private void setupExecutionPathObserver() {
    // Shared by both observed fields. Whichever field changed, the observer reads both current
    // values from the configuration, so the message always reflects the latest pair.
    final ParameterObserver observer = new ParameterObserver() {
      public String[] valueChanged(ParameterObject parameter,
          Configurator configurator) throws Exception {
        final InformationParameter information = (InformationParameter) configurator.getParameter("ACCESS_URL_INFORMATION");
        final StringBuilder builder = new StringBuilder();

        final String proxyBaseURL = SapBCTriggerConfigPage.this.operation.getTriggerProperties().getProperty(
            "proxy.base.url");
        // When the trigger properties define `proxy.base.url`, the URL is that base plus the path,
        // with no context name, no "/sapbc" segment and no SSL redirect note. For example, base
        // "P/" and path "x" become "P/x".
        if (proxyBaseURL != null) {
          String base = proxyBaseURL;
          if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
          }
          final String executionPath = parameter.getConfiguration().getValue(
              "ACCESS_URL").toString();
          String url = base
              + SapBCTriggerConfigPage.this.addSlash(executionPath);
          builder.append(Messages.getString("SapBCTriggerConfigPage.EXECUTION_PATH_INFORMATION_MESSAGE",
              url));
        }
        else {
          final String url = SapBCTriggerConfigPage.this.createAccessURL(
              parameter, configurator);
          builder.append(Messages.getString("SapBCTriggerConfigPage.EXECUTION_PATH_INFORMATION_MESSAGE",
              url));

          // Only in the non-proxy case, and only when the container uses SSL, is a redirect note
          // based on the server access URL appended on a new line.
          if (SapBCTriggerConfigPage.this.container.useSSL()) {
            builder.append(LocalSystem.getLineSeparator());
            final String serverAccessURL = parameter.getConfiguration().getValue(
                "SERVER_ACCESS_URL").toString();
            builder.append(TriggerWizardUtil.getHTTPRedirectMessage(
                serverAccessURL, SapBCTriggerConfigPage.this.container));
          }
        }
        information.getConstraint().setMessage(builder.toString());
        // The array names the single parameter whose content this observer changed.
        return new String[] { "ACCESS_URL_INFORMATION" };
      }
    };
    this.setObserver("SERVER_ACCESS_URL", observer);
    this.setObserver("ACCESS_URL", observer);
  }

  private void setupCompatibilityConfigurationObserver() throws Exception {
    MigrationManager migrationManager = (MigrationManager) this.getParent().getProxy(MigrationManager.class);
    if (migrationManager.isMigrationKitInstalled()) {
      // nothing to do
    }
  }

  /**
   * The result is the encoded base URL followed by "/sapbc" and the slash-prefixed path. For
   * example, server "S/", context "ds" and path "orders" give "S/ds/sapbc/orders".
   */
  private String createAccessURL(ParameterObject parameter,
      Configurator configurator) throws Exception {
    final String executionPath = parameter.getConfiguration().getValue(
        "ACCESS_URL").toString();

    final StringBuilder builder = new StringBuilder();
    final String baseURL = this.createBaseURL(parameter, configurator);
    builder.append(baseURL);
    builder.append("/sapbc");
    builder.append(this.addSlash(executionPath));
    return builder.toString();
  }

  private String createBaseURL(ParameterObject parameter,
      Configurator configurator) throws Exception {

    final StringBuilder builder = new StringBuilder();
    final String serverAccessURL = parameter.getConfiguration().getValue(
        "SERVER_ACCESS_URL").toString();
    String base = serverAccessURL;
    // Only one trailing slash is removed, which prevents a double slash before the context name.
    if (base.endsWith("/")) {
      base = base.substring(0, base.length() - 1);
    }
    builder.append(base);
    String webContext = this.container.getDataspiderContextName();
    builder.append(this.addSlash(webContext));

    String baseURL = builder.toString();
    // Converting through `URI` throws on a malformed URL. `toASCIIString` percent-encodes any
    // non-ASCII characters.
    return new URL(baseURL).toURI().toASCIIString();
  }

  /**
   * A null or empty input becomes "", so nothing is appended. Any other value gets a leading "/"
   * only if it lacks one: "orders" becomes "/orders", and "/orders" is returned unchanged.
   */
  private String addSlash(String url) {
    if (url == null || url.isEmpty()) {
      return "";
    }
    if (!url.startsWith("/")) {
      url = "/" + url;
    }
    return url;
  }
}
