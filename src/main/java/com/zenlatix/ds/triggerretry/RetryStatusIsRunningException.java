package com.zenlatix.ds.triggerretry;

/**
 * リトライステータス実行中エラー</br>
 */
public class RetryStatusIsRunningException extends Exception {

	/** the serialVersionUID */
	private static final long serialVersionUID = -4581367003734754828L;

	/**
	 * コンストラクタ
	 * 
	 * @param message エラーメッセージ
	 */
	public RetryStatusIsRunningException(String message) {
		// Carries only a message; no cause is chained.
		super(message);
	}

}
