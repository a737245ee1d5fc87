package com.zenlatix.ds.triggerretry;

/**
 * リトライステータス変更時のエラー</br>
 */
public class RetryStatusChangeException extends Exception {

	/** the serialVersionUID */
	private static final long serialVersionUID = 1575421371862009016L;

	/**
	 * コンストラクタ
	 * 
	 * @param message エラーメッセージ
	 */
	public RetryStatusChangeException(String message) {
		super(message);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param triggerName トリガー名
	 * @param retryStatus リトライステータス
	 * @param cause 例外
	 */
	public RetryStatusChangeException(String triggerName, RetryStatus retryStatus, Throwable cause) {
		// retryStatus must not be null, because toString is called on it while building the
		// message.
		super(Messages.getString("message.change.retry.status.exception",
				new String[] { triggerName, retryStatus.toString() }), cause);
	}

}
