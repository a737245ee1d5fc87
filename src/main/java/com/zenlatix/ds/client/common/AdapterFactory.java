/*
 * Holds one object class and the adapter classes a subclass can produce for it. AdapterManager
 * matches both by identity before it calls the subclass's getAdapter with the object and the
 * requested adapter class.
 */
package com.zenlatix.ds.client.common;

import com.zenlatix.ds.common.fw.Assert;

/* Adapter を生成する factory です。
 * factory は AdapterManager に登録されます。　
 */
public abstract class AdapterFactory {
	private final Class supportedObjectType;
	private final Class[] supportedAdapterTypes;

	/**
	 * Both arguments go through Assert.notNull, and the array is stored as given.
	 */
	protected AdapterFactory(Class supportedObjectType, Class[] supportedAdapterTypes) {
		Assert.notNull(supportedObjectType, "SupportedObjectType");
		Assert.notNull(supportedAdapterTypes, "SupportedAdapterTypes");

		this.supportedObjectType = supportedObjectType;
		this.supportedAdapterTypes = supportedAdapterTypes;
	}

	Class getSupportedObjectType() {
		return supportedObjectType;
	}

	Class[] getSupportAdapterTypes() {
		return supportedAdapterTypes;
	}
	
	public abstract Object getAdapter(Object obj, Class adapterType) throws Exception;
}
