package com.zenlatix.ds.kernel.modules.mgr.fs;

/**
 * A file system that hands every operation to another one.
 */
interface DataSpiderFileSystemWrapper {

    DataSpiderFileSystem getWrapped();
}
