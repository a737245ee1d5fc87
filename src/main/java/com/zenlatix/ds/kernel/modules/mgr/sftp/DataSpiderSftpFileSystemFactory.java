/*
 * Builds a separate SFTP file system for each connection, whose root '/' is mounted onto a
 * per-user directory under the FTP directory, with no further mounts. The upload listener later
 * uses this same file system to turn virtual paths into real ones.
 */
package com.zenlatix.ds.kernel.modules.mgr.sftp;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.maverick.sshd.Connection;
import com.maverick.sshd.platform.FileSystem;
import com.maverick.sshd.platform.FileSystemFactory;
import com.maverick.sshd.platform.PermissionDeniedException;
import com.maverick.sshd.sftp.AbstractFileFactory;
import com.maverick.sshd.sftp.AbstractFileSystem;
import com.maverick.sshd.vfs.VFSFileFactory;
import com.maverick.sshd.vfs.VirtualFileFactory;
import com.maverick.sshd.vfs.VirtualMountTemplate;

import java.io.IOException;

class DataSpiderSftpFileSystemFactory implements FileSystemFactory {
  @Override
  @SuppressWarnings({ "unchecked", "rawtypes" })
  public FileSystem createInstance(Connection con, String protocolInUse) throws PermissionDeniedException, IOException {
    // root.
    String homeDirectory = LocalSystem.getFtpDir() + "/${username}";
    // '${username}' stays literal in the string for the mount template; for example, an FTP
    // directory of /srv/ftp gives the template root /srv/ftp/${username}.
    VirtualMountTemplate mountTemplate  = new VirtualMountTemplate("/", homeDirectory, new VFSFileFactory());

    // file factory.
    AbstractFileFactory fileFactory = new VirtualFileFactory(mountTemplate, new VirtualMountTemplate[0]);

    return new AbstractFileSystem(fileFactory, con, protocolInUse);
  }
}
