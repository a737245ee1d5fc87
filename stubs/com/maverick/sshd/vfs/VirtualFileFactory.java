/*
 * Stand-in for the commercial Maverick Legacy SSHD API (no public registry serves it): only the
 * members the SFTP manager calls, doing the work through Apache MINA SSHD.
 */
package com.maverick.sshd.vfs;

import com.maverick.sshd.Connection;
import com.maverick.sshd.sftp.AbstractFileFactory;

import java.nio.file.Path;
import java.nio.file.Paths;

/** Serves the home mount; further mounts are not supported by this stand-in. */
public class VirtualFileFactory implements AbstractFileFactory<Object> {
  private final VirtualMountTemplate home;

  public VirtualFileFactory(VirtualMountTemplate home, VirtualMountTemplate[] mounts) {
    if (mounts.length > 0) {
      throw new UnsupportedOperationException("additional mounts");
    }
    this.home = home;
  }

  @Override
  public Path getRoot(Connection con) {
    return Paths.get(home.getRoot().replace("${username}", con.getUsername()));
  }
}
