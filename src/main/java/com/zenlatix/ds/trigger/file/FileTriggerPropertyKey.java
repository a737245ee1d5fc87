/*
 * Property keys shared by configureTask, which reads these wizard answers, and toProperties, which
 * writes them back, so both use the same names.
 */
package com.zenlatix.ds.trigger.file;

public interface FileTriggerPropertyKey{
	// 監視タイプ
	public static final String KEY_WATCHTYPE="watchType";
	// 新規オプション
	public static final String KEY_NEWOPTION="newOption";
	// 監視対象ファイル
	public static final String KEY_WATCHFILE="watchFile";
	// ファイルシステムのタイプ
	public static final String KEY_FILESYSTEMTYPE="fileSystemType";
	// 終了オプション
	public static final String KEY_ENDOPTION="endOption";
	// 監視間隔
	public static final String KEY_INTERVAL="interval";
	// フォルダの存在を確認する
	public static final String KEY_CHECKFORDIR="checkForDir";
}
