package com.zenlatix.ds.common.version;

import java.io.Serializable;

/**
 * An installed component: the jar it comes in.
 */
public class ComponentInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final JarInfo jarInfo;

    public ComponentInfo(JarInfo jarInfo) {
        this.jarInfo = jarInfo;
    }

    public JarInfo getJarInfo() {
        return jarInfo;
    }
}
