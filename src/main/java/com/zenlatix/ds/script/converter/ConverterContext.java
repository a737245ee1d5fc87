package com.zenlatix.ds.script.converter;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.concurrent.ConcurrentExecutor;
import com.zenlatix.ds.common.kernel.modules.FileManager;

/**
 * What a running converter gets from the script: its log, the DataSpider file system for its
 * temporary files, and an executor for reading its input on several threads.
 */
public interface ConverterContext {

    LoggingContext log();

    FileManager getFileManager();

    ConcurrentExecutor getConcurrentExecutor();
}
