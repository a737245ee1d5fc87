/*
 * Declares the resource key for the tmp-directory deletion message, which LocalStrings maps to
 * text.
 */
package com.zenlatix.ds.kernel.modules.mgr.version;

import com.zenlatix.ds.common.fw.log.ResourceKey;

interface LocalKeys {

    ResourceKey OPERATION_DELETE_TMP_DIR = new ResourceKey("operation.delete.tmp.dir");
}
