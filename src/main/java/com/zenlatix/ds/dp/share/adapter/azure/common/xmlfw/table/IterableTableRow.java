package com.zenlatix.ds.dp.share.adapter.azure.common.xmlfw.table;

import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.io.Closeable;
import java.util.Iterator;

/**
 * Lets a for-each loop read table rows. Checked exceptions become IterableTableRowException;
 * throwCause recovers the original.
 */
public class IterableTableRow implements Iterable<Row>, Closeable {

	/**
	 * Every iterator() call shares this one cursor, so the rows can be read only once.
	 */
	private final TableRowIterator itr;

	public IterableTableRow(Object data) throws IterableTableRowException {
		try {
			// Any failure to create the iterator is wrapped as well.
			this.itr = DataParserFactory.newTableRowIterator(data);
		} catch (Exception e) {
			throw new IterableTableRowException(e);
		}
	}

	@Override
	public Iterator<Row> iterator() {
		return new Iterator<Row>() {
			@Override
			public boolean hasNext() {
				try {
					return itr.hasNext();
				} catch (Exception e) {
					throw new IterableTableRowException(e);
				}
			}

			@Override
			public Row next() {
				try {
					return itr.next();
				} catch (Exception e) {
					throw new IterableTableRowException(e);
				}
			}

			@Override
			public void remove() {
				// Rows cannot be removed.
				throw new UnsupportedOperationException();
			}
		};
	}

	@Override
	public void close() throws IterableTableRowException {
		try {
			this.itr.close();
		} catch (Exception e) {
			throw new IterableTableRowException(e);
		}
	}

}
