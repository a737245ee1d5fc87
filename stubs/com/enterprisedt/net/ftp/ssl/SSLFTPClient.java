// Stand-in for edtFTPj/PRO's com.enterprisedt.net.ftp.ssl.SSLFTPClient (commercial, not on Maven
// Central): FTPS (explicit AUTH or implicit) over Apache Commons Net's FTPSClient, with the members
// the FTP adapter calls. Listings are parsed by the free edtFTPj's FTPFileFactory.
package com.enterprisedt.net.ftp.ssl;

import com.enterprisedt.net.ftp.FTPConnectMode;
import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPFile;
import com.enterprisedt.net.ftp.FTPFileFactory;
import com.enterprisedt.net.ftp.FTPReply;
import com.enterprisedt.net.ftp.FTPReplyFactory;
import com.enterprisedt.net.ftp.FTPTransferType;
import com.enterprisedt.net.ftp.pro.ProFTPClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.util.KeyManagerUtils;
import org.apache.commons.net.util.TrustManagerUtils;

/**
 * For explicit FTPS, connect() opens no connection here. edtFTPj/PRO's connect() opens the plain
 * control connection before auth is called. In this stub the socket, the AUTH exchange and
 * PBSZ/PROT are all done by auth(String), so no command can be sent between connect and auth.
 */
public class SSLFTPClient extends ProFTPClient {

    private final SSLFTPCertificateStore rootStore = new SSLFTPCertificateStore();
    private boolean implicitFTPS;
    private boolean validateServer = true;
    private int minSSLVersion;
    private boolean ssl3Disabled = true;
    private KeyStore clientCertificate;
    private String clientPassphrase;
    private SSLFTPStandardValidator validator;
    private FTPSClient ftps;
    private FTPFileFactory fileFactory;
    private FTPReply lastReply;
    private int timeout;

    public boolean isImplicitFTPS() {
        return implicitFTPS;
    }

    public void setImplicitFTPS(boolean implicit) {
        implicitFTPS = implicit;
    }

    public void setValidateServer(boolean validate) {
        validateServer = validate;
    }

    /** Lowest protocol allowed, as 0x0300 (SSLv3), 0x0301 (TLSv1), 0x0302, 0x0303 (TLSv1.2). */
    public void setMinSSLVersion(int version) {
        minSSLVersion = version;
    }

    public void disableSSL3(boolean disable) {
        ssl3Disabled = disable;
    }

    public SSLFTPCertificateStore getRootCertificateStore() {
        return rootStore;
    }

    public void setCustomValidator(SSLFTPStandardValidator validator) {
        this.validator = validator;
    }

    /** A PKCS#12 client certificate with its private key. */
    public void loadClientCertificate(InputStream in, String passphrase) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(in, passphrase == null ? new char[0] : passphrase.toCharArray());
        clientCertificate = ks;
        clientPassphrase = passphrase;
    }

    public void setTimeout(int millis) throws IOException {
        timeout = millis;
        if (ftps != null && ftps.isConnected()) {
            ftps.setSoTimeout(millis);
        }
    }

    /** Implicit FTPS connects at once; explicit FTPS connects in auth, once the mechanism is known. */
    public void connect() throws IOException, FTPException {
        if (implicitFTPS) {
            open("TLS");
        }
    }

    /** Explicit FTPS: AUTH with the given mechanism (TLS or SSL), then a protected data channel. */
    public void auth(String mechanism) throws IOException, FTPException {
        open(mechanism);
        auth('P');
    }

    /** Data channel protection level: 'C' clear or 'P' private. */
    public void auth(char level) throws IOException, FTPException {
        try {
            ftps.execPBSZ(0);
            ftps.execPROT(String.valueOf(level));
        } catch (javax.net.ssl.SSLException e) {
            throw new SSLFTPException(e.getMessage());
        }
    }

    private void open(String mechanism) throws IOException, FTPException {
        ftps = new FTPSClient(implicitFTPS);
        if (!implicitFTPS) {
            ftps.setAuthValue(mechanism);
        }
        List<String> protocols = new ArrayList<>();
        String[][] versions = { { "768", "SSLv3" }, { "769", "TLSv1" }, { "770", "TLSv1.1" }, { "771", "TLSv1.2" },
                { "772", "TLSv1.3" } };
        for (String[] v : versions) {
            int value = Integer.parseInt(v[0]);
            if (value >= minSSLVersion && !(value == 0x0300 && ssl3Disabled)) {
                protocols.add(v[1]);
            }
        }
        ftps.setEnabledProtocols(protocols.toArray(new String[0]));
        // With validation on, this Commons Net trust manager only checks that each server
        // certificate is within its validity dates. The store from getRootCertificateStore is
        // never read, whereas edtFTPj/PRO checks the certificate chain against those root
        // certificates.
        ftps.setTrustManager(validateServer ? TrustManagerUtils.getValidateServerCertificateTrustManager()
                : TrustManagerUtils.getAcceptAllTrustManager());
        ftps.setHostnameVerifier(validateServer && validator != null && validator.isCheckHostName()
                ? javax.net.ssl.HttpsURLConnection.getDefaultHostnameVerifier() : null);
        if (clientCertificate != null) {
            try {
                String alias = clientCertificate.aliases().nextElement();
                ftps.setKeyManager(KeyManagerUtils.createClientKeyManager(clientCertificate, alias,
                        clientPassphrase == null ? "" : clientPassphrase));
            } catch (java.security.GeneralSecurityException e) {
                throw new SSLFTPException(e.getMessage());
            }
        }
        ftps.setControlEncoding(getControlEncoding());
        if (timeout > 0) {
            ftps.setDefaultTimeout(timeout);
            ftps.setDataTimeout(Duration.ofMillis(timeout));
        }
        try {
            ftps.connect(getRemoteHost(), getRemotePort());
        } catch (javax.net.ssl.SSLException e) {
            throw new SSLFTPException(e.getMessage());
        }
        check(org.apache.commons.net.ftp.FTPReply.isPositiveCompletion(ftps.getReplyCode()));
    }

    private void check(boolean ok) throws FTPException {
        String text = ftps.getReplyString() == null ? "" : ftps.getReplyString().trim();
        lastReply = FTPReplyFactory.create(String.valueOf(ftps.getReplyCode()), text.length() > 4 ? text.substring(4) : text);
        if (!ok) {
            throw new FTPException(lastReply);
        }
    }

    private FTPSClient ftps() throws FTPException {
        if (ftps == null || !ftps.isConnected()) {
            throw new FTPException("not connected");
        }
        return ftps;
    }

    public FTPReply getLastReply() {
        return lastReply;
    }

    public void login(String user, String password) throws IOException, FTPException {
        check(ftps().login(user, password));
        if (getConnectMode() == FTPConnectMode.ACTIVE) {
            ftps.enterLocalActiveMode();
        } else {
            ftps.enterLocalPassiveMode();
        }
    }

    public String system() throws IOException, FTPException {
        String system = ftps().getSystemType();
        check(system != null);
        return system;
    }

    public void setFTPFileFactory(FTPFileFactory factory) {
        fileFactory = factory;
    }

    public FTPFile[] dirDetails(String pattern) throws IOException, FTPException, ParseException {
        org.apache.commons.net.ftp.FTPFile[] entries = ftps().listFiles(pattern == null || pattern.isEmpty() ? null : pattern);
        List<String> lines = new ArrayList<>();
        for (org.apache.commons.net.ftp.FTPFile e : entries) {
            if (e != null && e.getRawListing() != null) {
                lines.add(e.getRawListing());
            }
        }
        FTPFileFactory factory = fileFactory != null ? fileFactory : new FTPFileFactory("UNIX");
        return factory.parse(lines.toArray(new String[0]));
    }

    public Date modtime(String path) throws IOException, FTPException {
        ftps().sendCommand("MDTM", path);
        check(ftps.getReplyCode() == 213);
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return f.parse(lastReply.getReplyText().trim());
        } catch (ParseException e) {
            throw new FTPException(e.getMessage());
        }
    }

    public void keepAlive() throws IOException, FTPException {
        check(ftps().sendNoOp());
    }

    public void chdir(String dir) throws IOException, FTPException {
        check(ftps().changeWorkingDirectory(dir));
    }

    public void cdup() throws IOException, FTPException {
        check(ftps().changeToParentDirectory());
    }

    public String pwd() throws IOException, FTPException {
        return ftps().printWorkingDirectory();
    }

    public void mkdir(String dir) throws IOException, FTPException {
        check(ftps().makeDirectory(dir));
    }

    public void rmdir(String dir) throws IOException, FTPException {
        check(ftps().removeDirectory(dir));
    }

    public void delete(String path) throws IOException, FTPException {
        check(ftps().deleteFile(path));
    }

    public void rename(String from, String to) throws IOException, FTPException {
        check(ftps().rename(from, to));
    }

    public void setType(FTPTransferType type) throws IOException, FTPException {
        check(ftps().setFileType(type == FTPTransferType.ASCII ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE));
    }

    public void put(InputStream in, String path, boolean append) throws IOException, FTPException {
        check(append ? ftps().appendFile(path, in) : ftps().storeFile(path, in));
    }

    public void get(OutputStream out, String path) throws IOException, FTPException {
        check(ftps().retrieveFile(path, out));
    }

    public void quit() throws IOException, FTPException {
        if (ftps != null && ftps.isConnected()) {
            try {
                ftps.logout();
            } finally {
                ftps.disconnect();
            }
        }
    }
}
