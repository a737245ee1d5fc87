/*
 * Callback pair for model moves; both take a MoveEvent and may throw.
 */
package com.zenlatix.ds.client.common;

import java.util.EventListener;

/* Model が他の ClientContainer へ移動する場合に通知されます。
 */
public interface MoveListener extends EventListener {
	void moving(MoveEvent e) throws Exception;
	void moved(MoveEvent e) throws Exception;
}
