package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.auth.DataSpiderSecurityException;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

/**
 * Information on the server's virtual machine and housekeeping of its folders.
 */
public interface SystemManager {

    String getVMID();

    Locale getLocale();

    int getAvailableProcessors();

    long getMaxMemory();

    long getTotalMemory();

    long getFreeMemory();

    Properties getProperties();

    void runGC();

    int getThreadCount();

    String getThreadInfo() throws IOException;

    /**
     * Empties the temporary folder; root only.
     */
    void deleteTmpDir() throws DataSpiderSecurityException, IOException;
}
