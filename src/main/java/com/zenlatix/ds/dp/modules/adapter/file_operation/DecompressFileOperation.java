/*
 * Unpacks an archive held by the file service into a configured absolute target directory, working
 * through a temporary directory named by a fresh GID. execute copies the source into that remote
 * directory, then decompresses it from the matching local temp path into an "unzipping"
 * subdirectory, using either the compatibility routine or the configurable one. It then moves what
 * is inside that subdirectory to the target. The temporary directory is removed recursively
 * whether or not these steps succeed, and any failure is reported as an OperationException
 * carrying a result map with success set to false.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LocalSystem;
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
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DecompressFileOperation extends FileOperationComponentOperation {

    /**
     * Source of the UNZIP_* settings; each private getter queries it afresh on every call.
     */
    private final OperationConfiguration conf;
    /**
     * File service proxy from the context; every remote mkdir, copy, move, existence check and
     * removal goes through it.
     */
    private final FileManager fm;

    /**
     * コンストラクタ
     * @param con
     * @param conf
     * @param context
     * @throws Exception
     */
    public DecompressFileOperation(
            FileConnection con,
            OperationConfiguration conf,
            OperationContext context) throws Exception {
    
        super(con, context);
        this.conf = conf;
        this.fm = context.getProxy(FileManager.class);
        // Rejects a relative target directory at construction time, so execute can pass
        // getTargetPath straight to the move.
        if (!getTargetPath().startsWith("/")) { //$NON-NLS-1$
            throw new PathIsNotAbsoluteException(getTargetPath());
        }
    }

    /** 
     * {@inheritDoc}
     */
    public Map execute(Map inputData) throws Exception {
    
        Map<String, Object> ret = new HashMap<String, Object>();
        try {
            String path = getFilePath();
            // The same GID names all four temporary paths below, tying the remote copy to the
            // local file that is decompressed.
            String currentGID = GID.nextID();

            // 解凍時に一時的に利用する「圧縮ファイル」「圧縮解凍ファイル」を格納するリモートディレクトリ名.
            String tmpPath = "/tmp" + DataSpiderSystem.SEPARATOR +
                currentGID;
            
            // 解凍時に一時的に利用する「圧縮ファイル」のローカルパス.
            String localSourcePath = LocalSystem.getTmpDir() + '/' +
                currentGID + '/' +
                new FilePath(path).getName();

            // 解凍時に一時的に利用する「圧縮解凍ファイル」のローカルパス.
            String localTargetPath = LocalSystem.getTmpDir() + '/' +
                currentGID + '/' +
                "unzipping"; //$NON-NLS-1$

            // 解凍時に一時的に利用する「圧縮解凍ファイル」のリモートパス.(remote temp dir)
            String targetPath = "/tmp" + DataSpiderSystem.SEPARATOR +
                currentGID + DataSpiderSystem.SEPARATOR +
                "unzipping" + DataSpiderSystem.SEPARATOR + "*"; //$NON-NLS-1$ //$NON-NLS-2$

            try {
                // The copy lands in tmpPath; the decompression then reads localSourcePath, which
                // joins the same GID with the source file's own name.
                fm.mkdir(tmpPath, false);
                CopyOption cpOpt = new CopyOption();
                // Overwrite is allowed unless UNZIP_OVERWRITE_OPTION is true; the same rule is
                // applied to the final move.
                cpOpt.setOverwrite(!isProhibitOverwrite());
                fm.cp(path, tmpPath, cpOpt);
                
                // An adapter property selects the compatibility routine, which takes only source
                // and destination, over the one that applies the file-name charset and password
                // settings.
                if (AdapterPropertiesUtil.getZipOperationLibraryCompatEnabled()){
                    doDecompressCompatibility(new File(localSourcePath),
                        new File(localTargetPath));
                }else {
                    doDecompress(new File(localSourcePath),
                            new File(localTargetPath));                
                }
                MoveOption mvOpt = new MoveOption();
                mvOpt.setOverwrite(!isProhibitOverwrite());
                // The pattern ends in * under the unzipping directory, so the move takes the
                // entries inside it rather than the directory itself; e.g. GID g1 gives /tmp, g1,
                // unzipping and * joined by the separator.
                fm.mvRegex(targetPath , getTargetPath(), mvOpt );
                
            }finally {
                // Runs on success and failure alike, so the temporary data does not outlive the
                // call; force and recursive are set so that a non-empty directory can be removed.
                if (fm.exists(tmpPath)) {
                    RemoveOption rmOpt = new RemoveOption();
                    rmOpt.setForce(true);
                    rmOpt.setRecursive(true);
                    try {
                        fm.rm(tmpPath, rmOpt);
                    }catch(Exception e) {
                        // A failed removal is ignored when the directory is gone anyway; only a
                        // failure that leaves it in place propagates.
                        if (fm.exists(tmpPath)){
                            throw e;
                        }
                    }
                }
            }
            
            getContext().log().info(
                    Messages.getString("file.operate.log.dir.decompressed", path)); //$NON-NLS-1$
            ret.put(KEY_SUCCESS, Boolean.TRUE);
            return ret;

        } catch (Throwable t) {
            ret.put(KEY_SUCCESS, Boolean.FALSE);
            IOConstraint.setErrorResult(t, ret);
            throw new OperationException(t, ret);
        }
    }

    private void doDecompressCompatibility(final File source, final File dest)
      throws IOException {

        com.zenlatix.ds.common.fw.util.ZipUtil.decompress(source, dest);
    }

    private void doDecompress(final File source, final File dest)
      throws ZipOperationException {
        ZipUtil.UnzipConfiguration unzipConfiguration = new ZipUtil.UnzipConfiguration();
        // The charset governs how entry names are decoded; the JVM file.encoding property is
        // passed as the fallback value.
        unzipConfiguration.setCharset(getFileNameCharset());
        unzipConfiguration.setPassword(getPassword());
        ZipUtil.decompress(source, dest, unzipConfiguration);

    }

    private String getTargetPath() {
        return conf.getValue("UNZIP_TARGET_PATH")
          .toString();
    }
    private String getFileNameCharset() {
        return conf.getValue("UNZIP_FILE_NAME_CHARSET")
          .toString(System.getProperty("file.encoding"));
    }
    private boolean isProhibitOverwrite() {
        return conf.getValue("UNZIP_OVERWRITE_OPTION")
          .toBoolean();
    }

    private String getPassword() {
        Configuration.Value passwordValue =  conf.getValue("UNZIP_PASSWORD");
        // An encrypted value is decrypted before use; a plain one is returned as text, with an
        // empty string as the fallback argument.
        if (passwordValue != null && passwordValue.isEncrypted()){
            return passwordValue.decryptPassword();
        }
        return passwordValue.toString("");
    }
}
