/*
 * Rejects a path that exists but is not writable; a path that does not exist yet passes, since
 * nothing else is checked for it.
 */
package com.zenlatix.ds.dp.share.adapter.tableau.verifier;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.kernel.modules.FileManager;

/**
 * Verify that a file path can be written to
 */
public class CannotWriteVerifier extends FileManagerPathVerifier {
    public CannotWriteVerifier(String filePath, FileManager fileManager) {
        super(filePath, fileManager);
    }

    @Override
    public void verify() throws Exception {
        String filePath = getFilePath();
        FileManager fileManager = getFileManager();

        // Both checks go through the FileManager rather than java.io.
        if (fileManager.exists(filePath) && !fileManager.canWrite(filePath)) {
            throw new InvalidPropertyConfigurationException(Messages.getString("CannotWriteVerifier"));
        }
    }
}
