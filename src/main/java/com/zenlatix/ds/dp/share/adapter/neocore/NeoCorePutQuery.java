package com.zenlatix.ds.dp.share.adapter.neocore;

/**
 * The write queries of a NeoCore server session, used by the put operations of each server version.
 */
public interface NeoCorePutQuery {
}
