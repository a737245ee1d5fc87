/*
 * Stand-in for the commercial Maverick Legacy SSHD API (no public registry serves it): only the
 * members the SFTP manager calls, doing the work through Apache MINA SSHD.
 */
package com.maverick.nio;

import com.maverick.ssh.SshException;
import com.maverick.sshd.SshContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.sshd.server.SshServer;

/** An SSH daemon: configure() names the listening interfaces, startup() starts one server each. */
public abstract class Daemon {
  private final List<SshServer> servers = new ArrayList<>();

  protected abstract void configure(DaemonContext context) throws IOException, SshException;

  public synchronized void startup() throws IOException {
    DaemonContext context = new DaemonContext();
    try {
      configure(context);
    } catch (SshException e) {
      throw new IOException(e.getMessage(), e);
    }
    try {
      for (Object[] i : context.interfaces) {
        SshServer server = ((SshContext) i[2]).createServer((String) i[0], (Integer) i[1]);
        servers.add(server);
        server.start();
      }
    } catch (IOException | RuntimeException e) {
      shutdownNow(false, 0);
      throw e;
    }
  }

  public synchronized void shutdownNow(boolean graceful, long forceAfterMs) {
    for (SshServer server : servers) {
      try {
        server.stop(!graceful);
      } catch (IOException e) {
        // the server is dropped either way
      }
    }
    servers.clear();
  }

  public synchronized boolean isStarted() {
    return !servers.isEmpty();
  }
}
