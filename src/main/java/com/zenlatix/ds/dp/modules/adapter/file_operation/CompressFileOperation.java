/*
 * Zips whatever matches the ZIP_SOURCE_PATH pattern into a zip file at the operation's file path.
 * Each run stages its work under a directory named by a fresh GID. Matches are copied into a
 * "zipping" subdirectory, that subdirectory is compressed into a zip beside it, and the zip is
 * moved to the target. The whole GID directory is then removed, even on failure. Compression takes
 * either a legacy route or ZipUtil with a file-name charset and optional password encryption, and
 * every setting is read from the OperationConfiguration on each call.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.io.CopyOption;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.MoveOption;
import com.zenlatix.ds.common.io.PathIsNotAbsoluteException;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CompressFileOperation extends FileOperationComponentOperation {

  /**
   * Maps configuration strings to encryption types; any other string gives null, which the
   * assertion in doCompress rejects.
   */
  private static final Map<String, ZipUtil.ZipConfiguration.EncryptionType> ENCRYPTION_TYPE_MAP;
  static {
    Map<String, ZipUtil.ZipConfiguration.EncryptionType> map = new HashMap<String, ZipUtil.ZipConfiguration.EncryptionType>();
    map.put("ENCRYPTION_TYPE_STANDARD", ZipUtil.ZipConfiguration.EncryptionType.STANDARD);
    map.put("ENCRYPTION_TYPE_AES256", ZipUtil.ZipConfiguration.EncryptionType.AES_256);
    ENCRYPTION_TYPE_MAP = Collections.unmodifiableMap(map);
  }

  private final FileManager fm;
  private final OperationConfiguration conf;
  private final LoggingContext log;

  public CompressFileOperation(FileConnection con, OperationConfiguration conf, OperationContext context)
      throws Exception {
    super(con, context);
    this.fm = context.getProxy(FileManager.class);
    this.conf = conf;
    this.log = context.log();

    // Checked at construction, so a relative source path fails before any copying or staging
    // happens.
    if (!getZipSourcePath().startsWith("/")) {
      throw new PathIsNotAbsoluteException(getZipSourcePath());
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public Map execute(Map inputData) throws Exception {
    Map<String, Object> ret = new HashMap<String, Object>();
    try {
      // All temporary paths derive from this GID, so concurrent runs do not collide. For GID g
      // they are /tmp/g, /tmp/g/zipping and /tmp/g/<filename>.
      String currentGID  = GID.nextID();
      String tmpDir      = getTmpDir(currentGID);
      String tmpZippingDir = getTmpDir(currentGID, "zipping");
      File   localTmpZippingDir = getLocalTmpDir(currentGID, "zipping");
      String filename    = null;
      
      String filePath = getFilePath();
      // An existing directory target gets a ".zip" name: /out/data gives data.zip. Otherwise the
      // target's own name is kept: /out/a.zip gives a.zip.
      if (fm.exists(filePath) && fm.isDirectory(filePath)) {
        filename = new FilePath(filePath).getName() + ".zip";
      } else {
        filename = new FilePath(filePath).getName();
      }
      
      String tmpZipPath  = getTmpZipPath(currentGID, filename);
      File localTmpZipPath  = getLocalTmpZipPath(currentGID, filename);
      try {
        fm.mkdir(tmpZippingDir, true);
        
        CopyOption cpOpt = new CopyOption();
        // ZIP_OVERWRITE_OPTION true means overwriting is prohibited, hence the negation; the same
        // rule governs the final move.
        cpOpt.setOverwrite(!isProhibitedOverwirte());
        cpOpt.setRecursive(true);
        fm.cpRegex(getZipSourcePath(), tmpZippingDir, cpOpt);

        // Compression works on java.io.File paths under LocalSystem.getTmpDir(), built from the
        // same GID and subdirectory, while copy, move and remove use FileManager paths under /tmp.
        if (AdapterPropertiesUtil.getZipOperationLibraryCompatEnabled()) {
          doCompressCompatibility(localTmpZippingDir, localTmpZipPath);
        } else {
          doCompress(localTmpZippingDir, localTmpZipPath);
        }
        
        
        MoveOption mvOpt = new MoveOption();
        mvOpt.setOverwrite(!isProhibitedOverwirte());

        fm.mv(tmpZipPath, filePath, mvOpt);
      } finally {
        // Removing the GID directory clears both the staging copies and any zip that was not
        // moved.
        if (fm.exists(tmpDir)) {
          RemoveOption rmOpt = new RemoveOption();
          rmOpt.setForce(true);
          rmOpt.setRecursive(true);
          try {
            fm.rm(tmpDir, rmOpt);
          } catch (Exception e) {
            // 一時フォルダが残っている場合のみエラーにする。
            if (fm.exists(tmpDir)) {
              throw e;
            }
          }
        }
      }
      // Success is logged and reported only after cleanup has completed without throwing.
      log.info(Messages.getString("file.operate.log.dir.compressed", filePath));
      ret.put("success", Boolean.TRUE);
      return ret;
    } catch(Throwable t) {
      ret.put("success", Boolean.FALSE);
      IOConstraint.setErrorResult(t, ret);
      throw new OperationException(t, ret);
    }

  }

  @SuppressWarnings("deprecation")
  private void doCompressCompatibility(File source, File dest) throws IOException {
    // This route skips the empty-source and password checks in doCompress. It also uses none of
    // the charset or encryption settings.
    com.zenlatix.ds.common.fw.util.ZipUtil.compress(source, dest, false);
  }

  private void doCompress(File source, File dest) throws ZipOperationException, GeneralSecurityException, IOException, SQLException {
    Assert.isTrue(source.isDirectory(), "source.isDirectory()");

    // An empty staging directory means the source pattern matched nothing.
    if (source.list().length == 0) {
      throw new FileNotFoundException(Messages.getString("CompressFileOperation.message.zip.source.path.is.not.found", getZipSourcePath()));
    }

    // Password rules apply only when encryption is on; both values are read through getPassword
    // and getRePassword, which may decrypt them.
    if (isEncryption() && getPassword().isEmpty()) {
      throw new ZipOperationException(Messages.getString("CompressFileOperation.message.zip.password.is.required"));
    }

    if (isEncryption() && !getPassword().equals(getRePassword())) {
      throw new ZipOperationException(Messages.getString("CompressFileOperation.message.zip.password.do.not.match"));
    }

    // isEncryption() が false の場合、 暗号化しないため。
    ZipUtil.ZipConfiguration.EncryptionType encryptionType;
    if (isEncryption()) {
      // Example: "ENCRYPTION_TYPE_AES256" gives AES_256, and an unset type defaults to
      // "ENCRYPTION_TYPE_STANDARD", which gives STANDARD.
      encryptionType = ENCRYPTION_TYPE_MAP.get(getEncryptionType());
      Assert.notNull(encryptionType, "encryptionType");
    } else {
      encryptionType = ZipUtil.ZipConfiguration.EncryptionType.NONE;
    }

    ZipUtil.ZipConfiguration zipConfiguration = new ZipUtil.ZipConfiguration();
    zipConfiguration.setParentDirectoryIncluded(false);
    // Falls back to the JVM's file.encoding when ZIP_FILE_NAME_CHARSET has no value.
    zipConfiguration.setCharset(getFileNameCharset());
    zipConfiguration.setEncryptionType(encryptionType);

    if (isEncryption()) {
      zipConfiguration.setPassword(getPassword());
    }

    ZipUtil.compress(source, dest, zipConfiguration);
  }

  private String getZipSourcePath() {
    return conf.getValue("ZIP_SOURCE_PATH").toString();
  }

  private String getFileNameCharset() {
    return conf.getValue("ZIP_FILE_NAME_CHARSET").toString(System.getProperty("file.encoding"));
  }

  private boolean isProhibitedOverwirte() {
    return conf.getValue("ZIP_OVERWRITE_OPTION").toBoolean();
  }

  private boolean isEncryption() {
    return conf.getValue("IS_ENCRYPTION").toBoolean();
  }

  private String getPassword() {
    Configuration.Value passwordValue = conf.getValue("ZIP_PASSWORD");
    // Encrypted settings are decrypted; otherwise the plain text is returned, with an empty string
    // when the value is unset.
    if (passwordValue != null && passwordValue.isEncrypted()) return passwordValue.decryptPassword();
    return passwordValue.toString("");
  }

  private String getRePassword() {
    Configuration.Value rePasswordValue = conf.getValue("ZIP_RE_PASSWORD");
    if (rePasswordValue != null && rePasswordValue.isEncrypted()) return rePasswordValue.decryptPassword();
    return rePasswordValue.toString("");
  }

  private String getEncryptionType() {
    return conf.getValue("ZIP_ENCRYPTION_TYPE").toString("ENCRYPTION_TYPE_STANDARD");
  }

  private String getTmpDir(String currentGID) {
    return getTmpDir(currentGID, null);
  }

  /**
   * Builds FileManager paths with DataSpiderSystem.SEPARATOR: GID g and subDir "zipping" give
   * "/tmp", g and "zipping" joined by that separator.
   */
  private String getTmpDir(String currentGID, String subDir) {
    StringBuilder sb = new StringBuilder();
    sb.append("/tmp");
    sb.append(DataSpiderSystem.SEPARATOR);
    sb.append(currentGID);
    if (subDir == null) return sb.toString();
    sb.append(DataSpiderSystem.SEPARATOR);
    sb.append(subDir);
    return sb.toString();
  }

  private File getLocalTmpDir(String currentGID) {
    return getLocalTmpDir(currentGID, null);
  }

  /**
   * Local counterpart of getTmpDir, joined with '/' under LocalSystem.getTmpDir().
   */
  private File getLocalTmpDir(String currentGID, String subDir) {
    StringBuilder sb = new StringBuilder();
    sb.append(LocalSystem.getTmpDir());
    sb.append('/');
    sb.append(currentGID);
    if (subDir == null) return new File(sb.toString());
    sb.append('/');
    sb.append(subDir);
    return new File(sb.toString());
  }

  /**
   * The zip sits in the GID directory, beside the staging directory rather than inside it, so it
   * is never part of its own input.
   */
  private String getTmpZipPath(String currentGID, String filename) {
    StringBuilder sb = new StringBuilder();
    sb.append(getTmpDir(currentGID));
    sb.append(DataSpiderSystem.SEPARATOR);
    sb.append(filename);
    return sb.toString();
  }

  private File getLocalTmpZipPath(String currentGID, String filename) {
    StringBuilder sb = new StringBuilder();
    sb.append(getLocalTmpDir(currentGID));
    sb.append('/');
    sb.append(filename);
    return new File(sb.toString());
  }

}
