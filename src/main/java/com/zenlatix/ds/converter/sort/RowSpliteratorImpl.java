/*
 * Merges several readers into one stream of rows. Each advance picks the reader whose current row
 * is smallest under the required-field comparator, takes that row, projects it to the output
 * columns and hands it on as a Row. Readers are removed from the shared collection once exhausted,
 * and iteration ends when none remain. The size starts as the sum of the readers' line counts and
 * drops by one per emitted row.
 */
package com.zenlatix.ds.converter.sort;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.converter.ConversionFailedException;
import com.zenlatix.ds.xmlfw.table.TableDataUtil;

import java.time.DateTimeException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Spliterator;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;

class RowSpliteratorImpl implements Spliterator<Row> {
	private final Collection<PeekingReader> readers;
	private final int[] outputColumnTypes;
	private final Comparator<PeekingReader> readerComparator;
	private final UnaryOperator<Object[]> extractor;
	private final Supplier<Stream<PeekingReader>> readerStreamSupplier;
	private final LoggingContext logger;
	private long size = 0L;

	RowSpliteratorImpl(Collection<PeekingReader> readers, int[] outputColumnTypes,
			Comparator<Object[]> requiredComparator, BiConsumer<Object[], Object[]> projectRequiredToOutput,
			LoggingContext logger) {
		this.readers = readers;
		this.outputColumnTypes = outputColumnTypes;
		this.readerComparator = (r1, r2) -> requiredComparator.compare(r1.getNextLine(), r2.getNextLine());
		this.extractor = obj -> {
			Object[] extracted = new Object[outputColumnTypes.length];
			projectRequiredToOutput.accept(obj, extracted);
			return extracted;
		};
		for (PeekingReader reader : readers) {
			size += reader.getLineCount();
		}
		this.logger = logger;
		// The setting decides whether the search for the smallest reader runs over a parallel
		// stream.
		this.readerStreamSupplier = SortSettings.isSortReadersInParallel() ? readers::parallelStream : readers::stream;
	}

	private Object[] nextRowData() {
		try {
			// find the reader whose next line comes first in sort order
			PeekingReader selected = readerStreamSupplier.get().min(readerComparator).get();
			Object[] data = selected.getNextLine();
			// The reader advances before removal, so an exhausted reader is not compared again on
			// the next call.
			if (!selected.readNextLine())
				readers.remove(selected);
			return data;
		} catch (NumberFormatException | ClassCastException | DateTimeException e) {
			throw new ConversionFailedException(Messages.getString("SortConverter.toConversionFailureMessage")); //$NON-NLS-1$
		}
	}

	@Override
	public Spliterator<Row> trySplit() {
		return null;
	}

	@Override
	public synchronized boolean tryAdvance(Consumer<? super Row> action) {
		// Interruption is checked between rows and aborts the merge.
		if (Thread.currentThread().isInterrupted()) {
			throw new RuntimeException(new InterruptedException());
		}
		if (readers.isEmpty())
			return false;
		Object[] extracted = extractor.apply(nextRowData());
		logger.debug(() -> "tryAdvance extracted: " + Arrays.toString(extracted));
		action.accept(TableDataUtil.fromObjects(extracted, outputColumnTypes));
		--size;
		return true;
	}

	@Override
	public long estimateSize() {
		return size;
	}

	@Override
	public int characteristics() {
		return ORDERED | SORTED | SIZED | IMMUTABLE;
	}
}
