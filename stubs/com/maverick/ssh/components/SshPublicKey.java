/*
 * Stand-in for the commercial Maverick Legacy SSHD API (no public registry serves it): only the
 * members the SFTP manager calls, doing the work through Apache MINA SSHD.
 */
package com.maverick.ssh.components;

import java.security.PublicKey;

/** A client's public key offered for authentication. */
public class SshPublicKey {
  private final PublicKey key;

  public SshPublicKey(PublicKey key) {
    this.key = key;
  }

  public PublicKey getJCEPublicKey() {
    return key;
  }
}
