package com.zenlatix.ds.client.common;

import java.util.EventListener;

/* 消される場合に使用する Listener です。
 * dispose は ClientModel からデータを削除するのではなく、
 * 最後にオブジェクトの解放処理を行う目的で使用します。
 */
public interface DisposeListener extends EventListener {
	/**
	 * Called for final cleanup after a model is disposed; it may throw to the notifier.
	 */
	void disposed(DisposeEvent e) throws Exception;
}
