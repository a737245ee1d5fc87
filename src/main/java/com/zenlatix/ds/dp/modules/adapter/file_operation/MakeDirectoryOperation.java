/*
 * Creates one directory, named by the configured directory name, inside the operation's target
 * directory, and can first create the target's own path. execute validates the name and builds
 * each ancestor path when parent creation is on. It then calls mkdir for the final path and, on
 * failure, checks the file system to decide which error to report. An already existing directory
 * is either an error or only logged, depending on the context's setting. The result map holds
 * success and, on failure, error details.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashMap;
import java.util.Map;

public class MakeDirectoryOperation extends FileOperationComponentOperation {

    private final FileManager fm;

    private final FileOperationContext foContext;

    private final LoggingContext log;

    public MakeDirectoryOperation(final FileConnection con, final OperationContext context, final FileOperationContext foContext) throws Exception {
        super(con, context);
        fm = context.getProxy(FileManager.class);
        this.foContext = foContext;
        this.log = foContext.getLog();
    }

    @Override
    public Map execute(final Map inputData) throws Exception {
        final Map<String, Object> ret = new HashMap<String, Object>();

        try {
            final String dirName = foContext.getDirectoryName();
            // A null or empty name is rejected before any file system call.
            if (dirName == null || "".equals(dirName)) { //$NON-NLS-1$
                throw new InvalidPropertyConfigurationException(Messages.getString("msg.directory.is.blank"));
            }

            final String targetDir = getFilePath();
            final String path = targetDir + DataSpiderSystem.SEPARATOR + dirName;
            final boolean isCreatedParent = foContext.isCreatedParentDirectory();

            // Ancestors are created one level at a time from the root. For segments a and b, the
            // loop tries SEPARATOR a, then SEPARATOR a SEPARATOR b.
            if (isCreatedParent) {
                final StringBuilder builder = new StringBuilder();
                final FilePath filePath = new FilePath(targetDir);

                for (final Object o : filePath.list()) {
                    builder.append(DataSpiderSystem.SEPARATOR);
                    builder.append(o);

                    final String parentTmpPath = builder.toString();
                    try {
                        fm.mkdir(parentTmpPath, false);
                    } catch (final Exception e) {
                        if (!fm.exists(parentTmpPath)) {
                            throw e;
                        }
                        if (!fm.isDirectory(parentTmpPath)) {
                            throw new FileOperationException(Messages.getString("file.operate.log.dir.not.directory", parentTmpPath), e); //$NON-NLS-1$
                        }
                    }
                }
            }

            try {
                fm.mkdir(path, false);
                log.info(Messages.getString("file.operate.log.dir.created", path)); //$NON-NLS-1$
            } catch (final Exception e) {
                if (!fm.exists(targetDir) && !isCreatedParent) {
                    throw new FileOperationException(Messages.getString("file.operate.log.dir.not.found", targetDir), e); //$NON-NLS-1$
                }
                if (!fm.isDirectory(targetDir)) {
                    throw new FileOperationException(Messages.getString("file.operate.log.dir.not.directory", targetDir), e); //$NON-NLS-1$
                }
                if (!fm.exists(path)) {
                    throw e;
                }
                // With this setting off, an existing directory counts as success and is logged
                // only at finest level.
                if (foContext.isExsistOnError()) {
                    throw new FileOperationException(Messages.getString("file.operate.log.dir.already.exist", path), e); //$NON-NLS-1$
                } else if (log.isFinestEnabled()) {
                    log.finest(Messages.getString("file.operate.log.dir.already.exist", path), e); //$NON-NLS-1$
                }
            }

            ret.put("success", Boolean.TRUE); //$NON-NLS-1$

            return ret;

        } catch (final Throwable t) {
            ret.put("success", Boolean.FALSE); //$NON-NLS-1$
            IOConstraint.setErrorResult(t, ret);
            throw new OperationException(t, ret);
        }

    }

}
