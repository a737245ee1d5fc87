package com.zenlatix.ds.common.xmlfw.table;

import java.util.Spliterator;

/**
 * Table data that also hands out its rows as a {@link Spliterator}, for parallel streams; closing
 * it releases what the rows are read from.
 */
public interface SpliterableTableData extends TableData, AutoCloseable {

	Spliterator<Row> spliterator();
}
