package com.zenlatix.ds.kernel.share.modules;

/**
 * Marks the node that takes part in a server cluster.
 */
public interface DataSpiderClusterListener {
}
