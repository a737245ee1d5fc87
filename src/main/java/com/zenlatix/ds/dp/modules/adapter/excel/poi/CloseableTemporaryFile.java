package com.zenlatix.ds.dp.modules.adapter.excel.poi;

import java.io.File;

/**
 * A temporary file that is deleted when closed.
 *
 */
final class CloseableTemporaryFile implements AutoCloseable {
    private final File file;

    CloseableTemporaryFile(File file) {
        this.file = file;
    }

    /**
     * @return the temporary file
     */
    File getFile() {
        return file;
    }

    @Override
    public void close() {
        file.delete();
    }
}
