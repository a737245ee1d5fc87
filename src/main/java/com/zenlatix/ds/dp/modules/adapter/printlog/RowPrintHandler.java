/*
 * Receives one table row with the 0-based column indices to print from it.
 */
package com.zenlatix.ds.dp.modules.adapter.printlog;

import com.zenlatix.ds.common.xmlfw.table.Row;

interface RowPrintHandler {

	void row(Row row, int[] columnNumbers);

}
