/*
 * Maps each retry status to the integer stored in the database and to a localized display name,
 * and turns a stored integer back into a constant by a linear search over the constants.
 */
package com.zenlatix.ds.triggerretry;

/**
 * リトライステータス(未実行,成功,失敗,実行中,不明)</br>
 */
public enum RetryStatus {

	EMPTY(0, ""),
	SUCCESS(1, Messages.getString("RetryStatus.display.name.success")),
	FAILURE(2, Messages.getString("RetryStatus.display.name.failure")),
	RUNNING(3, Messages.getString("RetryStatus.display.name.running")),
	ILLEGAL(4, Messages.getString("RetryStatus.display.name.illegal"));

	private final int value;
	private final String displayString;

	/**
	 * Display names are looked up once, when the enum class is initialized, so the message
	 * resources must be loadable at that point.
	 */
	private RetryStatus(int value, String displayString) {
		this.value = value;
		this.displayString = displayString;
	}

	/**
	 * 値を取得
	 * 
	 * @return 値
	 */
	public int getValue() {
		return this.value;
	}

	/**
	 * 表示名を取得
	 * 
	 * @return 表示名
	 */
	public String toString() {
		return this.displayString;
	}

	/**
	 * リトライステータスを取得
	 * 
	 * @param value DB保存値
	 * @return リトライステータス
	 */
	public static RetryStatus toRetryStatus(int value) {
		for (RetryStatus status : values()) {
			if (status.getValue() == value) {
				return status;
			}
		}
		// A stored value that matches no constant, for example 5, throws IllegalArgumentException
		// with "5" as its message.
		throw new IllegalArgumentException(String.valueOf(value));
	}

}
