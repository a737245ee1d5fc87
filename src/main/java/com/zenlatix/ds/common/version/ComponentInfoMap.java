package com.zenlatix.ds.common.version;

import java.util.TreeMap;

/**
 * The installed components by jar path, in path order.
 */
public class ComponentInfoMap extends TreeMap<String, ComponentInfo> {

    private static final long serialVersionUID = 1L;
}
