/*
 * Stand-in for the commercial Maverick Legacy SSHD API (no public registry serves it): only the
 * members the SFTP manager calls, doing the work through Apache MINA SSHD.
 */
package com.maverick.sshd.sftp;

import com.maverick.sshd.Connection;
import com.maverick.sshd.platform.FileSystem;

import java.nio.file.Path;

/** A connection's file system rooted at the folder its factory names. */
public class AbstractFileSystem implements FileSystem {
  private final Path root;

  public AbstractFileSystem(AbstractFileFactory<?> factory, Connection con, String protocolInUse) {
    this.root = factory.getRoot(con);
  }

  @Override
  public Path getRoot() {
    return root;
  }

  /** Maps a path as the client sees it to the local path. */
  public String getRealPath(String path) {
    return root.resolve(path.replaceFirst("^/+", "")).normalize().toString();
  }
}
