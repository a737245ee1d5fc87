package com.zenlatix.ds.dp.share.adapter.drsum;

/**
 * The default precision converter of the Dr.Sum resources.
 */
public class DefaultConvertPrecisionAction implements Actions.ConvertPrecision {
}
