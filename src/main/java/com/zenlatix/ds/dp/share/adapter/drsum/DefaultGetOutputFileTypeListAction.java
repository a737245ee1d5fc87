package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.spi.constraint.Item;

/**
 * The download file types of the reporting server: CSV and EXCEL.
 */
public class DefaultGetOutputFileTypeListAction implements Actions.GetOutputFileTypeList {

	public Item[] run() throws Exception {
		return new Item[] { new Item("CSV"), new Item("EXCEL") }; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
