/*
 * Stand-in for the commercial Maverick Legacy SSHD API (no public registry serves it): only the
 * members the SFTP manager calls, doing the work through Apache MINA SSHD.
 */
package com.maverick.sshd.vfs;

/** Mounts a local folder (may hold ${username}) at a virtual path. */
public class VirtualMountTemplate {
  private final String mount;
  private final String root;

  public VirtualMountTemplate(String mount, String root, VFSFileFactory factory) {
    this.mount = mount;
    this.root = root;
  }

  public String getMount() {
    return mount;
  }

  public String getRoot() {
    return root;
  }
}
