package com.zenlatix.ds.kernel.modules.relayserver;

/**
 * Marks a handler that may run while other commands of the same session run. The commands of a
 * session to other handlers are run one at a time.
 */
public interface Concurrentable {
}
