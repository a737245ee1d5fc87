/*
 * Stand-in for the commercial Maverick Legacy SSHD API (no public registry serves it): only the
 * members the SFTP manager calls, doing the work through Apache MINA SSHD.
 */
package com.maverick.sshd;

import com.maverick.events.Event;
import com.maverick.events.EventServiceImplementation;
import com.maverick.nio.Daemon;
import com.maverick.ssh.components.SshPublicKey;
import com.maverick.sshd.auth.AuthorizedKeysPublicKeyAuthenticationProvider;
import com.maverick.sshd.events.SSHDEventCodes;
import com.maverick.sshd.platform.FileSystemFactory;
import com.maverick.sshd.sftp.AbstractFileSystem;
import com.sshtools.publickey.InvalidPassphraseException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.sshd.common.AttributeRepository.AttributeKey;
import org.apache.sshd.common.NamedResource;
import org.apache.sshd.common.config.keys.FilePasswordProvider;
import org.apache.sshd.common.file.root.RootedFileSystemProvider;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.common.session.SessionContext;
import org.apache.sshd.common.util.security.SecurityUtils;
import org.apache.sshd.core.CoreModuleProperties;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.auth.keyboard.DefaultKeyboardInteractiveAuthenticator;
import org.apache.sshd.server.session.ServerSession;
import org.apache.sshd.sftp.SftpModuleProperties;
import org.apache.sshd.sftp.server.FileHandle;
import org.apache.sshd.sftp.server.Handle;
import org.apache.sshd.sftp.server.SftpEventListener;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/** Settings of one listening interface; builds the MINA server for it. */
public class SshContext {
  private static final AttributeKey<AbstractFileSystem> FILE_SYSTEM = new AttributeKey<>();
  private final List<KeyPair> hostKeys = new ArrayList<>();
  private AuthenticationMechanismFactory authFactory;
  private FileSystemFactory fileSystemFactory;
  private int idleTimeoutSeconds;
  private int sessionTimeoutSeconds;
  private int maximumConnections = -1;
  private String charset = "UTF-8";
  private String comments;

  public SshContext(Daemon daemon) {
  }

  /** Reads a private key file (OpenSSH or PEM), opened with the passphrase when it is encrypted. */
  public KeyPair loadKey(File file, String passphrase) throws IOException, InvalidPassphraseException {
    if (!file.isFile()) {
      throw new FileNotFoundException(file.getPath());
    }
    try (InputStream in = Files.newInputStream(file.toPath())) {
      for (KeyPair kp : SecurityUtils.loadKeyPairIdentities(null, NamedResource.ofName(file.getPath()), in,
          FilePasswordProvider.of(passphrase))) {
        return kp;
      }
    } catch (GeneralSecurityException e) {
      throw new InvalidPassphraseException(e);
    }
    throw new IOException("no key in " + file);
  }

  public void addHostKey(KeyPair key) {
    hostKeys.add(key);
  }

  public void setAuthenicationMechanismFactory(AuthenticationMechanismFactory factory) {
    this.authFactory = factory;
  }

  public void setFileSystemProvider(FileSystemFactory factory) {
    this.fileSystemFactory = factory;
  }

  public void setIdleConnectionTimeoutSeconds(int seconds) {
    this.idleTimeoutSeconds = seconds;
  }

  public void setSessionTimeout(int seconds) {
    this.sessionTimeoutSeconds = seconds;
  }

  public void setSFTPCharsetEncoding(String charset) {
    this.charset = charset;
  }

  public void setSoftwareVersionComments(String comments) {
    this.comments = comments;
  }

  public void setMaximumConnections(int max) {
    this.maximumConnections = max;
  }

  /** The local folder a connection's '/' stands on. */
  public Path getFileSystemRoot(Connection con) throws Exception {
    return ((AbstractFileSystem) fileSystemFactory.createInstance(con, "sftp")).getRoot();
  }

  /** Builds a MINA server with these settings (called by the daemon's startup). */
  public SshServer createServer(String host, int port) {
    SshServer server = SshServer.setUpDefaultServer();
    server.setHost(host);
    server.setPort(port);
    server.setKeyPairProvider(KeyPairProvider.wrap(hostKeys));
    server.setPasswordAuthenticator(null);
    server.setKeyboardInteractiveAuthenticator(null);
    server.setPublickeyAuthenticator(null);
    // Each provider replaces the authenticator an earlier provider of the same kind set, so this
    // stub uses only the last password, keyboard-interactive or key provider added.
    for (Authenticator a : authFactory.getProviders()) {
      if (a instanceof PasswordAuthenticationProvider) {
        PasswordAuthenticationProvider p = (PasswordAuthenticationProvider) a;
        server.setPasswordAuthenticator((user, password, session) -> {
          try {
            return p.verifyPassword(Connection.of(session, this), user, password);
          } catch (Exception e) {
            return false;
          }
        });
      } else if (a instanceof KeyboardInteractiveAuthenticationProvider) {
        KeyboardInteractiveAuthenticationProvider p = (KeyboardInteractiveAuthenticationProvider) a;
        server.setKeyboardInteractiveAuthenticator(new DefaultKeyboardInteractiveAuthenticator() {
          @Override
          public boolean authenticate(ServerSession session, String user, List<String> responses) {
            try {
              // MINA's default keyboard-interactive challenge sends a single password prompt, so a
              // reply carrying any other number of answers is refused.
              return responses.size() == 1
                  && p.createInstance(Connection.of(session, SshContext.this)).verifyResponse(user, responses.get(0));
            } catch (RuntimeException e) {
              return false;
            }
          }
        });
      } else if (a instanceof AuthorizedKeysPublicKeyAuthenticationProvider) {
        AuthorizedKeysPublicKeyAuthenticationProvider p = (AuthorizedKeysPublicKeyAuthenticationProvider) a;
        server.setPublickeyAuthenticator((user, key, session) -> {
          try {
            return p.isAuthorizedKey(new SshPublicKey(key), Connection.of(session, this));
          } catch (RuntimeException e) {
            return false;
          }
        });
      }
    }
    SftpSubsystemFactory sftp = new SftpSubsystemFactory.Builder().build();
    sftp.addSftpEventListener(new SftpEventListener() {
      @Override
      public void closed(ServerSession session, String remoteHandle, Handle localHandle, Throwable thrown) {
        if (thrown == null && localHandle instanceof FileHandle
            && ((FileHandle) localHandle).getOpenOptions().contains(StandardOpenOption.WRITE)) {
          EventServiceImplementation.getInstance().fireEvent(new Event(SSHDEventCodes.EVENT_SFTP_FILE_CLOSED)
              .addAttribute("CONNECTION", Connection.of(session, SshContext.this))
              .addAttribute("NFS", session.getAttribute(FILE_SYSTEM))
              .addAttribute("FILE_NAME", localHandle.getFile().toString()));
        }
      }
    });
    server.setSubsystemFactories(Collections.singletonList(sftp));
    server.setFileSystemFactory(new org.apache.sshd.common.file.FileSystemFactory() {
      @Override
      public Path getUserHomeDir(SessionContext session) {
        return null;
      }

      @Override
      public java.nio.file.FileSystem createFileSystem(SessionContext session) throws IOException {
        ServerSession s = (ServerSession) session;
        try {
          AbstractFileSystem fs = (AbstractFileSystem) fileSystemFactory.createInstance(Connection.of(s, SshContext.this), "sftp");
          Files.createDirectories(fs.getRoot());
          s.setAttribute(FILE_SYSTEM, fs);
          return new RootedFileSystemProvider().newFileSystem(fs.getRoot(), Collections.emptyMap());
        } catch (com.maverick.sshd.platform.PermissionDeniedException e) {
          throw new IOException(e.getMessage(), e);
        }
      }
    });
    if (idleTimeoutSeconds > 0) {
      CoreModuleProperties.IDLE_TIMEOUT.set(server, Duration.ofSeconds(idleTimeoutSeconds));
    }
    if (sessionTimeoutSeconds > 0) {
      // MINA's auth timeout limits only how long a client may take to log in. An authenticated
      // session is therefore never ended by this setting in this stub.
      CoreModuleProperties.AUTH_TIMEOUT.set(server, Duration.ofSeconds(sessionTimeoutSeconds));
    }
    if (maximumConnections > 0) {
      CoreModuleProperties.MAX_CONCURRENT_SESSIONS.set(server, maximumConnections);
    }
    SftpModuleProperties.NAME_DECODING_CHARSET.set(server, Charset.forName(charset));
    if (comments != null && !comments.isEmpty()) {
      // MINA puts "SSH-2.0-" before this value. With comments "x", for example, the server
      // announces itself as "SSH-2.0-SSHD x".
      CoreModuleProperties.SERVER_IDENTIFICATION.set(server, "SSHD " + comments);
    }
    return server;
  }
}
