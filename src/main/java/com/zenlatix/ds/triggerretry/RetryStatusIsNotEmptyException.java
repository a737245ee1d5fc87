package com.zenlatix.ds.triggerretry;

/**
 * リトライステータス未実行でないエラー</br>
 */
public class RetryStatusIsNotEmptyException extends Exception {

	/** the serialVersionUID */
	private static final long serialVersionUID = -2843453820717661583L;

	/**
	 * コンストラクタ
	 * 
	 * @param message エラーメッセージ
	 */
	public RetryStatusIsNotEmptyException(String message) {
		// Carries only a message; no cause is chained.
		super(message);
	}

}
