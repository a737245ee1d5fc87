package com.zenlatix.ds.dp.share.adapter.drsum;

/**
 * The default precision converter of table creation of the Dr.Sum resources.
 */
public class CreateTableConvertPrecisionAction implements Actions.ConvertPrecision {
}
