package com.zenlatix.ds.dp.share.adapter.drsum;

/**
 * The default precision-enabled type check of the Dr.Sum resources.
 */
public class DefaultIsPrecisionEnabledType implements Actions.IsPrecisionEnabledType {
}
