package com.zenlatix.ds.common.spi.constraint;

/**
 * Something known by a key.
 */
public interface Identifiable {

	String getKey();
}
