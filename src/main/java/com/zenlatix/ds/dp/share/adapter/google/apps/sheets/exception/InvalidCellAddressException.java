package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.exception;

/**
 * 無効なセルアドレスが指定された場合の例外
 * 
 */
public class InvalidCellAddressException extends Exception {

	/**
	 * コンストラクタ
	 * @param address セルアドレス
	 */
	public InvalidCellAddressException(String address) {
		// The offending address is put into the localized message, so callers need not add it
		// themselves.
		super(Messages.getString("InvalidCellAddressException.exception.msg", address));
	}

	/**
	 * @param address セルアドレス
	 * @param cause 原因
	 */
	public InvalidCellAddressException(String address, Throwable cause) {
		// Same message as the one-argument form, with the underlying cause kept for diagnosis.
		super(Messages.getString("InvalidCellAddressException.exception.msg", address), cause);
	}

}
