/*
 * Stand-in for the commercial Maverick Legacy SSHD API (no public registry serves it): only the
 * members the SFTP manager calls, doing the work through Apache MINA SSHD.
 */
package com.maverick.ssh;

/** A failure of the SSH layer. */
public class SshException extends Exception {
  public SshException(Throwable cause) {
    super(cause);
  }
}
