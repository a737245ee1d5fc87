/*
 * Turns a bucket into a one-pass row iterator that reads one row ahead; once the rows run out, it
 * closes the reading stream and deletes the bucket.
 */
package com.zenlatix.ds.converter.bucket;

import java.io.EOFException;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

public class IntermediateBucketReaders {

	private IntermediateBucketReaders() {
	}

	public static Iterator<Object[]> asIterator(IntermediateBucket bucket) {
		if(bucket == null) {
			return Collections.emptyIterator();
		}
		if(bucket instanceof BasicFileBucket) {
			return new SimplePeekingIterator((BasicFileBucket) bucket);
		}
		throw new IllegalArgumentException("Unsupported implementation class: "+bucket.getClass());
	}

	private static class SimplePeekingIterator implements Iterator<Object[]> {

		private final BasicFileBucket bucket;
		private boolean hasNext = true;
		private Object[] nextLine = null;
		private BooleanSupplier nextLineReader = new NextLineReader();
		private Supplier<Object[]> nextLineGetter = ()->nextLine;

		SimplePeekingIterator(BasicFileBucket bucket) {
			this.bucket = bucket;
			// Because the first row is read here, an empty bucket is already closed and deleted by
			// the time the iterator is built.
			hasNext = nextLineReader.getAsBoolean();
		}

		@Override
		public boolean hasNext() {
			return hasNext;
		}

		@Override
		public Object[] next() {
			Object[] line = nextLineGetter.get();
			hasNext = nextLineReader.getAsBoolean();
			return line;
		}

		private class NextLineReader implements BooleanSupplier {

			@Override
			public boolean getAsBoolean() {
				try {
					nextLine = bucket.readObjects();
					// A null row, an empty row or an EOFException at the end of the file all count
					// as the end of the data.
					if (nextLine != null && nextLine.length != 0) {
						return true;
					}
				} catch (EOFException e) {
					// Do nothing.
				} catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				nextLine = null;
				// Swapping the getter makes any next() after the end throw NoSuchElementException
				// without touching the deleted bucket again.
				nextLineGetter = () -> {
					throw new NoSuchElementException();
				};
				try {
					bucket.closeReadingStream();
				} finally {
					// delete runs in finally, so the file is removed even when closing the stream
					// fails.
					bucket.delete();
				}
				return false;
			}
		}
	}
}
