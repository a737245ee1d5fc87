package com.zenlatix.ds.dp.share.adapter.tableau.verifier;

/**
 * An abstract class for each verifier which validates that a file path is valid for a particular situation.
 */
public abstract class FilePathVerifier implements Verifier {
    /**
     * Each verifier checks the one path fixed at construction.
     */
    private final String filePath;

    public FilePathVerifier(String filePath) {
        this.filePath = filePath;
    }

    protected String getFilePath() {
        return filePath;
    }
}
