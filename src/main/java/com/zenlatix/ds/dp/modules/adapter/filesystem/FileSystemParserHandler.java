package com.zenlatix.ds.dp.modules.adapter.filesystem;

import java.io.InputStream;

/**
 * Receives the entries FileSystemParser walks: the whole walk sits between startOfFileSystem and
 * endOfFileSystem, and every directory or file start is followed by its end.
 */
interface FileSystemParserHandler {

    void startOfFileSystem() throws Exception;

    void endOfFileSystem() throws Exception;

    void startOfDirectory(String name, String path) throws Exception;

    void endOfDirectory() throws Exception;

    /** A file reported without its contents (structure mode). */
    void startOfFile(String name, String path) throws Exception;

    /** A file with its contents; the stream is closed by the parser after endOfFile. */
    void startOfFile(String name, String path, InputStream is) throws Exception;

    void endOfFile() throws Exception;
}
