/*
 * Passes only when the path ends with one of the extensions from getExtractFileExtensions; other
 * FileExtension values not in that list fail.
 */
package com.zenlatix.ds.dp.share.adapter.tableau.verifier;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.dp.share.adapter.tableau.FileExtension;

/**
 * Verify that a file path has an extract file extension.
 */
public class NonExtractFileExtensionVerifier extends FilePathVerifier {
    public NonExtractFileExtensionVerifier(String filePath) {
        super(filePath);
    }

    @Override
    public void verify() throws Exception {
        // The first match returns, so leaving the loop means no extract extension matched.
        for (FileExtension extension : FileExtension.getExtractFileExtensions()) {
            if (extension.isPlacedAtTheEndOf(getFilePath())) {
                return;
            }
        }

        throw new InvalidPropertyConfigurationException(Messages.getString("NonExtractFileExtensionVerifier"));
    }
}
