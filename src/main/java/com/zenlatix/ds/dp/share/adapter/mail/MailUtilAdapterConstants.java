package com.zenlatix.ds.dp.share.adapter.mail;

/**
 * メールユーティルアダプターの各定数を定義するインターフェースです。
 *
 */
public interface MailUtilAdapterConstants {
	/** モジュール名の定義です。 */
	public static final String MODULE_NAME = "mail_util_adapter";
	/** POP3オペレーション名(メール受信)の定義です。 */
	public static final String OPERATION_NAME_GET_POP3 = "get_pop3";
	/** POP3オペレーション名(メール受信確認)の定義です。 */
	public static final String OPERATION_NAME_GET_POP3_TEST = "get_pop3_test";
	/** IMAP4オペレーション名(メール受信)の定義です。 */
	public static final String OPERATION_NAME_GET_IMAP4 = "get_imap4";
	/** IMAP4オペレーション名(メール受信確認)の定義です。 */
	public static final String OPERATION_NAME_GET_IMAP4_TEST = "get_imap4_test";
	/** SMTPオペレーション名(メール送信)の定義です。 */
	public static final String OPERATION_NAME_SEND = "put_smtp";
	/** SMTPオペレーション名(メール送信確認)の定義です。 */
	public static final String OPERATION_NAME_SEND_TEST = "put_smtp_test";
	/** SMTPオペレーション名(RAWメール送信)の定義です。 */
	public static final String OPERATION_NAME_SEND_WITH_MESSAGE = "put_smtp_with_message";
}
