// Stand-in for edtFTPj/PRO's com.enterprisedt.net.ftp.ssh.SSHFTPClient (commercial, not on Maven
// Central): an SFTP client over Apache MINA SSHD with the members the FTP adapter calls; the
// working directory is kept on the client side, as SFTP has none.
package com.enterprisedt.net.ftp.ssh;

import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPFile;
import com.enterprisedt.net.ftp.FTPProgressMonitor;
import com.enterprisedt.net.ftp.FTPTransferType;
import com.enterprisedt.net.ftp.pro.ProFTPClientInterface;
import com.enterprisedt.net.j2ssh.transport.publickey.InvalidSshKeyException;
import com.enterprisedt.util.proxy.ProxySettings;
import com.enterprisedt.util.proxy.ProxyType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.keyverifier.AcceptAllServerKeyVerifier;
import org.apache.sshd.client.keyverifier.RejectAllServerKeyVerifier;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.common.config.keys.FilePasswordProvider;
import org.apache.sshd.common.util.buffer.ByteArrayBuffer;
import org.apache.sshd.common.util.security.SecurityUtils;
import org.apache.sshd.sftp.client.SftpClient;
import org.apache.sshd.sftp.client.SftpClientFactory;
import org.apache.sshd.sftp.common.SftpException;

public class SSHFTPClient implements ProFTPClientInterface {

    private final SSHFTPValidator validator = new SSHFTPValidator();
    private final ProxySettings proxySettings = new ProxySettings();
    private String remoteHost;
    private int remotePort = 22;
    private int timeout = 60000;
    private String user;
    private String password;
    private byte[] privateKey;
    private String passphrase;
    private int configFlags;
    private int transferBufferSize;
    private String controlEncoding = "UTF-8";
    private boolean detectTransferMode;
    private FTPTransferType type = FTPTransferType.BINARY;
    private SshClient ssh;
    private ClientSession session;
    private SftpClient sftp;
    private String cwd = "/";

    public SSHFTPValidator getValidator() {
        return validator;
    }

    public ProxySettings getProxySettings() {
        return proxySettings;
    }

    public void setAuthentication(String user, String password) {
        this.user = user;
        this.password = password;
    }

    /** Public key authentication with a private key in OpenSSH or PEM form. */
    public void setAuthentication(InputStream privateKey, String user, String passphrase)
            throws IOException, InvalidSshKeyException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        privateKey.transferTo(out);
        this.privateKey = out.toByteArray();
        this.user = user;
        this.passphrase = passphrase;
        loadKeys();
    }

    private Iterable<KeyPair> loadKeys() throws InvalidSshKeyException {
        try {
            Iterable<KeyPair> keys = SecurityUtils.loadKeyPairIdentities(null, () -> "private key",
                    new java.io.ByteArrayInputStream(privateKey),
                    passphrase == null || passphrase.isEmpty() ? null : FilePasswordProvider.of(passphrase));
            if (keys == null || !keys.iterator().hasNext()) {
                throw new InvalidSshKeyException("no key in the private key file", null);
            }
            return keys;
        } catch (IOException | java.security.GeneralSecurityException | RuntimeException e) {
            throw new InvalidSshKeyException(e.getMessage(), e);
        }
    }

    public void setConfigFlags(int flags) {
        configFlags = flags;
    }

    public int getConfigFlags() {
        return configFlags;
    }

    public void setTransferBufferSize(int size) {
        transferBufferSize = size;
    }

    public void setControlEncoding(String encoding) {
        controlEncoding = encoding;
    }

    public String getRemoteHost() {
        return remoteHost;
    }

    public void setRemoteHost(String host) throws IOException {
        remoteHost = host;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public void setRemotePort(int port) {
        remotePort = port;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int millis) {
        timeout = millis;
    }

    public void setDetectTransferMode(boolean detect) {
        detectTransferMode = detect;
    }

    public boolean getDetectTransferMode() {
        return detectTransferMode;
    }

    public void connect() throws IOException, FTPException {
        InetAddress.getByName(remoteHost); // UnknownHostException as the adapter expects it
        ssh = SshClient.setUpDefaultClient();
        ssh.setServerKeyVerifier(validator.isHostValidationEnabled() ? RejectAllServerKeyVerifier.INSTANCE
                : AcceptAllServerKeyVerifier.INSTANCE);
        String host = remoteHost;
        int port = remotePort;
        if (proxySettings.getProxyType() == ProxyType.HTTP) {
            // HTTP CONNECT tunnel; the proxy's answer lines come before the server's SSH version line
            String target = remoteHost + ":" + remotePort;
            ssh.setClientProxyConnector(s -> {
                byte[] req = ("CONNECT " + target + " HTTP/1.0\r\nHost: " + target + "\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII);
                s.getIoSession().writeBuffer(new ByteArrayBuffer(req)).verify(timeout);
            });
            host = proxySettings.getProxyAddress();
            port = proxySettings.getProxyPort();
        }
        ssh.start();
        Duration wait = Duration.ofMillis(timeout > 0 ? timeout : 60000);
        try {
            session = ssh.connect(user, host, port).verify(wait).getSession();
            if (privateKey != null) {
                for (KeyPair key : loadKeys()) {
                    session.addPublicKeyIdentity(key);
                }
            } else {
                session.addPasswordIdentity(password);
            }
            session.auth().verify(wait);
            sftp = SftpClientFactory.instance().createSftpClient(session);
            cwd = sftp.canonicalPath(".");
        } catch (IOException | InvalidSshKeyException e) {
            quit();
            throw new FTPException(String.valueOf(e.getMessage()));
        }
    }

    public void quit() throws IOException {
        try {
            if (sftp != null) {
                sftp.close();
            }
            if (session != null) {
                session.close();
            }
        } finally {
            sftp = null;
            session = null;
            if (ssh != null) {
                ssh.stop();
                ssh = null;
            }
        }
    }

    public void keepAlive() throws IOException, FTPException {
        stat(cwd);
    }

    private String resolve(String path) {
        if (path == null || path.isEmpty() || path.equals(".")) {
            return cwd;
        }
        return path.startsWith("/") ? path : (cwd.endsWith("/") ? cwd : cwd + "/") + path;
    }

    private SftpClient sftp() throws FTPException {
        if (sftp == null) {
            throw new FTPException("not connected");
        }
        return sftp;
    }

    private static FTPException failure(IOException e) {
        String code = e instanceof SftpException ? String.valueOf(((SftpException) e).getStatus()) : "-1";
        return new FTPException(String.valueOf(e.getMessage()), code);
    }

    private SftpClient.Attributes stat(String path) throws FTPException {
        try {
            return sftp().stat(resolve(path));
        } catch (IOException e) {
            throw failure(e);
        }
    }

    public void chdir(String dir) throws IOException, FTPException {
        String path = resolve(dir);
        if (!stat(path).isDirectory()) {
            throw new FTPException(path + ": not a directory", "3");
        }
        try {
            cwd = sftp().canonicalPath(path);
        } catch (IOException e) {
            throw failure(e);
        }
    }

    public void cdup() throws IOException, FTPException {
        chdir("..");
    }

    public String pwd() {
        return cwd;
    }

    /** Entries of the working directory whose name matches the pattern (* and ?); all for "". */
    public FTPFile[] dirDetails(String pattern) throws IOException, FTPException {
        String dir = cwd;
        String mask = pattern;
        if (pattern != null && !pattern.isEmpty() && pattern.indexOf('*') < 0 && pattern.indexOf('?') < 0) {
            SftpClient.Attributes a = stat(pattern);
            if (a.isDirectory()) {
                dir = resolve(pattern);
                mask = "";
            }
        }
        Pattern p = mask == null || mask.isEmpty() ? null
                : Pattern.compile(Pattern.quote(mask).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q"));
        List<FTPFile> files = new ArrayList<>();
        try {
            for (SftpClient.DirEntry e : sftp().readDir(dir)) {
                String name = e.getFilename();
                if (p != null && !p.matcher(name).matches()) {
                    continue;
                }
                SftpClient.Attributes a = e.getAttributes();
                Date date = a.getModifyTime() == null ? null : new Date(a.getModifyTime().toMillis());
                files.add(new FTPFile(FTPFile.UNIX, e.getLongFilename(), name, a.getSize(), a.isDirectory(), date));
            }
        } catch (IOException e) {
            throw failure(e);
        }
        return files.toArray(new FTPFile[0]);
    }

    public String[] dir() throws IOException, FTPException {
        return dir("", false);
    }

    public String[] dir(String dir) throws IOException, FTPException {
        return dir(dir, false);
    }

    public String[] dir(String dir, boolean full) throws IOException, FTPException {
        String saved = cwd;
        try {
            if (dir != null && !dir.isEmpty()) {
                chdir(dir);
            }
            FTPFile[] files = dirDetails("");
            String[] names = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                names[i] = full ? files[i].getRaw() : files[i].getName();
            }
            return names;
        } finally {
            cwd = saved;
        }
    }

    public Date modtime(String path) throws IOException, FTPException {
        SftpClient.Attributes a = stat(path);
        return a.getModifyTime() == null ? null : new Date(a.getModifyTime().toMillis());
    }

    public long size(String path) throws IOException, FTPException {
        return stat(path).getSize();
    }

    public void delete(String path) throws IOException, FTPException {
        try {
            sftp().remove(resolve(path));
        } catch (IOException e) {
            throw failure(e);
        }
    }

    public void rmdir(String path) throws IOException, FTPException {
        try {
            sftp().rmdir(resolve(path));
        } catch (IOException e) {
            throw failure(e);
        }
    }

    public void mkdir(String path) throws IOException, FTPException {
        try {
            sftp().mkdir(resolve(path));
        } catch (IOException e) {
            throw failure(e);
        }
    }

    public void rename(String from, String to) throws IOException, FTPException {
        try {
            sftp().rename(resolve(from), resolve(to));
        } catch (IOException e) {
            throw failure(e);
        }
    }

    public FTPTransferType getType() {
        return type;
    }

    /** SFTP moves bytes as they are; the type is only kept. */
    public void setType(FTPTransferType type) {
        this.type = type;
    }

    public void put(InputStream in, String path, boolean append) throws IOException, FTPException {
        List<SftpClient.OpenMode> modes = new ArrayList<>(List.of(SftpClient.OpenMode.Write, SftpClient.OpenMode.Create));
        modes.add(append ? SftpClient.OpenMode.Append : SftpClient.OpenMode.Truncate);
        try (OutputStream out = sftp().write(resolve(path), transferBufferSize > 0 ? transferBufferSize : 32768,
                modes.toArray(new SftpClient.OpenMode[0]))) {
            in.transferTo(out);
        } catch (FTPException e) {
            throw e;
        } catch (IOException e) {
            throw failure(e);
        }
    }

    public void put(InputStream in, String path) throws IOException, FTPException {
        put(in, path, false);
    }

    public void put(byte[] bytes, String path) throws IOException, FTPException {
        put(bytes, path, false);
    }

    public void put(byte[] bytes, String path, boolean append) throws IOException, FTPException {
        put(new java.io.ByteArrayInputStream(bytes), path, append);
    }

    public void put(String localPath, String path) throws IOException, FTPException {
        put(localPath, path, false);
    }

    public void put(String localPath, String path, boolean append) throws IOException, FTPException {
        try (InputStream in = new java.io.FileInputStream(localPath)) {
            put(in, path, append);
        }
    }

    public void get(OutputStream out, String path) throws IOException, FTPException {
        try (InputStream in = sftp().read(resolve(path))) {
            in.transferTo(out);
        } catch (FTPException e) {
            throw e;
        } catch (IOException e) {
            throw failure(e);
        }
    }

    public byte[] get(String path) throws IOException, FTPException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        get(out, path);
        return out.toByteArray();
    }

    public void get(String localPath, String path) throws IOException, FTPException {
        try (OutputStream out = new java.io.FileOutputStream(localPath)) {
            get(out, path);
        }
    }

    // members of the client interface that the adapter does not use

    public void setProgressMonitor(FTPProgressMonitor monitor, long interval) {
    }

    public void setProgressMonitor(FTPProgressMonitor monitor) {
    }

    public long getMonitorInterval() {
        return 0;
    }

    public void resume() throws FTPException {
        throw new FTPException("resume is not supported");
    }

    public void cancelResume() {
    }

    public void cancelTransfer() {
    }
}
