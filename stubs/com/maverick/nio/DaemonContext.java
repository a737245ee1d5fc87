/*
 * Stand-in for the commercial Maverick Legacy SSHD API (no public registry serves it): only the
 * members the SFTP manager calls, doing the work through Apache MINA SSHD.
 */
package com.maverick.nio;

import com.maverick.sshd.SshContext;

import java.util.ArrayList;
import java.util.List;

/** Collects the interfaces the daemon listens on while it is configured. */
public class DaemonContext {
  final List<Object[]> interfaces = new ArrayList<>();

  public void addListeningInterface(String host, int port, SshContext context) {
    interfaces.add(new Object[] {host, port, context});
  }
}
