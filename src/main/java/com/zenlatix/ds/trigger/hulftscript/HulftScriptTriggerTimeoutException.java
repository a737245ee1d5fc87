/*
 * Checked exception for this trigger that carries only a message and no cause.
 */
package com.zenlatix.ds.trigger.hulftscript;

/**
 * HULFTスクリプトトリガのタイムアウト例外クラス
 *
 */
public class HulftScriptTriggerTimeoutException extends Exception {
	public HulftScriptTriggerTimeoutException(String msg) {
		super(msg);
	}
}
