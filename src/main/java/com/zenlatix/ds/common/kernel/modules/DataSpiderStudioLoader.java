package com.zenlatix.ds.common.kernel.modules;

/**
 * Starts the Studio desktop; the client node hands it the context of its connection and runs it.
 */
public interface DataSpiderStudioLoader {

	void setContext(DataSpiderStudioContext context);

	void run() throws Exception;
}
