/*
 * Stand-in for the commercial Maverick Legacy SSHD API (no public registry serves it): only the
 * members the SFTP manager calls, doing the work through Apache MINA SSHD.
 */
package com.maverick.sshd;

import org.apache.sshd.common.AttributeRepository.AttributeKey;
import org.apache.sshd.server.session.ServerSession;

/** One client connection (a MINA server session). */
public class Connection {
  private static final AttributeKey<Connection> KEY = new AttributeKey<>();
  private final ServerSession session;
  private final SshContext context;

  private Connection(ServerSession session, SshContext context) {
    this.session = session;
    this.context = context;
  }

  static Connection of(ServerSession session, SshContext context) {
    return session.computeAttributeIfAbsent(KEY, k -> new Connection(session, context));
  }

  public String getUsername() {
    return session.getUsername();
  }

  public SshContext getContext() {
    return context;
  }
}
