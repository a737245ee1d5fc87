/*
 * Rejects a path the FileManager reports as absent; its message is a literal rather than a
 * localized key.
 */
package com.zenlatix.ds.dp.share.adapter.tableau.verifier;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.kernel.modules.FileManager;

/**
 * To verify if a file exists, using `FileManager`
 */
public class NonExistFileVerifier extends FileManagerPathVerifier {
    public NonExistFileVerifier(String filePath, FileManager fileManager) {
        super(filePath, fileManager);
    }

    @Override
    public void verify() throws Exception {
        if (!getFileManager().exists(getFilePath())) {
            throw new InvalidPropertyConfigurationException("the path does not exists");
        }
    }
}
