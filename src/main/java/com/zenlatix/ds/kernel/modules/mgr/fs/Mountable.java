package com.zenlatix.ds.kernel.modules.mgr.fs;

import java.util.Set;

/**
 * A node of the mount tree: a file system manager, or a directory that only leads to mounts below
 * it. Entries are named by path names below the node.
 */
interface Mountable {

    boolean isManager();

    Mountable getEntryFor(String name);

    void putEntryFor(String[] path, Mountable mountable);

    Set keySet();

    boolean isEmpty();

    Mountable removeEntryFor(String[] path);
}
