package com.zenlatix.ds.dp.modules.adapter.filesystem;

/**
 * A setting of the adapter: its key, its display description and whether it must be given.
 */
public interface PropertyKey {

    String getName();

    String getDescription();

    boolean isRequired();
}
