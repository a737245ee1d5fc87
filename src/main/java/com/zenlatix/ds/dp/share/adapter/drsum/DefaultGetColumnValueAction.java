package com.zenlatix.ds.dp.share.adapter.drsum;

/**
 * The default column value reader of the Dr.Sum resources.
 */
public class DefaultGetColumnValueAction implements Actions.GetColumnValue {
}
