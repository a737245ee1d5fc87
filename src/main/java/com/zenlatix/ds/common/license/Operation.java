package com.zenlatix.ds.common.license;

/**
 * An operation that a licensed component may run.
 */
public interface Operation extends java.io.Serializable {

    String getName();
}
