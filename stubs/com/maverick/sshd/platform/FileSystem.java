/*
 * Stand-in for the commercial Maverick Legacy SSHD API (no public registry serves it): only the
 * members the SFTP manager calls, doing the work through Apache MINA SSHD.
 */
package com.maverick.sshd.platform;

import java.nio.file.Path;

/** The file system a connection sees. */
public interface FileSystem {
  Path getRoot();
}
