// Stand-in for edtFTPj/PRO's com.enterprisedt.net.ftp.pro.ProFTPClient (commercial, not on Maven
// Central): the free edtFTPj FTPClient, plus keep-alive, the last reply and configuration flags.
package com.enterprisedt.net.ftp.pro;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPReply;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ProFTPClient extends FTPClient implements ProFTPClientInterface {

    private int configFlags;
    private FTPReply lastReply;

    public void keepAlive() throws IOException, FTPException {
        lastReply = control.validateReply(control.sendCommand("NOOP"), new String[] { "200", "250" });
    }

    /** The reply to the last MDTM or NOOP, also when it was an error. */
    public FTPReply getLastReply() {
        return lastReply != null ? lastReply : getLastValidReply();
    }

    /** MDTM, keeping the reply (e.g. 550 for a directory) for getLastReply. */
    public Date modtime(String path) throws IOException, FTPException {
        lastReply = control.sendCommand("MDTM " + path);
        control.validateReply(lastReply, "213");
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return f.parse(lastReply.getReplyText().trim());
        } catch (ParseException e) {
            throw new FTPException(e.getMessage());
        }
    }

    public int getConfigFlags() {
        return configFlags;
    }

    public void setConfigFlags(int flags) {
        configFlags = flags;
    }
}
