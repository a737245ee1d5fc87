/*
 * Wraps an operation context and its configuration so the file operations can read their settings
 * through typed getters instead of raw keys. Every getter looks its key up in the configuration on
 * each call, with no caching, so a changed value shows up on the next read. The list and
 * make-directory factories each build one per created operation and pass it on, where the
 * operation, the XML handler and the parser share it for settings and the log.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

class FileOperationContext {

    private final OperationContext ctx;

    private final OperationConfiguration conf;

    /**
     * Private, so instances come only from newInstance; both references are stored as given,
     * without null checks.
     */
    private FileOperationContext(final OperationContext ctx, final OperationConfiguration conf) {
        this.ctx = ctx;
        this.conf = conf;
    }

    static FileOperationContext newInstance(final OperationContext ctx, final OperationConfiguration conf) {
        return new FileOperationContext(ctx, conf);
    }

    String getDirectoryPath() {
        return conf.getValue("DIRECTORY_PATH").toString(); //$NON-NLS-1$
    }

    boolean isSorted() {
        return conf.getValue("SORT").toBoolean(); //$NON-NLS-1$
    }

    boolean isAscendingSort() {
        final String key = conf.getValue("SORT_ORDER").toString(); //$NON-NLS-1$
        return SortOrderItems.isAscending(key);
    }

    String getDirectoryDestinationPath() {
        return conf.getValue("DIRECTORY_DESTINATION_PATH").toString(); //$NON-NLS-1$
    }

    String getDirectoryName() {
        return conf.getValue("DIRECTORY_NAME").toString(); //$NON-NLS-1$
    }

    boolean isCreatedParentDirectory() {
        return conf.getValue("CREATE_PARENT_DIRECTORY").toBoolean(); //$NON-NLS-1$
    }

    String getFilePath() {
        return conf.getValue("FILE_PATH").toString(); //$NON-NLS-1$
    }

    boolean isDistinguishedCase() {
        return conf.getValue("DISTINGUISH_CASE").toBoolean(); //$NON-NLS-1$
    }

    OperationContext getOperationContext() {
        return ctx;
    }

    OperationConfiguration getOperationConfiguration() {
        return conf;
    }

    LoggingContext getLog() {
        return getOperationContext().log();
    }

    /**
     * Unlike the other flags, this one passes true to toBoolean; when the result is true,
     * MakeDirectoryOperation fails on an existing directory instead of only logging it.
     */
    boolean isExsistOnError() {
        return conf.getValue("MKDIR_EXIST_ON_ERROR").toBoolean(true); //$NON-NLS-1$
    }

}
