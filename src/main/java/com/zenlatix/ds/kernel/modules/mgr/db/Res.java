/*
 * Holds two loggers of the database manager and a text lookup. The main logger resolves keys
 * against the LocalStrings bundle. A separate query logger is created without a bundle.
 */
package com.zenlatix.ds.kernel.modules.mgr.db;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Loggers and texts of the database manager.
 */
final class Res implements LocalKeys {

    private static final String BUNDLE = LocalStrings.class.getName();

    private static final LogAPI LOG = ResourceManager.getInstance().createLogAPI("dataspider.db", BUNDLE);

    private static final LogAPI QUERY = ResourceManager.getInstance().createLogAPI("dataspider.db.query");

    private Res() {
    }

    static LogAPI log() {
        return LOG;
    }

    static LogAPI query() {
        return QUERY;
    }

    /**
     * Formats the text for key from the same bundle as the main logger, filling in args.
     */
    static String getString(ResourceKey key, Object... args) {
        return ResourceManager.getString(BUNDLE, key, args);
    }
}
