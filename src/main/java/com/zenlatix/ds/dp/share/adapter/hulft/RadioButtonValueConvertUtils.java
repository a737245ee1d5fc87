/*
 * Rewrites the sync, chooseTime, chooseReciever and choosePriority values in place, mapping
 * radio-button labels in Japanese or English wordings to fixed keys. Values matching no case,
 * including keys already converted, are left unchanged, so calling convert twice gives the same
 * result.
 */
package com.zenlatix.ds.dp.share.adapter.hulft;

import com.zenlatix.ds.dp.spi.OperationConfiguration;

/**
 * Configurationの値を変換する.
 *
 */
public class RadioButtonValueConvertUtils  {

	/**
	 * Configurationの値を変換する.
	 *
	 * ラジオボタンの選択値(ラベル)をキーに変更.
	 *
	 * @param configuration 変換対象の設定
	 */
	public static void convert(OperationConfiguration configuration) {

		// 同期
		String v = configuration.getValue("sync").toString();
		switch (v) {
		case "同期":
		case "Synchronous Transfer":
		case "Synchronized":
			configuration.setValue("sync", "TRANSFER_SYNC");
			break;
		case "非同期":
		case "Asynchronous Transfer":
		case "Unsynchronized":
			configuration.setValue("sync", "TRANSFER_ASYNC");
			break;
		}

		// 待ち時間
		v = configuration.getValue("chooseTime").toString();
		// The two English labels for the default and set-manually choices also appear under
		// choosePriority. Each switch reads only its own key, so the same label maps to a TIME_
		// key here and a PRIORITY_ key there.
		switch (v) {
		case "HULFT設定値":
		case "Use HULFT Settings":
		case "Default by HULFT":
			configuration.setValue("chooseTime", "TIME_DEFAULT");
			break;
		case "待ち時間を指定":
		case "Set Timeout Value":
		case "Set Manually":
			configuration.setValue("chooseTime", "TIME_MANUAL");
			break;
		}

		// 送信先指定
		v = configuration.getValue("chooseReciever").toString();
		switch (v) {
		case "転送グループ":
		case "Transfer Group":
		case "Group Name":
			configuration.setValue("chooseReciever", "RECEIVER_TGRP");
			break;
		case "ホスト名":
		case "Host Name":
			configuration.setValue("chooseReciever", "RECEIVER_HOST");
			break;
		}

		// 優先度
		v = configuration.getValue("choosePriority").toString();
		switch (v) {
		case "HULFT初期値":
		case "Use HULFT Default Value":
		case "Default by HULFT":
			configuration.setValue("choosePriority", "PRIORITY_DEFAULT");
			break;
		case "優先度を指定":
		case "Specify Priority":
		case "Set Manually":
			configuration.setValue("choosePriority", "PRIORITY_MANUAL");
			break;
		}
	}

	/**
	 * Private constructor, since the class is used only through its static convert method.
	 */
	private RadioButtonValueConvertUtils() {
	}
}
