// Part of the edtFTPj/PRO stand-in: PRO's FTPFile has setLastModified, the free edtFTPj's has not;
// this sets its (protected) modification time from within the package.
package com.enterprisedt.net.ftp;

import java.util.Date;

public final class FTPFileDates {

    private FTPFileDates() {
    }

    public static void setLastModified(FTPFile file, Date date) {
        file.lastModified = date;
    }
}
