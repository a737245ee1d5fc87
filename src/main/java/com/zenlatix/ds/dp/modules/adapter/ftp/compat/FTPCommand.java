/*
 * Represents FTP command names as a fixed set of constants and turns one into the line sent to the
 * server. The constructor is private, so only the static constants exist and FTPClientCompat can
 * compare commands with ==. getCommand joins the name with its non-empty arguments by single
 * spaces, logs the line with the PASS argument masked, and ends it with CRLF.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;

public class FTPCommand {
    
    private final String name;
    
    /**
     * Terminator required after each command line; FTPClientCompat also uses it to end uploaded
     * ASCII lines.
     */
    static final String EOL = "\r\n";

    static final FTPCommand USER = new FTPCommand("USER");

    static final FTPCommand PASS = new FTPCommand("PASS");

    static final FTPCommand ACCT = new FTPCommand("ACCT");

    static final FTPCommand CWD = new FTPCommand("CWD");

    static final FTPCommand CDUP = new FTPCommand("CDUP");

    static final FTPCommand SMNT = new FTPCommand("SMNT");

    static final FTPCommand REIN = new FTPCommand("REIN");

    static final FTPCommand QUIT = new FTPCommand("QUIT");

    static final FTPCommand PORT = new FTPCommand("PORT");

    static final FTPCommand PASV = new FTPCommand("PASV");

    static final FTPCommand TYPE = new FTPCommand("TYPE");

    static final FTPCommand STRU = new FTPCommand("STRU");

    static final FTPCommand MODE = new FTPCommand("MODE");

    static final FTPCommand RETR = new FTPCommand("RETR");

    static final FTPCommand STOR = new FTPCommand("STOR");

    static final FTPCommand STOU = new FTPCommand("STOU");

    static final FTPCommand APPE = new FTPCommand("APPE");

    static final FTPCommand ALLO = new FTPCommand("ALLO");

    static final FTPCommand REST = new FTPCommand("REST");

    static final FTPCommand RNFR = new FTPCommand("RNFR");

    static final FTPCommand ABOR = new FTPCommand("ABOR");

    static final FTPCommand DELE = new FTPCommand("DELE");

    static final FTPCommand RMD = new FTPCommand("RMD");

    static final FTPCommand MKD = new FTPCommand("MKD");

    static final FTPCommand PWD = new FTPCommand("PWD");

    static final FTPCommand LIST = new FTPCommand("LIST");

    static final FTPCommand NLST = new FTPCommand("NLST");

    static final FTPCommand SITE = new FTPCommand("SITE");

    static final FTPCommand SYST = new FTPCommand("SYST");

    static final FTPCommand STAT = new FTPCommand("STAT");

    static final FTPCommand HELP = new FTPCommand("HELP");

    static final FTPCommand NOOP = new FTPCommand("NOOP");
    
    static final FTPCommand MDTM = new FTPCommand("MDTM");
    
    String getCommand(String[] args, LoggingContext log) {
    	// args must not be null, and empty arguments are skipped, e.g. CWD with {"", "/tmp"} gives
    	// "CWD /tmp\r\n" and an empty array gives the name plus EOL.
    	Assert.notNull(args, "args");
    	
        StringBuilder cmdBuf = new StringBuilder(name);
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("") == false) {
                cmdBuf.append(" ");
                cmdBuf.append(args[i]);
            }
        }
        // For PASS the logged line shows asterisks in place of the arguments, so the password is
        // not written to the log here; the returned line still contains it.
        if (name.equals(FTPCommand.PASS.toString())) {
            log.finest("> [" + FTPCommand.PASS.toString() + " *******]");
        } else {
            log.finest("> [" + cmdBuf.toString() + "]");
        }
        return cmdBuf.append(EOL).toString();
    }
    
    /**
     * For commands without arguments, such as PWD, QUIT and NOOP.
     */
    String getCommand(LoggingContext log) {
        return getCommand(new String[]{}, log);
    }    
    
    @Override
    public String toString() {
    	return name;
    }

    private FTPCommand(String name) {
    	Assert.notNull(name, "name");
    	this.name = name;
    }
}
