package com.zenlatix.ds.concurrent;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.concurrent.ConcurrentExecutor;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;

import java.util.Spliterator;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinWorkerThread;
import java.util.concurrent.RecursiveAction;
import java.util.concurrent.RejectedExecutionException;
import java.util.function.Consumer;

/**
 * Executes an exceptionable consumer action parallel and recursively using {@linkplain ForkJoinPool}.
 */
class ForkJoinExecutor implements ConcurrentExecutor {
	private final DataSpiderSessionManager sessionMgr;
	private final LoggingContext loggingContext;

	/**
	 * Constructor.
	 * 
	 * @param sessionMgr		the session manager
	 * @param loggingContext	the logging context
	 */
	ForkJoinExecutor(final DataSpiderSessionManager sessionMgr, final LoggingContext loggingContext) {
		this.sessionMgr = sessionMgr;
		this.loggingContext = loggingContext;
	}
	
	/**
	 * {@inheritDoc}
	 * <p> 
	 * This creates a {@link ForkJoinPool} with the specified thread count.
	 * After creating the fork join pool, this execute the action using
	 * {@link ForkJoinPool#invoke(java.util.concurrent.ForkJoinTask) invoke} of {@link ForkJoinPool} in
	 * a newly created and set in the same session thread created by {@link DataSpiderSessionManager#createThreadWithSession(Runnable)}.
	 * This waits until all per-spliterator processing is completed. If the action completed abnormally,
	 * the innermost cause of its exception is re-thrown.
	 */
	@Override
	public <T> void execute(int thCount, Spliterator<? extends T> splitr, Consumer<? super T> consumer)
											throws Exception {
		final SpliteratorRecursiveAction<T> act = new SpliteratorRecursiveAction<>(splitr, consumer);
		final ForkJoinPool pool = new ForkJoinPool(thCount,
									p -> new ForkJoinWorkerThreadWithSession(sessionMgr, p),
									(t, e) -> loggingContext.error(() -> e.getMessage()),
									false);
		final Thread newThread = sessionMgr.createThreadWithSession(() -> {
									try {
										pool.invoke(act);
									} catch(RejectedExecutionException e) {
										pool.shutdownNow();
									} catch(CancellationException e) {
										// ignore
									} catch(Exception e) {
										loggingContext.error(() -> e.getMessage(), e);
									}
								});
		newThread.start();
		try {
			newThread.join();
		} catch (InterruptedException e) {
			pool.shutdownNow();
			throw e;
		}
		pool.shutdown();
		// Exceptions inside the session thread are only logged there. Failures of the action reach
		// the caller through act's completion state.
		if (act.isCompletedAbnormally()) {
			loggingContext.error(() -> "Execution finished abnormally.");
			rethrowInnermostException(act.getException());
		}
	}
	
	/**
	 * Completely unwraps the specified Throwable and (re-)throws the innermost one,
	 * wrapped in an Exception if it is not an Exception itself.
	 * 
	 * @param thrown	the thrown throwable
	 */
	private static void rethrowInnermostException(Throwable thrown) throws Exception {
		// Recurses before throwing, so only the innermost cause is thrown. For example, a
		// RuntimeException caused by an IOException throws the IOException, and an Error is
		// wrapped in an Exception.
		Throwable inner = thrown.getCause();
		if (inner != null)
			rethrowInnermostException(inner);
		if (thrown instanceof Exception) {
			throw (Exception) thrown;
		} else {
			throw new Exception(thrown);
		}
	}

	/**
	 * An exceptionable recursive action which consumes per-{@link Spliterator}.
	 * 
	 * @param <T>	the type of consumed elements
	 */
	private static class SpliteratorRecursiveAction<T> extends RecursiveAction {
		private final Spliterator<? extends T> sp;
		private final Consumer<? super T> consumer;

		/**
		 * Constructor.
		 * 
		 * @param sp			the spliterator
		 * @param consumer		the consumer
		 */
		SpliteratorRecursiveAction(Spliterator<? extends T> sp, Consumer<? super T> consumer) {
			this.sp = sp;
			this.consumer = consumer;
		}
		
		/**
		 * Splits the spliterator (if possible) and forks sub-actions to consume the split iterators
		 * in parallel and recursively.
		 */
		@Override
		protected void compute() {
			// trySplit returns null when the spliterator cannot be split, and this action then
			// consumes everything itself.
			final Spliterator<? extends T> newSp = sp.trySplit();
			SpliteratorRecursiveAction<T> act = null;
			if (newSp != null) {
				act = new SpliteratorRecursiveAction<>(newSp, consumer);
				// Forked before consuming our own part, so that both halves run in parallel.
				act.fork();
			}
			try {
				sp.forEachRemaining(consumer);
				// Joined only after our own part, so this action completes once the forked half is
				// done. A failure in that half is rethrown by join and recorded below.
				if (act != null)
					act.join();
			} catch(Exception e) {
				completeExceptionally(e);
			}
		}
	}
	
	/**
	 * An extended ForkJoinWorkerThread having the same session as
	 * the caller thread which created it.
	 */
	private static class ForkJoinWorkerThreadWithSession extends ForkJoinWorkerThread {
		private final DataSpiderSessionManager sm;
		private final String sessionId;

		/**
		 * Constructor.
		 * 
		 * @param sm	the session manager
		 * @param pool	the ForkJoinPool in which this thread is created.
		 */
		protected ForkJoinWorkerThreadWithSession(DataSpiderSessionManager sm, ForkJoinPool pool) {
			super(pool);
			this.sm = sm;
			// The session ID is read in the thread that creates the worker, so it must be set
			// there. run later applies it on the worker thread.
			this.sessionId = sm.getSession().getSessionID();
		}

		/**
		 * Runs this thread within the session of the thread which created it,
		 * using the session manager's doWithSession.
		 */
		@Override
		public void run() {
			try {
				sm.doWithSession(sessionId, () -> {
											super.run();
											return null;
									  });
			} catch(Exception e) {
				// Wrapped because run cannot throw checked exceptions.
				throw new RuntimeException(e);
			}
		}
	}
}
