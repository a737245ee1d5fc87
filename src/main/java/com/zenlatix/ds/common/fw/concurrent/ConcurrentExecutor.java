package com.zenlatix.ds.common.fw.concurrent;

import java.util.Spliterator;
import java.util.function.Consumer;

/**
 * Runs a consumer over the elements of a spliterator on several threads.
 */
public interface ConcurrentExecutor {

	/** Returns when every element has been consumed; the first failure is rethrown. */
	<T> void execute(int thCount, Spliterator<? extends T> splitr, Consumer<? super T> consumer) throws Exception;
}
