/*
 * Offers exactly three output file types, in this order: CSV, EXCEL and PDF.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.spi.constraint.Item;

public class DrsumRS24GetOutputFileTypeListAction extends DefaultGetOutputFileTypeListAction {

    @Override
    public Item[] run() throws Exception {
    	return new Item[] { new Item("CSV"), new Item("EXCEL"), new Item("PDF") };
    }

}
