/*
 * Reads from a DSFile by listing or streaming it; either call may throw IOException or
 * SQLException.
 */
package com.zenlatix.ds.thunderbus;

import com.zenlatix.ds.common.io.DSFile;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.List;

public interface FileSystemHandler {
    List listFiles(DSFile file) throws IOException, SQLException;

    InputStream getInputStream(DSFile file) throws IOException, SQLException;
}
