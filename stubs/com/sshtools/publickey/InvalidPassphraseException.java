/*
 * Stand-in for the commercial Maverick Legacy SSHD API (no public registry serves it): only the
 * members the SFTP manager calls, doing the work through Apache MINA SSHD.
 */
package com.sshtools.publickey;

/** The passphrase does not open the private key. */
public class InvalidPassphraseException extends Exception {
  public InvalidPassphraseException(Throwable cause) {
    super(cause);
  }
}
