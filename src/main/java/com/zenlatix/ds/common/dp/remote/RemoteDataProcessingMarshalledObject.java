package com.zenlatix.ds.common.dp.remote;

import java.io.Serializable;

/**
 * A value, or the exception raised instead of it, sent back to a remote client.
 */
public class RemoteDataProcessingMarshalledObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Object object;

	public RemoteDataProcessingMarshalledObject(Object object) {
		this.object = object;
	}

	/**
	 * The value; a carried exception is thrown instead.
	 */
	public Object get() throws Exception {
		if (object instanceof Exception) {
			throw (Exception) object;
		}
		return object;
	}
}
