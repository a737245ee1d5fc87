/*
 * Rejects a path that already exists as a directory; missing paths and existing plain files pass.
 */
package com.zenlatix.ds.dp.share.adapter.tableau.verifier;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.kernel.modules.FileManager;

/**
 * Verify that a file path is not a directory
 */
public class DirectoryPathVerifier extends FileManagerPathVerifier {
    public DirectoryPathVerifier(String filePath, FileManager fileManager) {
        super(filePath, fileManager);
    }

    @Override
    public void verify() throws Exception {
        String filePath = getFilePath();
        FileManager fileManager = getFileManager();

        // exists is checked first, so isDirectory is asked only about paths the FileManager
        // reports as present.
        if (fileManager.exists(filePath) && fileManager.isDirectory(filePath)) {
            throw new InvalidPropertyConfigurationException(Messages.getString("DirectoryPathVerifier"));
        }
    }
}
