/*
 * Implements an FTP client over one control connection plus a new data connection for each
 * transfer or listing. The constructor only stores settings. login opens the control connection,
 * applies any timeout set earlier, sends USER and PASS and probes MDTM support, so it must precede
 * every other command. Each transfer or listing sets TYPE, opens a data connection into the shared
 * dc field, sends RETR, STOR, LIST or NLST, moves the data, then reads the completion reply and
 * closes dc. Because dc is a single field, operations on one instance must not overlap.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataConnectionMode;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataType;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class FTPClientCompat implements FTPClient {

    /**
     * Returned by mdtm instead of sending a command when the server lacks MDTM, so callers still
     * get a 14-digit timestamp string in the form an MDTM reply carries.
     */
    private static final String EPOCH_TIME_STRING = "19710101000000";

    /**
     * Chunk size in bytes for the binary copy loops in both directions.
     */
    private static final int BUFFER_SIZE = 8092;
    
    private final LoggingContext log;
    
    /** 클라이언트가 서버와 메시지를 주고받기 위해 사용합니다. */
    private ControlConnection cc;

    /**
     * 클라이언트와 서버 사이의 데이타 전달을 위해 사용합니다. 
     */
    private DataConnection dc;

    /** 로그인 여부를 저장합니다. */
    private boolean isLoggedIn;

    private final String remoteHost;
    private final int port;
    private final DataConnectionMode cm;
    private final String user;
    private final String password;
    /**
     * Charset name passed to the control connection and used to decode listing lines; the ASCII
     * file copies use the platform default instead.
     */
    private final String enc;
    /**
     * Remembered so that login can apply the timeout to a control connection that does not exist
     * yet when setTimeout is called.
     */
    private boolean enableTimeout;
    private int timeout;

    /**
     * Cached by getFileInfoParser and shared across calls until resetFileInfoParser clears it.
     */
    private FileInfoParser parser;
    /**
     * Set only by the probe in login; false until login has run.
     */
    private boolean hasMDTM;
    
    /**
     * Stores the settings only; no socket is opened until login creates the control connection.
     */
    FTPClientCompat(String remoteHost, int port, String user, String password,
            DataConnectionMode cm, String enc, LoggingContext log)
    throws Exception {
        this.remoteHost = remoteHost;
        this.port = port;
        this.user = user;
        this.password = password;
        this.cm = cm;
        this.enc = enc;
        this.log = log;
        log.debug("Contol connection has been established.");
    }
    
    public static FTPClientCompat getInstance(String remoteHost, int port, String user, String password,
            DataConnectionMode cm, String enc, LoggingContext log)
            throws Exception
    {
    	return new FTPClientCompat(remoteHost, port, user, password, cm, enc, log);
    }

    /**
     * @see com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient#setTimeout(int)
     */
    public void setTimeout(int timeout) throws SocketException {
        this.enableTimeout = true;
        this.timeout = timeout;
        // Before login, cc is null, so the value is only stored and login applies it later.
        if (cc != null) cc.setTimeout(timeout);
    }
    
    /**
     * 설정된 timeout 값을 받아온다.
     * @return 설정된 timeout 값
     * @throws SocketException
     * @throws IOException
     */
    int getTimeout() throws SocketException, IOException {
        // Returns 0 if setTimeout was never called.
        return this.timeout;
    }
    
    /**
     * MDTM 명령어를 지원하는지 검사한다.
     */
    boolean supportsMDTM() {
        return hasMDTM;
    }

    public void login() throws Exception {
    	// Each call builds a new ControlConnection and replaces any earlier one held in cc.
    	this.cc = new ControlConnection(this.remoteHost, this.port, this.enc, log);
    	if (enableTimeout) this.cc.setTimeout(this.timeout);
        cc.write(FTPCommand.USER, new String[] { user }, log);
        // USER must be answered with 331 (password required); checkReplyCode rejects any other
        // reply.
        ControlConnection.checkReplyCode(cc.getReplyMessage(log), "331");
        cc.write(FTPCommand.PASS, new String[] { password }, log);
        // Both 230 and 331 are accepted after PASS.
        ControlConnection.checkReplyCode(cc.getReplyMessage(log), new String[] { "230", "331" });
        
        log.debug("Checking MDTM command.");

        // "."에 대해 550 응답이 오면 MDTM을 지원하는 것으로 판단한다.
        try {
            cc.write(FTPCommand.MDTM, new String[] { "." }, log);
            ControlConnection.checkReplyCode(cc.getReplyMessage(log), new String[] { "550" });
            // Any failure other than FTPException propagates out of login and leaves isLoggedIn
            // false.
            this.hasMDTM = true;
        } catch(FTPException e) {
            this.hasMDTM = false;
        }
        log.debug("This FTP server " + (this.hasMDTM ? "supports" : "doesn't support") + " MDTM command.");
        
        // Set last, so a failed login leaves isLoggedIn false; logout then skips QUIT but still
        // closes cc.
        this.isLoggedIn = true;
    }

    /**
     * Uses CWD "." as a harmless round trip to the server, and reports any exception as false
     * instead of throwing.
     */
    public boolean checkAvailability() {
        if (this.isLoggedIn() == false) {
            return false;
        }
        try {
            this.cwd(".");
            return true;
        } catch(Exception e) {
            return false;
        }
    }
    
    public void cwd(String dirname) throws Exception {
        cc.write(FTPCommand.CWD, new String[] { dirname }, log);
        ControlConnection.checkReplyCode(cc.getReplyMessage(log), "250");
    }
    
    String pwd(LoggingContext log) throws Exception {
        cc.write(FTPCommand.PWD, log);
        String reply = cc.getReplyMessage(log);
        ControlConnection.checkReplyCode(reply, "257");
        // The directory is parsed out of the 257 reply text.
        return getDirectoryFromPWDResult(reply);
    }

    void cdup(LoggingContext log) throws Exception {
        cc.write(FTPCommand.CDUP, log);
        ControlConnection.checkReplyCode(cc.getReplyMessage(log), "250");
    }
    
    /**
     * Types that need it are sent as SITE TYPE <type>; others as plain TYPE <type>. Either way,
     * only a 200 reply is accepted.
     */
    void type(DataType newType, LoggingContext log) throws Exception {
        Assert.notNull(newType, "newType");
        if (newType.needSiteCommand()) {
            cc.write(FTPCommand.SITE, new String[] { FTPCommand.TYPE.toString(), newType.getType() }, log);
        } else {
            cc.write(FTPCommand.TYPE, new String[] { newType.getType() }, log);
        }
        ControlConnection.checkReplyCode(cc.getReplyMessage(log), "200");
    }

    public void mkdir(String dirName) throws Exception {
        Assert.notNull(dirName, "dirName");
        try {
            cc.write(FTPCommand.MKD, new String[] { dirName }, log);
            ControlConnection.checkReplyCode(cc.getReplyMessage(log), "257");
        } catch(FTPException e) {
            // A refusal whose message contains "File exists" is swallowed, so creating a directory
            // that already exists succeeds quietly.
            if (e.getMessage().indexOf("File exists") == -1) {
                throw e;
            }
        }
    }
    
    public void rmdir(String dirName) throws Exception {
        Assert.notNull(dirName, "dirName");
        try {
            cc.write(FTPCommand.RMD, new String[] { dirName }, log);
            ControlConnection.checkReplyCode(cc.getReplyMessage(log), "250");
        } catch(FTPException e) {
            throw e;
        }
    }

    /**
     * Streams a remote file into the caller's stream, which stays open. Only the data-connection
     * stream is closed here. The order is TYPE, then data connection, then RETR, then copy, then
     * completion reply.
     */
    void get(String remotePathname, OutputStream local, DataType dt, LoggingContext log) throws Exception {
        Assert.notNull(dt, "dt");
        Assert.notNull(remotePathname, "remotePathname");

        type(dt, log);

        try {
            /* GET file */
            this.dc = cc.createDataConnection(cm, log);
            // The data connection reuses the control connection's timeout.
            this.dc.setTimeout(cc.getTimeout());
            retr(remotePathname, log);
            InputStream remote = null;
            try {
                try {
                    remote = dc.getInputStream();
                    if (dt == DataType.ASCII) {
                        getASCII(remote, local);
                    } else if (dt == DataType.BINARY) {
                        getBINARY(remote, local);
                    }
                } finally {
                    if (remote != null) remote.close();
                }
            }
            catch(SocketTimeoutException ste) {
                throw ste;
            }
            finally {
                // Runs in finally so the completion reply is consumed even when the copy fails,
                // keeping later replies in step. If this check throws, its exception replaces the
                // one from the copy.
                ControlConnection.checkReplyCode(cc.getReplyMessage(log), new String[] { "226", "250" });
            }
        } finally {
            if (this.dc != null) {
                this.dc.close();
            }
        }
    }

    /**
     * Like the stream variant, but it opens and closes the local output itself, and any type other
     * than ASCII is copied as binary.
     */
    void get(String remotePathname, Pathname local, DataType dt, LoggingContext log) throws Exception {
        Assert.notNull(dt, "dt");
        Assert.notNull(remotePathname, "remotePathname");

        type(dt, log);

        try {
            /* GET file */
            this.dc = cc.createDataConnection(cm, log);
            this.dc.setTimeout(cc.getTimeout());
            retr(remotePathname, log);
            InputStream remote = null;
            try {
                remote = this.dc.getInputStream();
                OutputStream out = null;
                try {
                    out = local.getOutputStream();
                    if (dt == DataType.ASCII) {
                        getASCII(remote, out);
                    } else if (dt == DataType.BINARY) {
                        getBINARY(remote, out);
                    } else {
                        getBINARY(remote, out);
                    }
                } finally {
                    if (out != null) out.close();
                }
            } finally {
                // The data stream is closed before the completion reply is read. The reply is
                // still read if close throws.
                try {
                    if (remote != null) remote.close();
                } finally {
                    ControlConnection.checkReplyCode(cc.getReplyMessage(log), new String[] { "226", "250" });
                }
            }
        } catch(SocketTimeoutException ste) {
            throw ste;
        }
        finally {
            if (this.dc != null) {
                this.dc.close();
            }
        }
    }

    /**
     * Accepts only ASCII or BINARY, checked before any command is sent. The caller's input stream
     * is not closed here.
     */
    void put(InputStream local, String remotePathname, DataType dt, LoggingContext log) throws Exception {
        Assert.notNull(dt, "dt");
        Assert.notNull(remotePathname, "remotePathname");
        if (dt != DataType.ASCII && dt != DataType.BINARY) {
            throw new IllegalArgumentException("dt is illegal");
        }
        type(dt, log);
        try {
            this.dc = cc.createDataConnection(cm, log);
            this.dc.setTimeout(cc.getTimeout());
            stor(remotePathname, log);
            OutputStream remote = null;
            try {
                remote = dc.getOutputStream();
                if (dt == DataType.ASCII) {
                    putASCII(local, remote);
                } else if (dt == DataType.BINARY) {
                    putBINARY(local, remote);
                } else {
                    putBINARY(local, remote);
                }
            } finally {
                try {
                    // Closing the upload stream marks the end of the file data, so the close must
                    // come before the completion reply (226 or 250) is awaited.
                    if (remote != null) remote.close();
                } finally {
                	ControlConnection.checkReplyCode(cc.getReplyMessage(log), new String[] { "226", "250" });
                }
            }
        } catch(SocketTimeoutException ste) {
            throw ste;
        } finally{
            if (this.dc != null) {
                this.dc.close();
            }
        }
    }

    /**
     * With MDTM support, returns the message part of the 213 reply; without it, nothing is sent.
     */
    String mdtm(String remotePathname, LoggingContext log) throws Exception {
        if (this.supportsMDTM()) {
	        cc.write(FTPCommand.MDTM, new String[] { remotePathname }, log);
	        String reply = cc.getReplyMessage(log);
	        ControlConnection.checkReplyCode(reply, new String[] { "213" });
	        return ControlConnection.getMessage(reply);
        } else {
            return EPOCH_TIME_STRING;
        }
    }

    /**
     * Accepts 125 or 150 as the preliminary reply; the caller reads the final reply after the data
     * has moved.
     */
    void retr(String remotePathname, LoggingContext log) throws Exception {
        cc.write(FTPCommand.RETR, new String[] { remotePathname }, log);
        ControlConnection.checkReplyCode(cc.getReplyMessage(log), new String[] { "125", "150" });
    }

    void stor(String remotePathname, LoggingContext log) throws Exception {
        cc.write(FTPCommand.STOR, new String[] { remotePathname }, log);
        ControlConnection.checkReplyCode(cc.getReplyMessage(log), new String[] { "125", "150" });
    }

    public void dele(String remotePathname) throws Exception {
        cc.write(FTPCommand.DELE, new String[] { remotePathname }, log);
        ControlConnection.checkReplyCode(cc.getReplyMessage(log), new String[] { "250" });
    }

    public void rename(String remotePathFrom, String remotePathTo) throws Exception {
        throw new UnsupportedOperationException();
    }

    /**
     * The mask overloads require a non-null mask. The options overloads pass a null mask and let
     * the second helper build the argument list.
     */
    String[] nlst(String mask, LoggingContext log) throws Exception {
        return list(FTPCommand.NLST, mask, log);
    }

    String[] nlst(String[] options, LoggingContext log) throws Exception {
        return list(FTPCommand.NLST, null, options, log);
    }

    /**
     * Sends LIST with no arguments, listing the current directory.
     */
    String[] list() throws Exception {
        return list(FTPCommand.LIST, null, null, log);
    }
    
    String[] list(String mask) throws Exception {
        return list(FTPCommand.LIST, mask, log);
    }

    String[] list(String[] options, LoggingContext log) throws Exception {
        return list(FTPCommand.LIST, null, options, log);
    }

    /**
     * Clears isLoggedIn before reading the reply, so a failed QUIT is not retried. A missing reply
     * or one other than 221 only logs a warning, and the control connection is closed in finally
     * even if the write throws.
     */
    public void logout() throws Exception {
        try {
            if (this.isLoggedIn) {
                cc.write(FTPCommand.QUIT, log);
                this.isLoggedIn = false;
                String msg = cc.getReplyMessage(log);
                if(msg == null) {
                    log.warn(Messages.getString("no.reply.message")); 
                } else {
                    try {
                        ControlConnection.checkReplyCode(msg, "221");
                    } catch(FTPException ftpe) {
                        log.fwarn(ftpe.toString());
                    }
                }
            }
        } finally {
            if (cc != null) { 
                this.cc.close(log);
            }
        }
    }

    void noop(LoggingContext log) throws Exception {
        cc.write(FTPCommand.NOOP, log);
        ControlConnection.checkReplyCode(cc.getReplyMessage(log), "200");
    }
    
    void resetFileInfoParser() {
        this.parser = null;
    }
    
    /**
     * Reuses the cached parser and updates its needDateInfo flag. A new parser is built only after
     * resetFileInfoParser or on first use.
     */
    FileInfoParser getFileInfoParser(boolean needDateInfo) {
        if (this.parser == null) {
            this.parser = new FileInfoParser(this, needDateInfo);
        } else {
            this.parser.setNeedDateInfo(needDateInfo);
        }
        return this.parser;
    }
    
    public boolean isLoggedIn() { return this.isLoggedIn; }
    
    /* ********** private method ********** */

    private void getASCII(InputStream remote, OutputStream local) throws Exception {
        // readLine drops each line terminator and newLine writes the platform separator, so CRLF
        // lines from the server arrive in local line format. The local stream is flushed but not
        // closed.
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(local));
        BufferedReader in = new BufferedReader(new InputStreamReader(remote));
        String buf = null;
        while ((buf = in.readLine()) != null) {
            out.write(buf, 0, buf.length());
            out.newLine();
        }
        out.flush();
    }

    private void getBINARY(InputStream remote, OutputStream local) throws Exception {
        byte[] buf = new byte[BUFFER_SIZE];
        int nRead = 0;
        while ((nRead = remote.read(buf, 0, BUFFER_SIZE)) != -1) {
            local.write(buf, 0, nRead);
        }
        local.flush();
    }

    /**
     * Every line, including a last one without a terminator, is sent followed by FTPCommand.EOL,
     * whatever ending the local file used.
     */
    private void putASCII(InputStream local, OutputStream remote) throws Exception {
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(remote));
        BufferedReader in = new BufferedReader(new InputStreamReader(local));
        String buf = null;
        while ((buf = in.readLine()) != null) {
            out.write(buf, 0, buf.length());
            out.write(FTPCommand.EOL, 0, FTPCommand.EOL.length());
        }
        out.flush();
    }

    private void putBINARY(InputStream local, OutputStream remote) throws Exception {
        byte[] buf = new byte[BUFFER_SIZE];
        int nRead = 0;
        while ((nRead = local.read(buf, 0, BUFFER_SIZE)) != -1) {
            remote.write(buf, 0, nRead);
        }
        remote.flush();
    }

    //TODO 통합
    private String[] list(FTPCommand cmd, String mask, LoggingContext log) throws Exception {
        if (cmd != FTPCommand.NLST && cmd != FTPCommand.LIST) {
            throw new IllegalArgumentException("cmd is illegal: " + cmd.toString());
        }
        Assert.notNull(mask, "mask");

        // The data connection is opened before TYPE is sent; if the timeout or TYPE step fails, dc
        // is closed and the exception is rethrown.
        this.dc = cc.createDataConnection(cm, log);
        try {
            this.dc.setTimeout(cc.getTimeout());
            type(DataType.ASCII, log);
        } catch (Exception e) {
            this.dc.close();
            throw e;
        }
        
        // The empty-result fallback below applies only to NLST with a '*' in the mask.
        final boolean workaroundEnable = cmd == FTPCommand.NLST && mask.indexOf("*") != -1;

        BufferedReader in = null;
        List<String> lines = new ArrayList<String>();
        try {
            cc.write(cmd, new String[] { mask }, log);

            ControlConnection.checkReplyCode(cc.getReplyMessage(log), new String[] { "125", "150" });
            in = new BufferedReader(new InputStreamReader(dc.getInputStream(), this.enc));
            String buf = in.readLine();
            // For NLST, a first line that starts with mask plus ": " is server error text sent on
            // the data stream. For example, mask "*.log" with first line "*.log: not found" throws
            // FTPException, which then goes through the fallback check.
            if ((cmd == FTPCommand.NLST) && buf != null) {
                if((buf).startsWith(mask+": ")) {
                    throw new FTPException(buf);
                }
                lines.add(buf);
                log.debug(buf);
            }
            while ((buf = in.readLine()) != null) {
                lines.add(buf);
                log.debug(buf);
            }
            // Closed before the completion reply is read; the finally block closes it again.
            dc.close();
            ControlConnection.checkReplyCode(cc.getReplyMessage(log), new String[] { "226", "250" });
        } catch(FTPException ftpe) {
            if (cmd == FTPCommand.NLST && workaroundEnable) {
                // When FTPWorkaround accepts the exception, the result is an empty array instead
                // of an error.
                if (FTPWorkaround.canIgnoreFTPExceptionForNLST(ftpe, log)) {
                    return new String[0];
                } 
            }
            throw ftpe;
        }
        finally {
            try {
                if (in != null) in.close();
            } finally {
                this.dc.close();
            }
        }
        return lines.toArray(new String[0]);
    }

    //TODO 통합
    private String[] list(FTPCommand cmd, String mask, String[] option, LoggingContext log) throws Exception {

        if (cmd != FTPCommand.NLST && cmd != FTPCommand.LIST) {
            throw new IllegalArgumentException("cmd is illegal: " + cmd.toString());
        }

        String[] args = null;
        // Builds the arguments as the options followed by the mask. For example, options {"-l"}
        // and mask "a*" give {"-l", "a*"}; a null or empty mask sends only the options, or no
        // arguments when options is also null.
        if (mask == null || mask.equals("")) {
            if( option == null ) {
                args = new String[0];
            } else {
                args = option;
            }
        } else{
            if( option == null ) {
                args = new String[] { mask };
            } else {
                args = new String[option.length + 1];
                System.arraycopy(option, 0, args, 0, option.length);
                args[args.length - 1] = mask;
            }
        }

        this.dc = cc.createDataConnection(cm, log);
        try {
            this.dc.setTimeout(cc.getTimeout());
            type(DataType.ASCII, log);
        } catch (Exception e) {
            this.dc.close();
            throw e;
        }
        // Unlike the mask-only helper, a null mask is allowed here and simply disables the
        // fallback.
        final boolean workaroundEnable = cmd == FTPCommand.NLST && mask != null && mask.indexOf("*") != -1;

        BufferedReader in = null;
        List<String> lines = new ArrayList<String>();
        try {
            cc.write(cmd, args, log);
            
            ControlConnection.checkReplyCode(cc.getReplyMessage(log), new String[] { "125", "150" });
            in = new BufferedReader(new InputStreamReader(dc.getInputStream(), this.enc));
            String buf = in.readLine();
            if (((cmd == FTPCommand.NLST) || (cmd == FTPCommand.LIST)) && buf != null) {
                lines.add(buf);
                log.debug(buf);
            }
            while ((buf = in.readLine()) != null) {
                lines.add(buf);
                log.debug(buf);
            }
            dc.close();
            // 550 is also accepted as the final reply here, so a refused listing returns whatever
            // lines were read, often none.
            ControlConnection.checkReplyCode(cc.getReplyMessage(log), new String[] { "226", "250", "550" });
        } catch(FTPException ftpe) {
            // Here the fallback is checked for LIST as well as NLST, but it is still enabled only
            // when the mask contains '*'.
            if ((cmd == FTPCommand.NLST || cmd == FTPCommand.LIST) && workaroundEnable) {
                if (FTPWorkaround.canIgnoreFTPExceptionForNLST(ftpe, log)) {
                    return new String[0];
                }
            }
            throw ftpe;
        } finally {
            try {
                if (in != null) in.close();
            } finally {
                this.dc.close();
            }
        }
        return lines.toArray(new String[0]);
    }

    /**
     * Drops the first four characters (reply code and space), then takes the text between the
     * leading quote and the next quote. For example, 257 "/home/u" is current leaves "/home/u" is
     * current; the next quote is at index 8, so the result is /home/u. If no second quote is
     * found, IllegalStateException is thrown.
     */
    private String getDirectoryFromPWDResult(String reply) {
        String tmp = reply.substring(4);
        int index = tmp.indexOf("\"", 1);
        if (index >= 0) {
            return tmp.substring(1, index);
        } else {
            throw new IllegalStateException("could \tnot get directory infomation from pwd result.");
        }
    }

    /**
     * Read from the control connection, so this works only after login has created cc; the same
     * holds for getPortNumber.
     */
    public String getRemoteHost() {
    	return cc.getRemoteHost();
    }

    public int getPortNumber() {
    	return cc.getPortNumber();
    }

    public String getUserName() {
    	return this.user;
    }

    String getPassword() {
        return this.password;
    }

}
