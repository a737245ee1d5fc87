/*
 * Stand-in for the commercial Maverick Legacy SSHD API (no public registry serves it): only the
 * members the SFTP manager calls, doing the work through Apache MINA SSHD.
 */
package com.maverick.sshd.platform;

/** One keyboard-interactive dialogue: checks the answer to the password prompt. */
public interface KeyboardInteractiveProvider {
  boolean verifyResponse(String username, String response);
}
