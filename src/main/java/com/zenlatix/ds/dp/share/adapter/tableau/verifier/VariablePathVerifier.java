/*
 * Rejects any path in which VariableUtil detects a variable, using a literal message;
 * VariablePathAcceptor does the reverse and stops the chain for such paths.
 */
package com.zenlatix.ds.dp.share.adapter.tableau.verifier;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.var.VariableUtil;

/**
 * Verify that the file path doesn't have variables
 */
public class VariablePathVerifier extends FilePathVerifier {
    public VariablePathVerifier(String filePath) {
        super(filePath);
    }

    @Override
    public void verify() throws Exception {
        String filePath = getFilePath();
        if (VariableUtil.isVariableIncluded(filePath)) {
            throw new InvalidPropertyConfigurationException("the path includes a variable");
        }
    }
}
