/*
 * Declares a single callback that acts on one config element and may fail with PlugInException or
 * IOException.
 */
package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ConfigElement;

import java.io.IOException;

interface ConfigElementProcessor {
    void process(final ConfigElement elem) throws PlugInException, IOException;
}
