package com.zenlatix.ds.triggerretry;

/**
 * Task未発見エラー</br>
 */
public class TaskNotFoundException extends Exception {

	/** the serialVersionUID */
	private static final long serialVersionUID = -5762319489131244550L;

	/**
	 * コンストラクタ
	 * 
	 * @param message エラーメッセージ
	 */
	public TaskNotFoundException(String message) {
		// Carries only a message; no cause is chained.
		super(message);
	}

}
