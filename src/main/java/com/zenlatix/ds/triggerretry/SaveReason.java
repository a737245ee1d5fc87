/*
 * Maps each reason a retry record was saved for to its stored integer and a localized display
 * name; toSaveReason reverses that mapping.
 */
package com.zenlatix.ds.triggerretry;

/**
 * 保存理由(中断,異常終了,強制終了)</br>
 */
public enum SaveReason {

	SUSPEND(0, Messages.getString("SaveReason.display.name.supend")),
	FAILURE(1, Messages.getString("SaveReason.display.name.failure")),
	SHUTDOWN(2, Messages.getString("SaveReason.display.name.shutdown"));

	private final int value;
	private final String displayString;

	/**
	 * The value is what gets stored in the database, so changing it would change how existing rows
	 * are read back.
	 */
	private SaveReason(int value, String displayString) {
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
	 * 保存理由を取得
	 * 
	 * @param value DB保存値
	 * @return 保存理由
	 */
	public static SaveReason toSaveReason(int value) {
		for (SaveReason reason : values()) {
			if (reason.getValue() == value) {
				return reason;
			}
		}
		// Any stored value other than 0, 1 or 2, such as -1, throws IllegalArgumentException
		// naming that value.
		throw new IllegalArgumentException(String.valueOf(value));
	}

}
