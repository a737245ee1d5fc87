/*
 * Declares the resource key for the missing environment-file message.
 */
package com.zenlatix.ds.kernel.modules.mgr.logging;

import com.zenlatix.ds.common.fw.log.ResourceKey;

interface LocalKeys {
    public static final ResourceKey ENV_FILE_NOT_FOUND = new ResourceKey("env.file.not.found");
}
