/*
 * Rejects a null or empty path; a path of only spaces, such as " ", is not empty and passes.
 */
package com.zenlatix.ds.dp.share.adapter.tableau.verifier;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;

/**
 * Verify that a path is not empty
 */
public class EmptyPathVerifier extends FilePathVerifier {
    public EmptyPathVerifier(String filePath) {
        super(filePath);
    }

    @Override
    public void verify() throws Exception {
        String filePath = getFilePath();
        if (filePath == null || filePath.isEmpty()) {
            throw new InvalidPropertyConfigurationException(Messages.getString("EmptyPathVerifier"));
        }
    }
}
