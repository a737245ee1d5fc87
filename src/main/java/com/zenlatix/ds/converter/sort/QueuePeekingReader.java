/*
 * Adapts a queue of rows to the peeking-reader contract by polling one row ahead into nextLine;
 * once destroyed, every accessor throws IllegalStateException.
 */
package com.zenlatix.ds.converter.sort;

import java.util.Queue;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

class QueuePeekingReader implements PeekingReader {
	private Queue<Object[]> queue;
	private Object[] nextLine;

	QueuePeekingReader(Queue<Object[]> queue) {
		this.queue = queue;
		// Poll yields null on an empty queue, which leaves the reader with no current row and a
		// count of zero.
		this.nextLine = queue.poll();
	}

	private Supplier<Object[]> nextLineGetter = () -> nextLine;

	@Override
	public Object[] getNextLine() {
		return nextLineGetter.get();
	}

	private BooleanSupplier nextLineReader = () -> {
		nextLine = queue.poll();
		return nextLine != null;
	};

	@Override
	public boolean readNextLine() {
		return nextLineReader.getAsBoolean();
	}

	/**
	 * Counts the held row plus those still queued; e.g. three queued rows and one held row give 4.
	 */
	private IntSupplier lineCountGetter = () -> queue.size() + (nextLine == null ? 0 : 1);

	@Override
	public int getLineCount() {
		return lineCountGetter.getAsInt();
	}

	@Override
	public void destroy() {
		this.queue = null;
		this.nextLine = null;
		this.nextLineReader = () -> {
			throw new IllegalStateException("destroyed");
		};
		this.lineCountGetter = () -> {
			throw new IllegalStateException("destroyed");
		};
		this.nextLineGetter = () -> {
			throw new IllegalStateException("destroyed");
		};
	}
}
