/*
 * Extends the shared CSV configuration keys with those a read operation adds: a read group holding
 * the skip-first-line and start-line-number settings, and a parallel group holding its enable
 * flag.
 */
package com.zenlatix.ds.dp.share.adapter.csv.common;

public class CSVGetOperationConfigurationKeys extends
        CSVOperationConfigurationKeys {
    /**
     * These are package-private, non-final instance fields, so each getter returns whatever value
     * its field currently holds.
     */
    String DEFAULT_KEY_GROUP_READ = "GROUP_READ";
    String DEFAULT_KEY_SKIP_FIRST_LINE = "SKIP_FIRST_LINE";
    String DEFAULT_KEY_START_LINE_NUMBER = "START_LINE_NUMBER";

    String DEFAULT_KEY_GROUP_PARALLEL = "GROUP_PARALLEL";
    String DEFAULT_KEY_ENABLE_PARALLEL = "ENABLE_PARALLEL";

    public String getReadGroupKey() {
        return DEFAULT_KEY_GROUP_READ;
    }

    public String getSkipFirstLineKey() {
        return DEFAULT_KEY_SKIP_FIRST_LINE;
    }

    public String getStartLineNumberKey() {
        return DEFAULT_KEY_START_LINE_NUMBER;
    }

    public String getParallelGroupKey() {
        return DEFAULT_KEY_GROUP_PARALLEL;
    }

    public String getEnableParallelKey() {
        return DEFAULT_KEY_ENABLE_PARALLEL;
    }

}
