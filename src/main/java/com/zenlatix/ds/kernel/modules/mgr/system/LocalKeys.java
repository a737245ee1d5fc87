/*
 * Holds the resource key naming the temporary-directory delete operation message.
 */
package com.zenlatix.ds.kernel.modules.mgr.system;

import com.zenlatix.ds.common.fw.log.ResourceKey;

interface LocalKeys {

	public static final ResourceKey OPERATION_DELETE_TMP_DIR = 
		new ResourceKey("operation.delete.tmp.dir");
}
