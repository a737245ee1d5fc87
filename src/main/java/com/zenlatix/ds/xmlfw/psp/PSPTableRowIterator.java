package com.zenlatix.ds.xmlfw.psp;

import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;

/**
 * Row iterator of PSP (pipelined) table data, which can look at the first row before it is read.
 */
public interface PSPTableRowIterator extends TableRowIterator {

    /** A copy of the first row of the next block, without consuming it. */
    Row referFirstRow() throws Exception;
}
