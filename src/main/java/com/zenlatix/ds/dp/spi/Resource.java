package com.zenlatix.ds.dp.spi;

/**
 * A resource such as a connection: set up for each use, cleaned up after it, destroyed at the
 * end of its life (pooled resources live across uses).
 */
public interface Resource {

	void setup() throws Exception;

	void cleanup() throws Exception;

	void destroy() throws Exception;
}
