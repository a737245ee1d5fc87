/*
 * Contract for objects that expose a current Status and register listeners for its changes.
 */
package com.zenlatix.ds.client.common;

/* ステータスの変更を読込中、更新中などの通知を受け取るために使用します。
 */
public interface StatusChangeable {
	Status getStatus();
	void addStatusChangeListener(StatusChangeListener l);
	void removeStatusChangeListener(StatusChangeListener l);
}
