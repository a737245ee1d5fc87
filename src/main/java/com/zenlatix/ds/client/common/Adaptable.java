package com.zenlatix.ds.client.common;

/* IExplorerElement を adapt する interface です。
 * 実際の adapt は AdapterManager#getAdapter() を通して実行されます。　
 */
public interface Adaptable {
	/**
	 * hasAdapter tells whether getAdapter can supply an adapter of this type.
	 */
	boolean hasAdapter(Class type);
	Object getAdapter(Class type) throws Exception;
}
