/*
 * Declares the resource key that names the message for a missing projects file.
 */
package com.zenlatix.ds.kernel.modules.mgr.pr;

import com.zenlatix.ds.common.fw.log.ResourceKey;

interface LocalKeys {

    public static final ResourceKey PROJECTS_FILE_NOT_FOUND   = new ResourceKey("projects.file.not.found");


}
