package com.zenlatix.ds.concurrent;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.concurrent.ConcurrentExecutor;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;

/**
 * Provides factory methods for {@link ConcurrentExecutor} instances.
 */
public class ConcurrentExecutors {

	/**
	 * Private constructor to prevent instantiation.
	 */
	private ConcurrentExecutors() {
		
	}

	/**
	 * Returns a new {@link ForkJoinExecutor}.
	 * 
	 * @param sessionMgr		the session manager
	 * @param loggingContext	the logging context
	 * @return		the created ForkJoinExecutor
	 */
	public static ConcurrentExecutor newForkJoinExecutor(final DataSpiderSessionManager sessionMgr,
							final LoggingContext loggingContext) {
		// Null arguments are rejected here because the ForkJoinExecutor constructor does no checks
		// of its own. A missing argument then fails on creation rather than on the first execute.
		Assert.notNull(sessionMgr, "sessionManager");
		Assert.notNull(loggingContext, "logginContext");
		return new ForkJoinExecutor(sessionMgr, loggingContext);
	}
}
