/*
 * Stand-in for the commercial Maverick Legacy SSHD API (no public registry serves it): only the
 * members the SFTP manager calls, doing the work through Apache MINA SSHD.
 */
package com.maverick.sshd.sftp;

import com.maverick.sshd.Connection;

import java.nio.file.Path;

/** Resolves the local folder behind a connection's '/'. */
public interface AbstractFileFactory<T> {
  Path getRoot(Connection con);
}
