/*
 * Passes when the path ends with any FileExtension value and throws otherwise, listing the data
 * source extensions in the message.
 */
package com.zenlatix.ds.dp.share.adapter.tableau.verifier;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.dp.share.adapter.tableau.FileExtension;

/**
 * Verify that a file path has a data source extension.
 */
public class NonDataSourceExtensionVerifier extends FilePathVerifier {
    public NonDataSourceExtensionVerifier(String filePath) {
        super(filePath);
    }

    @Override
    public void verify() throws Exception {
        // The first matching extension returns, so the order of the values does not matter.
        for (FileExtension extension : FileExtension.values()) {
            if (extension.isPlacedAtTheEndOf(getFilePath())) {
                return;
            }
        }

        throw new InvalidPropertyConfigurationException(
                Messages.getString("NonDataSourceExtensionVerifier", FileExtension.getDatasourceFileExtensionsForMessage())
        );
    }
}
