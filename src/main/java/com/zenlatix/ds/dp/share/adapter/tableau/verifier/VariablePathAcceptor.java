package com.zenlatix.ds.dp.share.adapter.tableau.verifier;

import com.zenlatix.ds.common.fw.var.VariableUtil;

/**
 * If there is a variable in the file path, accept it and don't verify any further
 */
public class VariablePathAcceptor extends FilePathVerifier {
    public VariablePathAcceptor(String filePath) {
        super(filePath);
    }

    @Override
    public void verify() throws Exception {
        // do nothing
    }

    @Override
    public boolean stop() {
        String filePath = getFilePath();
        return VariableUtil.isVariableIncluded(filePath);
    }
}
