package com.zenlatix.ds.dp.modules.adapter.excel.poi;

import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.sql.SQLException;

import org.apache.commons.io.IOUtils;

/**
 * ExcelPOITemporaryFileUtil
 *
 */
final class ExcelPOITemporaryFileUtil {
    private static final String TEMPORARY_DIRECTORY_NAME = "ooxml_temp";
    private static final File OOXML_TEMPORARY_DIRECTORY_PATH = new File(LocalSystem.getTmpDir(), TEMPORARY_DIRECTORY_NAME );

    static {
        // Created once when the class loads, so temporary files normally land in an existing
        // directory.
        OOXML_TEMPORARY_DIRECTORY_PATH.mkdirs();
    }

    /**
     * @param fm a {@link FileManager}
     * @param filePath a file path
     * @return file copied from filePath to temporary file
     * @throws IOException if copy fails
     * @throws GeneralSecurityException general security exception
     * @throws SQLException
     */
    static CloseableTemporaryFile newTemporaryFile(FileManager fm, String filePath)
            throws IOException, GeneralSecurityException, SQLException {
        // Only the name is chosen here. The file itself appears when the copy opens it for
        // writing.
        File tmp = newTemporaryFile();
        try {
            try (InputStream in = fm.getInputStream(filePath);
                    OutputStream out = new FileOutputStream(tmp)) {
                IOUtils.copy(in, out);
            }
        } catch (Exception e) {
            tmp.delete();
            throw e;
        }
        // The caller owns the returned wrapper and must close it to release the copy.
        return new CloseableTemporaryFile(tmp);
    }

    /**
     * @return new temporary file
     */
    static File newTemporaryFile() {
        return new File(OOXML_TEMPORARY_DIRECTORY_PATH, generateTempFileName());
    }

    /**
     * @return generated temporary filename
     */
    private static String generateTempFileName() {
        // Gives names such as "ooxml_<id>.tmp"; GID.nextID keeps concurrent transactions from
        // sharing a file.
        return "ooxml_" + GID.nextID() + ".tmp";
    }

}
