/*
 * Sorts the rows of the main input table by the configured keys, using in-memory priority queues
 * that spill to temporary files. Each incoming row is checked, reduced to its required fields and
 * offered round-robin to one of several queues; a queue that reaches the size limit is drained in
 * sort order into a numbered file bucket. After input ends, the queues that never filled are kept
 * in memory as readers too. Every reader and the comparator then go to RowSpliteratorImpl, which
 * produces the output table. validateConfiguration must run before the other hooks, and
 * preInputDataToIntermediateData before any row is consumed.
 */
package com.zenlatix.ds.converter.sort;

import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.converter.AbstractConverter;
import com.zenlatix.ds.converter.ConversionUtil;
import com.zenlatix.ds.converter.bucket.BasicFileBucket;
import com.zenlatix.ds.converter.bucket.IntermediateBucket;
import com.zenlatix.ds.script.converter.ConverterConfiguration;
import com.zenlatix.ds.script.converter.ConverterContext;
import com.zenlatix.ds.xmlfw.table.TableDataSpliterators;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.Queue;
import java.util.Spliterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntSupplier;

public class SortConverter extends AbstractConverter {

	private SortConfiguration sortConfig;
	/**
	 * Maps a queue index to its current queue. An entry is removed when its queue is flushed, so
	 * the next row for that index starts a fresh queue. It is concurrent because rows may be
	 * consumed on several threads.
	 */
	private Map<Integer, Queue<Object[]>> queueMap;
	/**
	 * Holds one reader per flushed file plus one per leftover queue. The flush handler adds to it
	 * from consumer threads.
	 */
	private Collection<PeekingReader> readers;

	public SortConverter(ConverterConfiguration config, ConverterContext context) throws Exception {
		super(config, context);
	}

	@Override
	protected void conversionStart() {
		log().finfo(() -> Messages.getString("SortConverter.conversionStart")); //$NON-NLS-1$
	}

	@Override
	protected void validateInputData(Map inputData) throws Exception {
		checkInputData("main_data", inputData);
	}

	@Override
	protected int getThreadCount() {
		return SortSettings.getThreadCount();
	}

	@Override
	protected void validateConfiguration(ConverterConfiguration config) throws Exception {
		// Every later hook reads sortConfig, so this must be the first step.
		sortConfig = new SortConfiguration(config);
		// Verbose logs
		log().finfo(
				() -> Messages.getString("SortConverter.validateConfiguration.preserveOrder", sortConfig.isKeepOrder()));
		log().finfo(() -> Messages.getString("SortConverter.validateConfiguration.inputColumns.count",
				sortConfig.getInputColumnCount()));
		log().finest(() -> Messages.getString("SortConverter.validateConfiguration.inputColumns.detail",
				ConversionUtil.dumpInputDataColumns(sortConfig.getInputColumns())));
		log().finfo(() -> Messages.getString("SortConverter.validateConfiguration.keyConfig.count",
				sortConfig.getSortKeys().size()));
		log().finest(() -> Messages.getString("SortConverter.validateConfiguration.keyConfig.detail",
				ConversionUtil.dumpList(sortConfig.getSortKeys(), k -> String.valueOf(k.getColumn() + 1))));
		log().finfo(() -> Messages.getString("SortConverter.validateConfiguration.outputConfig.count",
				sortConfig.getOutputColumnCount()));
		log().finest(() -> Messages.getString("SortConverter.validateConfiguration.outputConfig.detail",
				ConversionUtil.dumpList(sortConfig.getOutputColumns(), o -> String.valueOf(o.getSource() + 1))));
		log().finfo(() -> Messages.getString("SortConverter.validateConfiguration.outputColumns.types",
				ConversionUtil.dumpTypeArray(sortConfig.getOutputColumnTypes())));
		log().finfo(() -> Messages.getString("SortConverter.validateConfiguration.requiredColumns.count",
				sortConfig.getRequiredColumnIndices().size()));
	}

	@Override
	protected void preInputDataToIntermediateData() throws Exception {
		queueMap = new ConcurrentHashMap<>();
		readers = new ConcurrentLinkedQueue<>();
	}

	@Override
	protected Spliterator<Row> inputDataRowSpliterator(TableData inputTableData) throws Exception {
		Spliterator<Row> splitr = TableDataSpliterators.newTableRowSpliterator(inputTableData);
		// With keepOrder the rows are wrapped in an indexed spliterator; the saver then reserves
		// one extra column for each stored row.
		if (sortConfig.isKeepOrder()) {
			splitr = TableDataSpliterators.newIndexedSpliterator(splitr);
		}
		return splitr;
	}

	@Override
	protected Consumer<? super Row> inputDataRowConsumer(String inputKey) throws Exception {
		final int threshold = SortSettings.getSortingQueueSizeLimit();
		final int queueCount = SortSettings.getSortingQueueCount();
		log().debug(() -> Messages.getString("SortSettings.queueCount", queueCount)); //$NON-NLS-1$
		log().debug(() -> Messages.getString("SortSettings.queueSizeLimit", threshold)); //$NON-NLS-1$

		AtomicInteger indexCounter = new AtomicInteger(0);
		// Assigns queues round-robin: with queueCount 3, successive rows go to queues 0, 1, 2, 0,
		// 1, and so on.
		IntSupplier queueIndexSupplier = () -> indexCounter.getAndIncrement() % queueCount;
		AtomicInteger fileCount = new AtomicInteger(0);
		// The saver is shared by every row of this input, and fileCount numbers the files from 1
		// upward.
		SortedQueueSaver saver = new SortedQueueSaver(getTempFolderAgent(), sortConfig.isKeepOrder(),
				sortConfig.getRequiredColumnIndices().size());
		// Checked exceptions are wrapped because a Consumer cannot throw them; runtime exceptions
		// pass through unchanged.
		Consumer<Queue<Object[]>> queueHandler = q -> {
			try {
				// The size is read before saving, because saveToFile polls the queue until it is
				// empty.
				int lineCount = q.size();
				IntermediateBucket bucket = saver.saveToFile(q, fileCount.incrementAndGet());
				log().debug(() -> "Save queue to intermediate file: queue.size()=" + lineCount + ", file=" + bucket.getName());
				readers.add(new BucketPeekingReader(bucket, lineCount));
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		};
		Function<Row, Object[]> rowToRequired = SortActionCreator.rowToRequired(sortConfig);
		Consumer<Row> rowDataChecker = SortActionCreator.rowDataChecker(sortConfig, log());
		Comparator<Object[]> requiredComparator = SortActionCreator.requiredComparator(sortConfig);
		return tableRow -> {
			rowDataChecker.accept(tableRow);
			Object[] required = rowToRequired.apply(tableRow);
			int idx = queueIndexSupplier.getAsInt();
			// Created lazily per index. The comparator makes polling return rows in sort order.
			// The row is offered while the map entry is held, so it never lands in a queue already removed.
			Queue<Object[]> queue = queueMap.compute(idx, (k, q) -> {
				Queue<Object[]> target = q != null ? q : new PriorityBlockingQueue<>(threshold, requiredComparator);
				target.offer(required);
				return target;
			});
			log().debug(() -> "Offer required fields to queue[" + idx + "]: " + Arrays.toString(required));
			// The two-argument remove succeeds only while the map still holds this exact queue. If
			// two threads both see a full queue, only one of them flushes it. With a threshold of
			// 1000, the offer that brings the size to 1000 triggers the flush, and the next row
			// for that index creates a new queue.
			if (queue.size() >= threshold && queueMap.remove(idx, queue)) {
				queueHandler.accept(queue);
			}
		};
	}

	@Override
	protected void postInputDataToIntermediateData() throws Exception {
		// Queues below the threshold are read straight from memory and are never written to a
		// file.
		queueMap.values().forEach(q -> {
			log().debug(() -> "Wrap queue as intermediate bucket: queue.size()=" + q.size());
			readers.add(new QueuePeekingReader(q));
		});
	}

	@Override
	protected CloseHandler createCloseHandler(Map data) {
		// The temp folder agent decides whether files are removed; when it says no, the closer
		// leaves each bucket untouched.
		BooleanSupplier needsToBeCleaned = getTempFolderAgent().tmpFolderNeedsToBeCleaned();
		Consumer<IntermediateBucket> closer = b -> {
			if (needsToBeCleaned.getAsBoolean()) {
				try {
					b.closeReadingStream();
				} finally {
					b.delete();
				}
			}
		};
		CloseHandler handler = new CloseHandler(log());
		// Only file-backed readers get a closing target, since queue readers hold nothing outside
		// memory.
		for (PeekingReader r : readers) {
			if (r instanceof BucketPeekingReader) {
				BucketPeekingReader fileBucket = (BucketPeekingReader)r;
				handler.addClosingTarget(() -> {
					// The reader is destroyed first, and only then is its bucket's stream closed
					// and its file deleted.
					IntermediateBucket bucket = fileBucket.getBucket();
					fileBucket.destroy();
					closer.accept(bucket);
				});
			}
		}
		// The temp folder closer and the input data closer are registered after all the bucket
		// targets.
		handler.addClosingTarget(getTempFolderAgent().getTmpFolderCloseHandler());
		handler.addDataCloser(data.get("main_data"));
		return handler;
	}

	@Override
	protected TableData intermediateDataToConvertingResult(CloseHandler closeHandler) throws Exception {
		BiConsumer<Object[], Object[]> projectRequiredToOutput = SortActionCreator.projectRequiredToOutput(sortConfig);
		Comparator<Object[]> requiredComparator = SortActionCreator.requiredComparator(sortConfig);
		int[] outputColumnTypes = sortConfig.getOutputColumnTypes();
		Spliterator<Row> splitr = new RowSpliteratorImpl(readers, outputColumnTypes, requiredComparator, projectRequiredToOutput, log());
		return TableDataSpliterators.newSpliterableTableData(splitr, outputColumnTypes, closeHandler);
	}

	@Override
	protected void conversionEnded() {
		// Chooses the finishing message by whether more than one reader was produced.
		log().info(() -> readers.size() <= 1
				? Messages.getString("SortConverter.conversionEnded.finished") //$NON-NLS-1$
				: Messages.getString("SortConverter.conversionEnded.bucketExtractFinished")); //$NON-NLS-1$
	}

	@Override
	protected String toConversionFailureMessage(String inputKey) {
		return Messages.getString("SortConverter.toConversionFailureMessage"); //$NON-NLS-1$
	}

	/**
	 * Writes a full priority queue into a file bucket in poll order, so the rows in each file are
	 * already sorted.
	 */
	private static class SortedQueueSaver {
		private final TempFolderAgent agent;
		private final int columnCount;

		SortedQueueSaver(TempFolderAgent agent, boolean keepOrder, int columnCount) throws Exception {
			this.agent = agent;
			// The bucket width is the required column count, plus one when order is kept: 3
			// required columns give 4.
			this.columnCount = keepOrder ? columnCount + 1 : columnCount;
		}

		IntermediateBucket saveToFile(Queue<Object[]> queue, int fileId) throws Exception {
			// The temp folder is prepared before every save, not only the first.
			agent.prepareTmpFolder();
			IntermediateBucket bucket = null;
			try {
				bucket = new BasicFileBucket(agent.getFileManager(), filePath(fileId), columnCount);
				// poll returns the smallest remaining row according to the queue's comparator, and
				// the loop ends with the queue empty.
				while (!queue.isEmpty()) {
					Object[] row = queue.poll();
					bucket.writeObjects(row);
				}
				return bucket;
			} finally {
				if (bucket != null) {
					bucket.closeWritingStream();
				}
			}
		}

		private String filePath(int fileId) {
			// The file name is just the id inside the temp folder, so file 3 is the folder path
			// followed by "/3".
			return agent.getFolderPath() + "/" + fileId;
		}
	}
}
