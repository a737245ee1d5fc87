package com.zenlatix.ds.kernel.share.datelog;

import java.io.File;

/**
 * What a {@link DateRollupLogManager} needs from its owner: the logs folder, a hook for the change
 * of day and a place to report.
 */
public interface LogWorker {

    /** Called before old date folders are removed. */
    void gcStart();

    File getLogDir();

    /** Called once today's folder exists, at start and at each change of day. */
    void nextDay(File todaysDir);

    void debug(String msg);

    void info(String msg);

    void warn(String msg, Throwable t);
}
