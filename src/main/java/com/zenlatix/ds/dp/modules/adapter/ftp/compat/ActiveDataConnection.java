/*
 * Data connection for active-mode FTP: the caller opens a ServerSocket, and the first request for
 * either stream blocks in accept() until the server connects to it. The accepted socket is kept
 * and reused, so the input and output streams come from one connection. The stored timeout is
 * applied to that socket on each stream request.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

/**
 * アクティブ方式でのデータコネクションです。<br/>
 */
class ActiveDataConnection implements DataConnection {

  /**
   * サーバソケット。
   */
  private final ServerSocket ss;

  /** ソケット。 */
  private Socket s;

  /** タイムアウト。 */
  private int timeout = 0;

  /**
   * サーバソケットを指定して、コンストラクタです。
   * @param ss サーバソケット
   */
  ActiveDataConnection(final ServerSocket ss) {
    Assert.notNull(ss, "ss");
    this.ss = ss;
  }

  public void setTimeout(int timeout1) throws SocketException {
    // The value only takes effect at the next getOutputStream or getInputStream call; 0, the
    // default, means reads never time out.
    this.timeout = timeout1;
  }

  public int getTimeout() throws SocketException, IOException {
    return this.timeout;
  }

  public OutputStream getOutputStream() throws Exception {
    if (s == null) {
      // accept() waits on the server socket with its own settings; the stored timeout does not
      // cover this wait.
      s = ss.accept();
    }
    s.setSoTimeout(timeout);
    return s.getOutputStream();
  }

  public InputStream getInputStream() throws Exception {
    if (s == null) {
      s = ss.accept();
    }
    s.setSoTimeout(timeout);
    return s.getInputStream();
  }

  public void close() throws Exception {
    Assert.notNull(ss, "ss");
    // The listening socket is closed before the accepted socket, which may still be null if no
    // stream was requested.
    ss.close();
    if (s != null) {
      s.close();
    }
  }

}
