/*
 * Stand-in for the commercial Maverick Legacy SSHD API (no public registry serves it): only the
 * members the SFTP manager calls, doing the work through Apache MINA SSHD.
 */
package com.maverick.sshd.platform;

import com.maverick.sshd.Connection;

import java.io.IOException;

/** Builds the file system of a connection. */
public interface FileSystemFactory {
  FileSystem createInstance(Connection con, String protocolInUse) throws PermissionDeniedException, IOException;
}
