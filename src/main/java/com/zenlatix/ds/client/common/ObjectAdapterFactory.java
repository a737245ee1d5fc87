/*
 * Serializable contract that reports whether an adapter class is available and produces it.
 */
package com.zenlatix.ds.client.common;

import java.io.Serializable;

public interface ObjectAdapterFactory extends Serializable {
	boolean hasAdapter(Class type);
	Object getAdapter(Class type) throws Exception;
}
