package com.zenlatix.ds.dp.share.adapter.drsum;

/**
 * The default precision adder of the Dr.Sum resources.
 */
public class DefaultAddEnablePrecision implements Actions.AddEnablePrecision {
}
