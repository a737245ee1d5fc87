/*
 * Streams the rows of an intermediate bucket one at a time, holding the current row so a merge can
 * compare it before consuming it. The line count drops by one on each advance and never goes below
 * zero. destroy swaps every accessor for one that throws IllegalStateException.
 */
package com.zenlatix.ds.converter.sort;

import com.zenlatix.ds.converter.bucket.IntermediateBucket;
import com.zenlatix.ds.converter.bucket.IntermediateBucketReaders;

import java.util.Iterator;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

class BucketPeekingReader implements PeekingReader {
	private IntermediateBucket bucket;
	private int lineCount;
	private final Iterator<Object[]> lineItr;
	private Object[] nextLine = null;

	BucketPeekingReader(IntermediateBucket bucket, int lineCount) {
		this.bucket = bucket;
		this.lineItr = IntermediateBucketReaders.asIterator(bucket);
		this.lineCount = lineCount;
		// Preloads the first row only when the caller reports that rows exist, so getNextLine is
		// ready right after construction.
		if (lineCount > 0) {
			this.nextLine = lineItr.next();
		}
	}

	IntermediateBucket getBucket() {
		return bucket;
	}

	private Supplier<Object[]> nextLineGetter = () -> nextLine;

	@Override
	public Object[] getNextLine() {
		return nextLineGetter.get();
	}

	private BooleanSupplier nextLineReader = new NextLineReader();

	@Override
	public boolean readNextLine() {
		return nextLineReader.getAsBoolean();
	}

	private IntSupplier lineCountGetter = () -> lineCount;

	@Override
	public int getLineCount() {
		return lineCountGetter.getAsInt();
	}

	@Override
	public void destroy() {
		this.nextLine = null;
		this.bucket = null;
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

	private class NextLineReader implements BooleanSupplier {
		@Override
		public boolean getAsBoolean() {
			// Clamped at zero so advancing past the last row keeps the count non-negative; e.g. a
			// count of 1 becomes 0, then stays 0.
			lineCount = Integer.max(lineCount - 1, 0);
			if (lineItr.hasNext()) {
				nextLine = lineItr.next();
				return true;
			} else {
				nextLine = null;
				return false;
			}
		}
	}
}
