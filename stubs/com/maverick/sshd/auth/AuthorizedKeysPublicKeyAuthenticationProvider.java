/*
 * Stand-in for the commercial Maverick Legacy SSHD API (no public registry serves it): only the
 * members the SFTP manager calls, doing the work through Apache MINA SSHD.
 */
package com.maverick.sshd.auth;

import com.maverick.ssh.components.SshPublicKey;
import com.maverick.sshd.Authenticator;
import com.maverick.sshd.Connection;

import java.nio.file.Path;

import org.apache.sshd.common.config.keys.AuthorizedKeyEntry;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.config.keys.PublicKeyEntryResolver;

/** Accepts a key listed in .ssh/authorized_keys under the user's root folder. */
public class AuthorizedKeysPublicKeyAuthenticationProvider implements Authenticator {
  public boolean isAuthorizedKey(SshPublicKey key, Connection con) {
    try {
      Path file = con.getContext().getFileSystemRoot(con).resolve(".ssh").resolve("authorized_keys");
      for (java.security.PublicKey k : PublicKeyEntry.resolvePublicKeyEntries(null,
          AuthorizedKeyEntry.readAuthorizedKeys(file), PublicKeyEntryResolver.IGNORING)) {
        if (KeyUtils.compareKeys(k, key.getJCEPublicKey())) {
          return true;
        }
      }
      return false;
    } catch (Exception e) {
      return false;
    }
  }
}
