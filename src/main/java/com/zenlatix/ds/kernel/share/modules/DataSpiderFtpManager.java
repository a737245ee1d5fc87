/*
 * Extends the FTP manager contract so Apache FtpServer Ftplet handlers can be added and removed
 * under a string prefix.
 */
package com.zenlatix.ds.kernel.share.modules;

import com.zenlatix.ds.common.kernel.modules.FtpManager;

import org.apache.ftpserver.ftplet.Ftplet;

public interface DataSpiderFtpManager extends FtpManager {
    void addFtplet(String prefix, Ftplet ftplet);

    void removeFtplet(String prefix);
}
