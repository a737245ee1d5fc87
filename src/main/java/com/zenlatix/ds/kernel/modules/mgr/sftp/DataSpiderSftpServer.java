/*
 * SSH daemon that serves SFTP for DataSpiderSftpManagerImpl. Building it loads the library licence
 * from a resource next to this class. The configure hook reads the host key, port, timeouts, login
 * limit and authentication choices from the manager, and installs the file-system factory. Upload
 * listeners are kept by key and registered with the process-wide event service whether or not the
 * daemon is running.
 */
package com.zenlatix.ds.kernel.modules.mgr.sftp;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.modules.SftpServerBootException;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderFtpFileUploadCompleteListener;
import com.maverick.events.EventServiceImplementation;
import com.maverick.nio.Daemon;
import com.maverick.nio.DaemonContext;
import com.maverick.nio.LicenseManager;
import com.maverick.ssh.SshException;
import com.maverick.sshd.AuthenticationMechanismFactory;
import com.maverick.sshd.SshContext;
import com.maverick.sshd.auth.DefaultAuthenticationMechanismFactory;
import com.maverick.sshd.events.SSHDEventCodes;
import com.sshtools.publickey.InvalidPassphraseException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.openssl.EncryptionException;

class DataSpiderSftpServer extends Daemon {

  /**
   * Host key path built from the common system directory, then classes, then ssh_host_key, joined
   * with the product's file separator.
   */
  private static final String HOST_KEY_PASS
    = LocalSystem.getSystemDir("common") + LocalSystem.getDSFileSeparater() + "classes" + LocalSystem.getDSFileSeparater() + "ssh_host_key";

  /*
   * variables.
   */
  private final ModuleContext context;
  private final DataSpiderSftpManagerImpl sftpManager;
  /**
   * Maps caller keys to the wrappers registered with the event service, so that removal can find
   * the exact wrapper object.
   */
  private Map<String, DataSpiderSftpEventListener> listeners = new ConcurrentHashMap<>();

  /*
   * constructors.
   */
  DataSpiderSftpServer(ModuleContext context, DataSpiderSftpManagerImpl sftpManager) {
    super();

    this.context = context;
    this.sftpManager = sftpManager;
    
    // An IOException while reading here fails server creation, and with it the manager's init,
    // with IllegalStateException.
    this.loadApiLicense();
  }

  public void start() {
    try {
      super.startup();
    } catch (IOException e) {
      // An IOException from startup is logged, then rethrown as unchecked SftpServerBootException
      // with a localized message.
      Res.log().error("Failed to start sftp server:", e);
      throw new SftpServerBootException(Messages.getString("DataSpiderSftpServer.error.boot.failed"), e);
    }
  }

  public void stop() {
    boolean graceful = false;
    long forceAfterMs = 0;

    super.shutdownNow(graceful, forceAfterMs);
  }

  public boolean isStopped() {
    return !this.isStarted();
  }

  public void addFileUploadCompleteListener(String key, DataSpiderFtpFileUploadCompleteListener listener) {
    DataSpiderSftpEventListener sshEventListener = new DataSpiderSftpEventListener(listener);
    EventServiceImplementation.getInstance().addListener(sshEventListener);
    // Registration is global to the event service, so each wrapper sees events from every
    // connection. Reusing a key replaces the map entry, while the earlier wrapper stays registered
    // with the service.
    this.listeners.put(key, sshEventListener);
  }

  public void removeFileUploadCompleteListener(String key) {
    // Unknown keys are ignored.
    if (listeners.containsKey(key)) {
      EventServiceImplementation.getInstance().removeListener(this.listeners.get(key));
      listeners.remove(key);
    }
  }

  /*
   * abstract implementations.
   */
  @Override
  protected void configure(DaemonContext context) throws IOException, SshException {
    EventServiceImplementation.getInstance().registerEventCodeDescriptor(SSHDEventCodes.class);

    // context.
    SshContext sshContext = new SshContext(this);
    // The host key is loaded before the listening interface is added, so a host-key failure aborts
    // configuration first.
    this.loadHostKey(sshContext);

    // listening port.
    context.addListeningInterface("0.0.0.0", this.sftpManager.getPort(), sshContext);

    // set default mechanism & FileSystemProvider.
    sshContext.setAuthenicationMechanismFactory(this.createAuthenticationMechanismFactory());
    sshContext.setFileSystemProvider(new DataSpiderSftpFileSystemFactory());

    // optional.
    sshContext.setIdleConnectionTimeoutSeconds(this.sftpManager.getIdleTimeout());
    // The one idle timeout value, in seconds, serves as both the idle-connection timeout and the
    // session timeout.
    sshContext.setSessionTimeout(this.sftpManager.getIdleTimeout());
    sshContext.setSFTPCharsetEncoding(StandardCharsets.UTF_8.toString());
    sshContext.setSoftwareVersionComments(LocalSystem.getProductionTitle());
    // BigDecimal.ZERO.intValue() is 0, so a positive maxLogins is used as is and 0 or less becomes
    // -1; for example, 10 stays 10 and 0 gives -1.
    sshContext.setMaximumConnections(this.sftpManager.getMaxLogins() > BigDecimal.ZERO.intValue() ? this.sftpManager.getMaxLogins() : -1);
  }

  /*
   * internal methods.
   */
  private void loadApiLicense() {
    // Reads the whole resource as UTF-8 in 1024-char chunks and passes the joined text to
    // LicenseManager.addLicense.
    try (Reader reader = new InputStreamReader(this.getClass().getResourceAsStream("license.txt"), StandardCharsets.UTF_8)) {
      StringBuilder licenseKey = new StringBuilder();
      char[] readChars = new char[1024];
      int readSize = 0;
      while ((readSize = reader.read(readChars)) != -1) {
        licenseKey.append(readChars, 0, readSize);
      }
      LicenseManager.addLicense(licenseKey.toString());
    } catch (IOException e) {
      throw new IllegalStateException(Messages.getString("DataSpiderSftpServer.error.load.license"));
    }
  }

  private void loadHostKey(SshContext sshContext) throws IOException, SshException {
    Path hostKeyPass = Paths.get(HOST_KEY_PASS);
    String passphrase = this.sftpManager.getHostKeyPassphrase();

    try {
      // The catch order maps a missing file, a wrong passphrase and any other failure to separate
      // boot messages.
      sshContext.addHostKey(sshContext.loadKey(hostKeyPass.toFile(), passphrase));

    } catch (FileNotFoundException e) {
      throw new SftpServerBootException(Messages.getString("DataSpiderSftpServer.error.hostkey.not.found"), e);

    } catch (InvalidPassphraseException | EncryptionException e) {
      throw new SftpServerBootException(Messages.getString("DataSpiderSftpServer.error.hostkey.invalid.passphrase"), e);

    } catch (Exception e) {
      throw new SftpServerBootException(Messages.getString("DataSpiderSftpServer.error.hostkey.read"), e);
    }
  }

  private AuthenticationMechanismFactory createAuthenticationMechanismFactory() throws SshException {
    try {
      AuthenticationProviderFactory providerFactory = new AuthenticationProviderFactory(this.context);

      AuthenticationMechanismFactory authenticationFactory = new DefaultAuthenticationMechanismFactory();
      // Public-key login is always offered; the two password-based methods are added only when
      // password login is enabled.
      authenticationFactory.addProvider(providerFactory.createPublicKeyAuthenticationProvider());

      if (this.sftpManager.isLoginWithPasswordEnabled()) {
        authenticationFactory.addProvider(providerFactory.createKeyboardInteractiveAuthenticationProvider());
        authenticationFactory.addProvider(providerFactory.createPasswordAuthenticationProvider());
      }

      return authenticationFactory;

    } catch (ModuleNotFoundException e) {
      // A module missing for the provider factory surfaces from configure as SshException.
      throw new SshException(e);
    }
  }
}
