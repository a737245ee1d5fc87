/*
 * Module service that owns the SFTP server's settings and life cycle. Settings live both in fields
 * and in the module attributes. setModuleContext seeds missing attributes from the field defaults
 * and reads the effective values back, while every setter overwrites the attribute before the
 * field. init creates the DataSpiderSftpServer only when the SSH library can be loaded, and
 * startService then starts it only if the start option is on. Start, stop, isStopped and the
 * listener methods all coordinate on this object's monitor.
 */
package com.zenlatix.ds.kernel.modules.mgr.sftp;

import com.zenlatix.ds.common.kernel.ModuleAttributes;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.ModuleService;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderFtpFileUploadCompleteListener;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSftpManager;

/**
 * Manages SFTP server.
 *
 */
public class DataSpiderSftpManagerImpl implements DataSpiderSftpManager, ModuleService {

  /**
   * Null until setModuleContext runs; while it is null, setModuleAttributes does nothing.
   */
  private ModuleContext context;

  /*
   * attributes.
   */
  private boolean startOptionEnabled = false;
  /**
   * Defaults used when the attributes hold no value: port 7722, idle timeout 300 seconds, at most
   * 10 logins, empty host-key passphrase, password login off and start option off.
   */
  private int port = 7722;
  private int idleTimeoutSec = 300;
  private int maxLogins = 10;
  private String hostKeyPassphrase = "";
  private boolean loginWithPasswordEnabled = false;

  /*
   * internal services.
   */
  private DataSpiderSftpServer server;

  /*
   * context.
   */
  @Override
  public void setModuleContext(ModuleContext context) throws Exception {
    // This assignment must come first, because the setModuleAttributes calls below return at once
    // while context is null.
    this.context = context;

    // Each pair writes the default only if the attribute is null and then reads it back. For
    // example, with no stored port the attribute and the field both become 7722, while a stored
    // 2222 is kept and copied into the field.
    this.setModuleAttributes("startoptionenabled", this.startOptionEnabled);
    this.startOptionEnabled = context.getAttributes().getBoolean("startoptionenabled", this.isStartOptionEnabled());

    this.setModuleAttributes("port", this.port);
    this.port = context.getAttributes().getInt("port", this.getPort());

    this.setModuleAttributes("idletimeout", this.idleTimeoutSec);
    this.idleTimeoutSec = context.getAttributes().getInt("idletimeout", this.getIdleTimeout());

    this.setModuleAttributes("maxlogins", this.maxLogins);
    this.maxLogins = context.getAttributes().getInt("maxlogins", this.getMaxLogins());

    this.setModuleAttributes("hostkeypassphrase", this.hostKeyPassphrase);
    this.hostKeyPassphrase = context.getAttributes().getString("hostkeypassphrase", this.getHostKeyPassphrase());

    this.setModuleAttributes("loginwithpasswordenabled", this.loginWithPasswordEnabled);
    this.loginWithPasswordEnabled = context.getAttributes()
        .getBoolean("loginwithpasswordenabled", this.isLoginWithPasswordEnabled());
  }

  /*
   * life-cycle events.
   */
  @Override
  public void init() throws Exception {
    // Without the library, server stays null, so isStopped reports true and listener registrations
    // are dropped.
    if (this.isSupported()) {
      this.server = new DataSpiderSftpServer(this.context, this);
    }
  }

  @Override
  public void destroy() throws Exception {
    // stop throws UnsupportedOperationException when isSupported is false, and destroy passes that
    // exception on.
    this.stop();
  }

  @Override
  public void startService() throws ModuleNotFoundException {
    // Automatic start depends only on this flag; start can still be called directly whatever the
    // flag holds.
    if (this.isStartOptionEnabled()) {
      this.start();
    }
  }

  @Override
  public void stopService() throws Exception {
    this.stop();
  }

  /*
   * implementation.
   */
  @Override
  public void start() {
    synchronized (this) {
      // This check comes before server is touched, since server is null whenever the library is
      // missing.
      if (!this.isSupported()) {
        throw new UnsupportedOperationException(Messages.getString("DataSpiderSftpManagerImpl.error.sftp.unsupported"));
      }

      // Calling start on a server that is already running does nothing, because of this check made
      // under the lock.
      if (this.isStopped()) {
        this.server.start();
      }
    }
  }

  @Override
  public void stop() {
    synchronized (this) {
      if (!this.isSupported()) {
        throw new UnsupportedOperationException(Messages.getString("DataSpiderSftpManagerImpl.error.sftp.unsupported"));
      }

      // A server that was never created, or is already stopped, is left alone.
      if (!this.isStopped()) {
        this.server.stop();
      }
    }
  }

  @Override
  public boolean isStartOptionEnabled() {
    synchronized (this) {
      return this.startOptionEnabled;
    }
  }

  @Override
  public void setStartOptionEnabled(boolean startOptionEnabled) {
    synchronized (this) {
      // A forced write replaces any stored attribute, unlike the seeding done in setModuleContext.
      this.setModuleAttributes("startoptionenabled", startOptionEnabled, true);
      this.startOptionEnabled = startOptionEnabled;
    }
  }

  /*
   * accessor.
   */
  @Override
  public int getPort() {
    synchronized (this) {
      return this.port;
    }
  }

  @Override
  public void setPort(int port) {
    synchronized (this) {
      // The server reads the port in its configure step, so a running server keeps its old port
      // until configure runs again.
      this.setModuleAttributes("port", port, true);
      this.port = port;
    }
  }

  @Override
  public int getIdleTimeout() {
    synchronized (this) {
      return this.idleTimeoutSec;
    }
  }

  @Override
  public void setIdleTimeout(int idleTimeoutSec) {
    synchronized (this) {
      this.setModuleAttributes("idletimeout", idleTimeoutSec, true);
      this.idleTimeoutSec = idleTimeoutSec;
    }
  }

  @Override
  public int getMaxLogins() {
    synchronized (this) {
      return this.maxLogins;
    }
  }

  @Override
  public void setMaxLogins(int max) {
    synchronized (this) {
      this.setModuleAttributes("maxlogins", max, true);
      this.maxLogins = max;
    }
  }

  @Override
  public String getHostKeyPassphrase() {
    synchronized (this) {
      return this.hostKeyPassphrase;
    }
  }

  @Override
  public void setHostKeyPassphrase(String passphrase) {
    synchronized (this) {
      this.setModuleAttributes("hostkeypassphrase", passphrase, true);
      this.hostKeyPassphrase = passphrase;
    }
  }

  @Override
  public void setLoginWithPasswordEnabled(boolean enabled) {
    synchronized (this) {
      this.setModuleAttributes("loginwithpasswordenabled", enabled, true);
      this.loginWithPasswordEnabled = enabled;
    }
  }

  @Override
  public boolean isLoginWithPasswordEnabled() {
    synchronized (this) {
      return this.loginWithPasswordEnabled;
    }
  }

  @Override
  public boolean isStopped() {
    synchronized (this) {
      // True both before init and when the library is missing, since server is null in both cases.
      return (this.server == null || this.server.isStopped());
    }
  }

  @Override
  public boolean isSupported() {
    try {
      // Support means the SSH daemon class can be loaded. No lock is taken here because no field
      // is read.
      Class.forName("com.maverick.nio.Daemon");
      return true;
    } catch (ClassNotFoundException e) {
      return false;
    }
  }

  @Override
  public void addFileUploadCompleteListener(String key, DataSpiderFtpFileUploadCompleteListener listener) {
    synchronized (this) {
      // Before init, or without library support, the listener is silently ignored rather than kept
      // for later.
      if (this.server != null) {
        this.server.addFileUploadCompleteListener(key, listener);
      }
    }
  }

  @Override
  public void removeFileUploadCompleteListener(String key) {
    synchronized (this) {
      if (this.server != null) {
        this.server.removeFileUploadCompleteListener(key);
      }
    }
  }

  /*
   * internal methods.
   */
  private void setModuleAttributes(String key, int value) {
    setModuleAttributes(key, value, false);
  }

  private void setModuleAttributes(String key, String value) {
    setModuleAttributes(key, value, false);
  }

  private void setModuleAttributes(String key, boolean value) {
    setModuleAttributes(key, value, false);
  }

  @SuppressWarnings("deprecation")
  private void setModuleAttributes(String key, int value, boolean isForce) {
    // Without a context there is nowhere to store the value, so all three overloads return
    // quietly.
    if (this.context == null) {
      return;
    }

    ModuleAttributes attr = this.context.getAttributes();
    if (isForce) {
      attr.setInt(key, value);

    } else {
      // A non-forced write only fills a missing value, so configured values are not replaced by
      // defaults.
      if (attr.isNull(key)) {
        attr.setInt(key, value);
      }
    }
  }

  @SuppressWarnings("deprecation")
  private void setModuleAttributes(String key, String value, boolean isForce) {
    if (this.context == null) {
      return;
    }

    ModuleAttributes attr = this.context.getAttributes();
    if (isForce) {
      attr.setString(key, value);

    } else {
      if (attr.isNull(key)) {
        attr.setString(key, value);
      }
    }
  }

  @SuppressWarnings("deprecation")
  private void setModuleAttributes(String key, boolean value, boolean isForce) {
    if (this.context == null) {
      return;
    }

    ModuleAttributes attr = this.context.getAttributes();
    if (isForce) {
      attr.setBoolean(key, value);

    } else {
      if (attr.isNull(key)) {
        attr.setBoolean(key, value);
      }
    }
  }
}
