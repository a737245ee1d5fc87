/*
 * Reserves a temporary file path in the local temp directory, named by a generated ID plus the
 * given extension. copyFrom creates the file, copyTo reads it out and close deletes it, which
 * suits try-with-resources.
 */
package com.zenlatix.ds.dp.share.adapter.tableau;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LocalSystem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Manage a temporary file, including deleting the temporary file
 */
public class TmpFileManager implements AutoCloseable {
    private Path tmpFilePath;


    public TmpFileManager(FileExtension extension) {
        Assert.notNull(extension, "file extension");
        String fileName = GID.nextID() + extension.getExtensionWithDot();
        tmpFilePath = Paths.get(LocalSystem.getTmpDir(), fileName);
    }

    public Path getTmpFilePath() {
        return tmpFilePath;
    }


    public void copyFrom(InputStream is) throws IOException {
        // Closing the buffered wrapper also closes the caller's stream; Files.copy without options
        // throws FileAlreadyExistsException if the file already exists, for example on a second
        // call.
        try (BufferedInputStream bis = new BufferedInputStream(is)) {
            Files.copy(bis, tmpFilePath);
        }
    }

    public void copyTo(OutputStream os) throws IOException {
        // The caller's output stream is closed when this wrapper closes.
        try (BufferedOutputStream bos = new BufferedOutputStream(os)) {
            Files.copy(tmpFilePath, bos);
        }
    }

    @Override
    public void close() throws IOException {
        Files.deleteIfExists(tmpFilePath);
    }
}
