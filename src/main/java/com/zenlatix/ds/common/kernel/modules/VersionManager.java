package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.version.ComponentInfoMap;

import java.util.Map;

/**
 * Versions of the installed components and the patches applied.
 */
public interface VersionManager {

    ComponentInfoMap loadComponentInfo();

    /**
     * Patch name to the date it was first loaded; null when no patch is installed.
     */
    Map<String, String> getPatchInfoMap();
}
