package com.zenlatix.ds.kernel.modules.mgr.ftp;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.ModuleAttributes;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.ModuleService;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderFtpManager;
import com.zenlatix.ds.common.license.LicenseException;

import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.listener.ListenerFactory;

/**
 * Embedded FTP server (Apache FtpServer) over the server's FTP folder, one home folder per user.
 * Settings live in the module attributes and are read when the server starts; Ftplets can be
 * added and removed while it runs. It is a licensed option: without a licence that includes it the
 * server is not started and start is refused.
 */
public class DataSpiderFtpManagerImpl implements DataSpiderFtpManager, ModuleService {

  private static final String COMPONENT_NAME = "FTP Server";

  private ModuleContext context;

  /*
   * attributes (defaults apply only when the module attributes hold no value).
   */
  private boolean startOptionEnabled = false;
  private int port = 21;
  private int idleTimeout = 300;
  private int activeLocalPort = 20;
  private int passivePortOption = PASSIVE_PORT_AUTO;
  private String passivePorts = "";
  private int maxLogins = 10;
  private boolean anonymousLoginEnabled = false;
  private int maxAnonymousLogins = 10;

  private final FtpletDispatcher ftplets = new FtpletDispatcher();
  private FtpServer server;

  @Override
  public void setModuleContext(ModuleContext context) throws Exception {
    this.context = context;
    ModuleAttributes attr = context.getAttributes();
    startOptionEnabled = attr.getBoolean("startoptionenabled", startOptionEnabled);
    port = attr.getInt("port", port);
    idleTimeout = attr.getInt("idletimeout", idleTimeout);
    activeLocalPort = attr.getInt("activelocalport", activeLocalPort);
    passivePortOption = attr.getInt("passiveportoption", passivePortOption);
    passivePorts = attr.getString("passiveports", passivePorts);
    maxLogins = attr.getInt("maxlogins", maxLogins);
    anonymousLoginEnabled = attr.getBoolean("anonymousloginenabled", anonymousLoginEnabled);
    maxAnonymousLogins = attr.getInt("maxanonymouslogins", maxAnonymousLogins);
  }

  @Override
  public void init() throws Exception {
  }

  /**
   * Start checks the licence, not init: this connector is initialized before the licence manager
   * has read the licence.
   */
  @Override
  public void startService() throws ModuleNotFoundException {
    if (isStartOptionEnabled()) {
      try {
        start();
      } catch (LicenseException e) {
        Res.log().info(Messages.getString("DataSpiderFtpManagerImpl.info.not.licensed"));
      }
    }
  }

  @Override
  public void stopService() throws Exception {
    stop();
  }

  @Override
  public void destroy() throws Exception {
    stop();
  }

  @Override
  public synchronized void start() throws ModuleNotFoundException, LicenseException {
    checkLicense();
    if (!isStopped()) {
      return;
    }
    UserManager userManager = context.getModuleProxy(UserManager.class);

    DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
    if (activeLocalPort > 0) {
      data.setActiveLocalPort(activeLocalPort);
    }
    if (passivePortOption == PASSIVE_PORT_MANUAL && passivePorts != null && passivePorts.length() > 0) {
      data.setPassivePorts(passivePorts);
    }
    ListenerFactory listener = new ListenerFactory();
    listener.setPort(port);
    listener.setIdleTimeout(idleTimeout);
    listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());

    ConnectionConfigFactory connection = new ConnectionConfigFactory();
    connection.setMaxLogins(maxLogins);
    connection.setAnonymousLoginEnabled(anonymousLoginEnabled);
    connection.setMaxAnonymousLogins(maxAnonymousLogins);

    FtpServerFactory factory = new FtpServerFactory();
    factory.addListener("default", listener.createListener());
    factory.setConnectionConfig(connection.createConnectionConfig());
    factory.setUserManager(new FtpUserManager(userManager, LocalSystem.getFtpDir(), idleTimeout));
    factory.getFtplets().put("dataspider", ftplets);

    FtpServer ftpServer = factory.createServer();
    try {
      ftpServer.start();
    } catch (FtpException e) {
      throw new IllegalStateException(Messages.getString("DataSpiderFtpManagerImpl.error.boot.failed", port), e);
    }
    server = ftpServer;
    Res.log().info(Messages.getString("DataSpiderFtpManagerImpl.info.started", port));
  }

  @Override
  public void checkLicense() throws LicenseException {
    try {
      ((LicenseManager) context.getModuleProxy(LicenseManager.class)).checkLicense(COMPONENT_NAME, new int[0]);
    } catch (ModuleNotFoundException e) {
      throw new LicenseException(COMPONENT_NAME, e);
    }
  }

  @Override
  public synchronized void stop() {
    if (server != null) {
      server.stop();
      server = null;
    }
  }

  @Override
  public synchronized boolean isStopped() {
    return server == null || server.isStopped();
  }

  @Override
  public void addFtplet(String prefix, Ftplet ftplet) {
    ftplets.add(prefix, ftplet);
  }

  @Override
  public void removeFtplet(String prefix) {
    ftplets.remove(prefix);
  }

  @Override
  public String[] getAllUserNames() throws Exception {
    UserManager userManager = context.getModuleProxy(UserManager.class);
    List<String> names = new ArrayList<>();
    for (String name : userManager.selectUsers()) {
      if (FtpUserManager.isFtpUser(userManager.getUserFor(name))) {
        names.add(name);
      }
    }
    return names.toArray(new String[0]);
  }

  /*
   * settings: the setters write the module attribute, the server takes them on its next start.
   */
  @Override
  public synchronized boolean isStartOptionEnabled() {
    return startOptionEnabled;
  }

  @Override
  public synchronized void setStartOptionEnabled(boolean startOptionEnabled) {
    context.getAttributes().setBoolean("startoptionenabled", startOptionEnabled);
    this.startOptionEnabled = startOptionEnabled;
  }

  @Override
  public synchronized int getPort() {
    return port;
  }

  @Override
  public synchronized void setPort(int port) {
    context.getAttributes().setInt("port", port);
    this.port = port;
  }

  @Override
  public synchronized int getIdleTimeout() {
    return idleTimeout;
  }

  @Override
  public synchronized void setIdleTimeout(int idleTimeout) {
    context.getAttributes().setInt("idletimeout", idleTimeout);
    this.idleTimeout = idleTimeout;
  }

  @Override
  public synchronized int getActiveLocalPort() {
    return activeLocalPort;
  }

  @Override
  public synchronized void setActiveLocalPort(int activeLocalPort) {
    context.getAttributes().setInt("activelocalport", activeLocalPort);
    this.activeLocalPort = activeLocalPort;
  }

  @Override
  public synchronized int getPassivePortOption() {
    return passivePortOption;
  }

  @Override
  public synchronized void setPassivePortOption(int passivePortOption) {
    context.getAttributes().setInt("passiveportoption", passivePortOption);
    this.passivePortOption = passivePortOption;
  }

  @Override
  public synchronized String getPassivePorts() {
    return passivePorts;
  }

  @Override
  public synchronized void setPassivePorts(String passivePorts) {
    context.getAttributes().setString("passiveports", passivePorts);
    this.passivePorts = passivePorts;
  }

  @Override
  public synchronized int getMaxLogins() {
    return maxLogins;
  }

  @Override
  public synchronized void setMaxLogins(int maxLogins) {
    context.getAttributes().setInt("maxlogins", maxLogins);
    this.maxLogins = maxLogins;
  }

  @Override
  public synchronized boolean isAnonymousLoginEnabled() {
    return anonymousLoginEnabled;
  }

  @Override
  public synchronized void setAnonymousLoginEnabled(boolean anonymousLoginEnabled) {
    context.getAttributes().setBoolean("anonymousloginenabled", anonymousLoginEnabled);
    this.anonymousLoginEnabled = anonymousLoginEnabled;
  }

  @Override
  public synchronized int getMaxAnonymousLogins() {
    return maxAnonymousLogins;
  }

  @Override
  public synchronized void setMaxAnonymousLogins(int maxAnonymousLogins) {
    context.getAttributes().setInt("maxanonymouslogins", maxAnonymousLogins);
    this.maxAnonymousLogins = maxAnonymousLogins;
  }
}
