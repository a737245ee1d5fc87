/*
 * Read side of the service registry, looking up a Service by class.
 */
package com.zenlatix.ds.client.common;

/* Explorer が動作する上で必要になる機能です。
 */
public interface Services {
	Service find(Class type);
}
