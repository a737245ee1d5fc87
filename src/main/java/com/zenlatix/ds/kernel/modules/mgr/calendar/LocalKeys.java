/*
 * Resource keys for the calendar manager's log messages: directory not found, and the start,
 * failure and success of loading a calendar file. LocalStrings maps each key to its text.
 */
package com.zenlatix.ds.kernel.modules.mgr.calendar;

import com.zenlatix.ds.common.fw.log.ResourceKey;

interface LocalKeys {

    public static final ResourceKey CALENDAR_DIR_NOT_FOUND = new ResourceKey(
                    "calendar.dir.not.found");

    public static final ResourceKey CALENDAR_FILE_LOAD_START = new ResourceKey(
                    "calendar.file.load.start");
    public static final ResourceKey CALENDAR_FILE_LOAD_FAILED = new ResourceKey(
                    "calendar.file.load.failed");
    public static final ResourceKey CALENDAR_FILE_LOAD_SUCCEEDED = new ResourceKey(
                    "calendar.file.load.succeeded");
    
}
