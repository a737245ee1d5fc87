/*
 * Declares a module component that names itself, tests a WebDAV connection and supplies a file
 * system worker for a given folder, directory and user.
 */
package com.zenlatix.ds.thunderbus;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.ModuleComponent;

import java.io.IOException;

public interface ThunderbusManager extends ModuleComponent {

    String getProductName();

    String getMountDirName();

    String getMountDirPath();

    /**
     * May throw any Exception, not only IOException.
     */
    void connectTest(WebdavConnectionInfo connectionInfo) throws Exception;

    ThunderbusFileSystemWorker getWorker(long folderId, FilePath workingDirectory, String user, DSFile globalFile,
            boolean devmode, boolean isWebdav, boolean terminal) throws IOException;

    String getResourceName();

    boolean isEnabled();
}
