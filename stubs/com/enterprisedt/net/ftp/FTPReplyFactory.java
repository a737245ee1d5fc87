// Part of the edtFTPj/PRO stand-in (see pro/ProFTPClient): makes the free edtFTPj's FTPReply,
// whose constructors are package-private, for replies read by other client stacks.
package com.enterprisedt.net.ftp;

public final class FTPReplyFactory {

    private FTPReplyFactory() {
    }

    public static FTPReply create(String replyCode, String replyText) {
        return new FTPReply(replyCode, replyText);
    }
}
