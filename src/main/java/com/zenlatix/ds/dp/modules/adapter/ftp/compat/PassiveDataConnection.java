/*
 * Wraps an already connected socket as a data connection and passes timeouts, streams and close
 * straight through to it.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

/**
 * タイムアウトmsecは0〜max_value
 * 0だとタイムアウトしない（ブロッキング状態になる）
 */
class PassiveDataConnection implements DataConnection {

    private final Socket sock;

    PassiveDataConnection(Socket sock) {
        Assert.notNull(sock, "sock");
        this.sock = sock;
    }

    /**
     * Read timeout in milliseconds on the socket's input stream. 0 blocks without limit, and a
     * negative value makes Socket throw.
     */
    public void setTimeout(int timeout) throws SocketException {
        this.sock.setSoTimeout(timeout);
    }

    public int getTimeout() throws SocketException, IOException {
        return this.sock.getSoTimeout();
    }

    public OutputStream getOutputStream() throws Exception {
        return this.sock.getOutputStream();
    }

    public InputStream getInputStream() throws Exception {
        return this.sock.getInputStream();
    }

    /**
     * Closing the socket also closes any stream obtained from it.
     */
    public void close() throws Exception {
        Assert.notNull(this.sock, "sock");
        this.sock.close();
    }
}
