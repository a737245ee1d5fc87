package com.zenlatix.ds.common.shell;

/**
 * Told when a shell's connection to the server changes.
 */
public interface DataSpiderShellObserver {
}
