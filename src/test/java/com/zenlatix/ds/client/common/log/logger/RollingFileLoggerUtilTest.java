/*
 * Checks which file-size strings the logger utility accepts. An upper-case unit such as MB passes,
 * and so does 8589934591GB. A GB count one higher, a lower-case unit and a bare number are
 * refused.
 */
package com.zenlatix.ds.client.common.log.logger;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RollingFileLoggerUtilTest {

    @Test
    void checksSizeStrings() {
        assertTrue(RollingFileLoggerUtil.isValidFileSizeString("10MB"));
        assertTrue(RollingFileLoggerUtil.isValidFileSizeString("8589934591GB"));
        assertFalse(RollingFileLoggerUtil.isValidFileSizeString("8589934592GB"));
        assertFalse(RollingFileLoggerUtil.isValidFileSizeString("10kb"));
        assertFalse(RollingFileLoggerUtil.isValidFileSizeString("0"));
    }
}
