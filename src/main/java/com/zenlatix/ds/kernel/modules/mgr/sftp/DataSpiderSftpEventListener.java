/*
 * Bridges SSH server events to an upload-complete callback. DataSpiderSftpServer registers it with
 * the process-wide event service, and it reacts only to two event ids. For those it pulls the
 * connection, file system and virtual file name from the event, maps the name to a real path and
 * passes that path with the login name to the wrapped listener. Any exception along the way
 * reaches the event service as SftpEventProcessException.
 */
package com.zenlatix.ds.kernel.modules.mgr.sftp;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.SftpEventProcessException;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderFtpFileUploadCompleteListener;
import com.maverick.events.Event;
import com.maverick.events.EventListener;
import com.maverick.sshd.Connection;
import com.maverick.sshd.sftp.AbstractFileSystem;

class DataSpiderSftpEventListener implements EventListener {

  /*
   * variables.
   */
  private DataSpiderFtpFileUploadCompleteListener listener;

  /*
   * constructors.
   */
  DataSpiderSftpEventListener(DataSpiderFtpFileUploadCompleteListener listener) {
    this.listener = listener;
  }

  @Override
  @SuppressWarnings("deprecation")
  public void processEvent(Event event) {
    try {
      // event codes that signal an uploaded file.
      if (event.getId() == -16777129
          || event.getId() == -16777127) {
        onFileUploaded(event);
      }

    } catch (Exception e) {
      // The wrapping covers both the attribute checks and the listener callback, so a failing
      // callback also surfaces from processEvent as this unchecked exception.
      throw new SftpEventProcessException(e);
    }
  }

  /*
   * internal methods.
   */
  @SuppressWarnings({ "unchecked", "deprecation", "rawtypes" })
  private void onFileUploaded(Event event) throws Exception {
    // connection.
    Connection con = (Connection) event.getAttribute("CONNECTION");
    Assert.notNull(con, "CONNECTION");

    // filesystem.
    AbstractFileSystem fileSystem = (AbstractFileSystem) event.getAttribute("NFS");
    Assert.notNull(fileSystem, "NFS");

    // uploaded file path.
    String uploadedFilePath = (String) event.getAttribute("FILE_NAME");
    Assert.notNull(uploadedFilePath, "FILE_NAME");

    // convert '${username}'.
    String absoluteFilePath = fileSystem.getRealPath(uploadedFilePath);

    // username.
    String ftpUserName = con.getUsername();

    // notify.
    this.listener.onUploadCompleted(absoluteFilePath, ftpUserName);
  }
}
