package com.zenlatix.ds.dp.share.adapter.tableau.verifier;

import com.zenlatix.ds.common.kernel.modules.FileManager;

/**
 * An abstract class for file path verifiers that have a file manager
 */
public abstract class FileManagerPathVerifier extends FilePathVerifier {
    /**
     * Subclasses query this FileManager each time verify runs.
     */
    private final FileManager fileManager;

    public FileManagerPathVerifier(String filePath, FileManager fileManager) {
        super(filePath);
        this.fileManager = fileManager;
    }

    protected FileManager getFileManager() {
        return fileManager;
    }
}
