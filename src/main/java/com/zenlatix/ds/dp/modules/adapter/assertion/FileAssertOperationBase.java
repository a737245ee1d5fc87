/*
 * Base for file assertion operations that keeps the configuration and context and fetches the
 * FileManager proxy once at construction, so subclasses use fm directly. checkFile is the shared
 * precondition run before a file is opened.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.io.FileIsDirectoryException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.FileNotFoundException;

abstract class FileAssertOperationBase implements Operation {

    protected final OperationContext context;
    protected final OperationConfiguration conf;
    protected final FileManager fm;

    public FileAssertOperationBase(OperationConfiguration conf,
            OperationContext context) throws Exception {
        this.context = context;
        this.conf = conf;

        fm = context.getProxy(FileManager.class);
    }

    /**
     * Throws on a blank path, a missing file or a directory, checked in that order; a null path
     * throws NullPointerException from trim.
     */
    protected void checkFile(String filePath) throws Exception {
        if (filePath.trim().isEmpty()) {
            throw new InvalidPropertyConfigurationException(
                    Messages.getString("AssertionAdapter.error.file.is.empty"));
        }

        if (!fm.exists(filePath)) {
            throw new FileNotFoundException(
                    Messages.getString("AssertionAdapter.error.file.notfound", filePath));
        } else if (fm.isDirectory(filePath)) {
            throw new FileIsDirectoryException(
                    Messages.getString("AssertionAdapter.error.file.is.directory", filePath));
        }
    }
}
