/*
 * Adapts table data to Spliterator<Row> and back, so rows can be streamed and split for parallel
 * work. A TableData is read by index ranges that halve on each split. A TableRowIterator is
 * wrapped as a plain Iterator of unknown size. The resulting spliterator is exposed as a
 * SpliterableTableData whose spliterator may be taken only once. An optional wrapper appends a
 * String id column to every row, and its comparator lets rows produced by split parts be put back
 * into encounter order.
 */
package com.zenlatix.ds.xmlfw.table;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.SpliterableTableData;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.common.xmlfw.table.TableRowList;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;

import java.io.InputStream;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.w3c.dom.Document;

public final class TableDataSpliterators {

	/**
	 * Ranges shorter than this many rows are not split further; the same value is published
	 * through getDefaultSplitThreshold.
	 */
	private static final int SPLIT_THRESHOLD = 1000;

	private TableDataSpliterators() {}

	/**
	 * <p> Returns a {@code SpliterableTableData} generated based on a
	 * {@link TableData}.
	 * </p>
	 */
	public static SpliterableTableData newSpliterableTableData(TableData table)
			throws Exception {

		Assert.notNull(table, "tableData");
		// A table that is already spliterable is returned as is rather than wrapped a second time.
		if (table instanceof SpliterableTableData) {
			return (SpliterableTableData) table;
		}
		// Covers rows 0 to getRowCount() by index; the no-op close handler comes from the
		// three-argument overload.
		Spliterator<Row> sp = new TableDataBasedSpliteratorImpl(table);
		return newSpliterableTableData(sp, table.getColumnTypes(), table.isLargeData());
	}

	/**
	 * <p> Returns a {@code Spliterator<Row>} generated based on a
	 * {@link TableData}.
	 * </p>
	 */
	public static Spliterator<Row> newTableRowSpliterator(TableData table)
			throws Exception {

		Assert.notNull(table, "tableData");
		if (table instanceof SpliterableTableData) {
			// If the table is a SpliterableTableDataImpl, this consumes its one-shot flag, and a
			// later spliterator or getTableRowIterator call on it throws DataAlreadyUsedException.
			return ((SpliterableTableData) table).spliterator();
		} else {
			return new TableDataBasedSpliteratorImpl(table);
		}
	}

	/**
	 * <p> Returns a {@code Spliterator<Row>} generated based on 
	 * a {@link TableRowIterator}. The {@code TableRowIterator} 
	 * does not support the function which moves the cursor but reads
	 * the first record again. Therefore, the returned 
	 * {@code Spliterator<Row>} does not support the function either.
	 * </p>
	 */
	public static Spliterator<Row> newTableRowSpliterator(
			TableRowIterator rowIterator) throws Exception {

		Assert.notNull(rowIterator, "rowIterator");
		// Goes through asIterator because Iterator methods cannot throw the checked exceptions a
		// TableRowIterator may raise.
		Iterator<Row> itr = asIterator(rowIterator);
		return new IteratorBasedSpliteratorImpl(itr);
	}

	/**
	 * <p> Returns a new {@code SpliterableTableData} which is composed
	 * of a {@code Spliterator<Row>}. A no-op close handler is applied.
	 * </p>
	 */
	public static SpliterableTableData newSpliterableTableData(
			Spliterator<Row> sp, int[] columnTypes) {

		return newSpliterableTableData(sp, columnTypes, false);
	}

	/**
	 * <p> Returns a new {@code SpliterableTableData} which is composed
	 * of a {@code Spliterator<Row>}. When the closing operations will be 
	 * applied to the returned data, the close handler will be executed. It
	 * is helpful when some operations need to be executed right before 
	 * closing the data.
	 * </p>
	 */
	public static SpliterableTableData newSpliterableTableData(
			Spliterator<Row> sp, int[] columnTypes, Runnable closeHandler) {

		return newSpliterableTableData(sp, columnTypes, false, closeHandler);
	}

	public static SpliterableTableData newSpliterableTableData(
			Spliterator<Row> sp, int[] columnTypes, boolean largeData) {

		// Empty lambda, so closing the result does nothing extra.
		return newSpliterableTableData(sp, columnTypes, largeData, () -> {
		});
	}

	public static SpliterableTableData newSpliterableTableData(
			Spliterator<Row> sp, int[] columnTypes, boolean largeData, Runnable closeHandler) {

		Assert.notNull(sp, "tableRowSpliterator");
		Assert.notNull(columnTypes, "ColumnTypes");
		Assert.notNull(closeHandler, "closeHandler");
		return new SpliterableTableDataImpl(sp, closeHandler, columnTypes, largeData);
	}

	public static Comparator<Object[]> getIndexedRowComparator() {
		// Sorts rows by their trailing id column, so rows must come from an indexed spliterator.
		return IndexedTableRowSpliteratorImpl.OBJ_ARRAY_COMPARATOR;
	}

	public static Spliterator<Row> newIndexedSpliterator(
			Spliterator<Row> spliterator) {
		// An indexed spliterator is not wrapped again, which would add a second id column.
		if (spliterator instanceof IndexedTableRowSpliteratorImpl)
			return spliterator;

		return new IndexedTableRowSpliteratorImpl(spliterator);
	}
	
	public static int getDefaultSplitThreshold() {
		return SPLIT_THRESHOLD;
	}

	private static Iterator<Row> asIterator(final TableRowIterator itr) {

		// RuntimeExceptions pass through unchanged; checked exceptions are wrapped in
		// RuntimeException with the original as cause.
		return new Iterator<Row>() {

			public boolean hasNext() {

				try {
					return itr.hasNext();
				} catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}

			public Row next() {

				try {
					return itr.next();
				} catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
	}

	/**
	 * Appends a String id column, spId + "_" + counter, after each source row's columns. Example:
	 * the root emits "_1"; after one split it continues as "1_2", and the split-off part emits
	 * "0_1", "0_2".
	 */
	static class IndexedTableRowSpliteratorImpl implements Spliterator<Row> {

		private static final String DELIM = "_";

		/**
		 * Splits each id at "_", compares the spliterator prefix as text and the counter as a
		 * number. Example: "0_2" precedes "0_10" because 2 < 10, and "0_9" precedes "1_1" because
		 * "0" < "1". Since an ORDERED spliterator hands off a prefix on split, prefix order
		 * follows encounter order.
		 */
		private static final Comparator<String> ROW_ID_COMPARATOR = (s1, s2) -> {
			String[] str1 = s1.split(DELIM);
			String[] str2 = s2.split(DELIM);
			int res;
			if ((res = str1[0].compareTo(str2[0])) != 0) {
				return res;
			}
			return Integer.compare(Integer.parseInt(str1[1]),
					Integer.parseInt(str2[1]));
		};

		private static final Comparator<Object[]> OBJ_ARRAY_COMPARATOR = (o1,
				o2) -> {
			// The id is always the last element, as added by tryAdvance.
			String s1 = (String) o1[o1.length - 1];
			String s2 = (String) o2[o2.length - 1];
			return ROW_ID_COMPARATOR.compare(s1, s2);
		};

		private Spliterator<Row> splitr;

		private String spId;

		/**
		 * Per-instance counter; a split-off part starts its own counter at zero while this one
		 * keeps counting.
		 */
		private final AtomicInteger rowId = new AtomicInteger();

		/**
		 * Scratch buffer filled by toQueue during one delegate advance and drained right after it,
		 * so it is empty between calls.
		 */
		private Queue<Column> columnQueue = new LinkedList<Column>();

		private Consumer<Row> toQueue = row -> {
			row.forEach(columnQueue::offer);
		};

		IndexedTableRowSpliteratorImpl(Spliterator<Row> splitr) {

			// Only this entry point checks ORDERED; split parts come from an already checked
			// delegate.
			if (!splitr.hasCharacteristics(Spliterator.ORDERED)) {
				throw new IllegalArgumentException(
						"Spliterator must be ORDERED to index its rows.");
			}
			this.splitr = splitr;
			this.spId = "";
		}

		private IndexedTableRowSpliteratorImpl(Spliterator<Row> splitr,
				String newId) {

			this.splitr = splitr;
			this.spId = newId;
		}

		@Override
		public boolean tryAdvance(Consumer<? super Row> action) {

			if (!splitr.tryAdvance(toQueue)) {
				return false;
			}
			// One slot more than the source row holds, for the id column.
			Column[] indexedCols = new Column[columnQueue.size() + 1];
			int i = 0;
			while (!columnQueue.isEmpty()) {
				indexedCols[i++] = columnQueue.poll();
			}
			indexedCols[i] = newIdColumn();
			action.accept(new Row(indexedCols));
			return true;
		}

		private Column newIdColumn() {

			Column idCol = new Column(TableDataTypeUtil.STRING);
			idCol.setData(nextRowId());
			return idCol;
		}

		private String nextRowId() {
			// incrementAndGet makes the first counter 1, giving "_1" for the root's first row.
			return spId + DELIM + rowId.incrementAndGet();
		}

		@Override
		public Spliterator<Row> trySplit() {

			// Returns null whenever the delegate cannot split, so ids are only created for real
			// splits.
			Spliterator<Row> newSplitr = splitr.trySplit();
			if (newSplitr != null)
				return new IndexedTableRowSpliteratorImpl(newSplitr,
						newSpliteratorId());
			return null;
		}

		// The split-off part gets this id plus "0", this one continues with "1"
		private String newSpliteratorId() {
			String ret = spId + "0";
			spId = spId + "1";
			return ret;
		}

		@Override
		public long estimateSize() {

			// The added column changes neither the row count nor the characteristics, so both are
			// taken from the delegate.
			return splitr.estimateSize();
		}

		@Override
		public int characteristics() {

			return splitr.characteristics();
		}

	}

	static class IteratorBasedSpliteratorImpl implements Spliterator<Row> {

		private final Spliterator<Row> sp;

		IteratorBasedSpliteratorImpl(Iterator<Row> itr) {
			// Neither SIZED nor SUBSIZED is set here, so the size is reported as unknown.
			Spliterator<Row> sp = Spliterators.spliteratorUnknownSize(itr,
					Spliterator.IMMUTABLE | Spliterator.ORDERED);
			this.sp = sp;
		}

		IteratorBasedSpliteratorImpl(Spliterator<Row> sp) {

			this.sp = sp;
		}

		@Override
		public boolean tryAdvance(Consumer<? super Row> action) {
			return sp.tryAdvance(action);
		}

		@Override
		public long estimateSize() {
			// Reports Long.MAX_VALUE whatever the delegate estimates, including in split-off
			// parts.
			return Long.MAX_VALUE;
		}

		@Override
		public int characteristics() {

			return sp.characteristics();
		}

		@Override
		public Spliterator<Row> trySplit() {
			Spliterator<Row> newSp = sp.trySplit();
			if (newSp != null) {
				return new IteratorBasedSpliteratorImpl(newSp);
			}
			return null;
		}

	}

	static class TableDataBasedSpliteratorImpl implements Spliterator<Row> {

		private final TableData table;

		/**
		 * Half-open range: fromRowIndex is the next row to read and toRowIndex is excluded.
		 */
		private int fromRowIndex;

		private int toRowIndex;

		TableDataBasedSpliteratorImpl(TableData table) throws Exception {

			this(table, 0, table.getRowCount());
		}

		private TableDataBasedSpliteratorImpl(TableData table,
				int fromRowIndex, int toRowIndex) {

			this.table = table;
			this.fromRowIndex = fromRowIndex;
			this.toRowIndex = toRowIndex;
		}

		public TableDataBasedSpliteratorImpl trySplit() {
			// Splits in half. Example: [0,3000) keeps [1500,3000) and returns [0,1500). A range of
			// 999 rows is not split.
			if (toRowIndex - fromRowIndex < SPLIT_THRESHOLD) {
				return null;
			}
			TableDataBasedSpliteratorImpl newSp = new TableDataBasedSpliteratorImpl(
					table, fromRowIndex, (fromRowIndex + toRowIndex) / 2);
			// This instance resumes at the midpoint, so the two ranges never overlap or leave a
			// gap.
			this.fromRowIndex = newSp.toRowIndex;
			return newSp;
		}

		@Override
		public boolean tryAdvance(Consumer<? super Row> action) {

			Row row;
			if (fromRowIndex < toRowIndex) {
				try {
					// Split parts share one table, so reads lock on it and getRow runs one call at
					// a time; the action runs outside the lock.
					synchronized (table) {
						row = table.getRow(fromRowIndex++);
					}
					action.accept(row);
					return true;
				} catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
			return false;
		}

		@Override
		public long estimateSize() {

			return toRowIndex - fromRowIndex;
		}

		@Override
		public int characteristics() {

			// SUBSIZED holds because every split yields exact index ranges whose sizes add up to
			// the parent's.
			return ORDERED | NONNULL | SIZED | SUBSIZED;
		}

	}

	static class TableRowIteratorImpl implements TableRowIterator {

		private final Iterator<Row> itr;

		private final Runnable closeHandler;

		TableRowIteratorImpl(Spliterator<Row> sp, Runnable closeHandler) {

			this.itr = Spliterators.iterator(sp);
			this.closeHandler = closeHandler;
		}

		public void reset() throws Exception {

		}

		public Row next() throws Exception {

			return itr.next();
		}

		public boolean hasNext() throws Exception {

			return itr.hasNext();
		}

		/**
		 * Runs the handler given to the SpliterableTableData this iterator came from.
		 */
		public void close() throws Exception {

			closeHandler.run();
		}

	}

	static class SpliterableTableDataImpl implements SpliterableTableData {

		private final int[] columnTypes;

		private final Spliterator<Row> sp;

		private final Runnable closeHandler;

		/**
		 * Set by the first spliterator call, or by a non-index getTableRowIterator call, since
		 * both hand out the same single-pass spliterator.
		 */
		private final AtomicBoolean usedFlag = new AtomicBoolean();

		private final boolean largeData;

		SpliterableTableDataImpl(Spliterator<Row> sp, Runnable closeHandler, int[] columnTypes, boolean largeData) {

			this.sp = sp;
			this.closeHandler = closeHandler;
			this.columnTypes = columnTypes;
			this.largeData = largeData;
		}

		public int[] getColumnTypes() {

			return columnTypes;
		}

		public TableRowIterator getTableRowIterator() throws Exception {

			// An index-backed source delegates to the underlying table, which can be read again,
			// so the one-shot flag is not used in that case.
			if (sp instanceof TableDataBasedSpliteratorImpl) {
				return ((TableDataBasedSpliteratorImpl) sp).table
						.getTableRowIterator();
			} else {
				checkAlreadyUsed();
				return new TableRowIteratorImpl(sp, closeHandler);
			}
		}

		public TableRowList getTableRowList() throws Exception {

			if (sp instanceof TableDataBasedSpliteratorImpl) {
				return ((TableDataBasedSpliteratorImpl) sp).table
						.getTableRowList();
			} else {
				throw new UnsupportedOperationException();
			}
		}

		public Row getRow(int index) throws Exception {

			if (sp instanceof TableDataBasedSpliteratorImpl) {
				return ((TableDataBasedSpliteratorImpl) sp).table.getRow(index);
			} else {
				throw new UnsupportedOperationException();
			}
		}

		public int getRowCount() {

			// For the table-based spliterator the estimate is toRowIndex - fromRowIndex, so after
			// rows are consumed this reports only the remaining count.
			if (!sp.hasCharacteristics(Spliterator.SIZED)) {
				throw new UnsupportedOperationException();
			}
			long size = sp.estimateSize();
			// Guards the narrowing cast below, which would otherwise wrap a size above
			// Integer.MAX_VALUE into a wrong or negative count.
			if (size > Integer.MAX_VALUE) {
				throw new UnsupportedOperationException("Size is too large to fit in integer: " + size);
			}
			return (int) size;
		}

		public XmlParser getXmlParser() throws Exception {

			return TableDataUtil.getXmlParser(this);
		}

		/**
		 * Built on the first getXmlDocument call and reused afterwards.
		 */
		private Document document = null;

		public Document getXmlDocument() throws Exception {
			if (document == null) {
				document = TableDataUtil.toDocument(this);
			}
			return document;
		}

		public InputStream getXmlInputStream() throws Exception {

			return TableDataUtil.getInputStream(this);
		}

		public void dump(String targetPath) throws Exception {

			throw new UnsupportedOperationException();
		}

		public Spliterator<Row> spliterator() {

			// The first call returns the spliterator; any later call throws, because it is
			// single-pass.
			checkAlreadyUsed();
			return sp;
		}

		public void close() {

			// Each call runs the handler again; nothing records that close already happened.
			this.closeHandler.run();
		}

		private void checkAlreadyUsed() {

			// compareAndSet lets only one of several concurrent callers pass.
			if (!usedFlag.compareAndSet(false, true)) {
				throw new DataAlreadyUsedException();
			}
		}

		@Override
		public boolean isLargeData() {

			return largeData;
		}
	}
}
