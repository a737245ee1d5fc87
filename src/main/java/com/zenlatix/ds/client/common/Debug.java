package com.zenlatix.ds.client.common;

/* デバッグ用の設定です。
 */
public class Debug {
	// EventListener がリークしているか確認する数値
	public static final int LISTENER_MEMORY_LEAK_THRESHOLD = 20;
	// EventListener がリークした回数を数える場合 true にします。
	public static final boolean CHECK_LISTENER_MEMORY_LEAK = false;
}
