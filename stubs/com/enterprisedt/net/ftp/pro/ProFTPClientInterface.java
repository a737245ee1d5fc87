// Stand-in for edtFTPj/PRO's com.enterprisedt.net.ftp.pro.ProFTPClientInterface (commercial, not
// on Maven Central): the client interface of the free edtFTPj plus the members the FTP adapter calls.
package com.enterprisedt.net.ftp.pro;

import com.enterprisedt.net.ftp.FTPClientInterface;
import com.enterprisedt.net.ftp.FTPException;

import java.io.IOException;

public interface ProFTPClientInterface extends FTPClientInterface {

    /** Sends a harmless command so that the server keeps the session open. */
    void keepAlive() throws IOException, FTPException;
}
