/*
 * Stand-in for the commercial Maverick Legacy SSHD API (no public registry serves it): only the
 * members the SFTP manager calls, doing the work through Apache MINA SSHD.
 */
package com.maverick.sshd.events;

/** Event ids the server fires. */
public final class SSHDEventCodes {
  /** A file written over SFTP was closed. */
  public static final int EVENT_SFTP_FILE_CLOSED = -16777129;

  private SSHDEventCodes() {
  }
}
