/*
 * Maps the read flag to its stored integer, 0 for read and 1 for unread, together with a localized
 * display name.
 */
package com.zenlatix.ds.triggerretry;

/**
 * 未読フラグ(読済,未読)</br>
 */
public enum Unread {

	READ(0, Messages.getString("Unread.display.name.read")),
	UNREAD(1, Messages.getString("Unread.display.name.unread"));

	private final int value;
	private final String displayString;

	private Unread(int value, String displayString) {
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
	 * 未読フラグを取得
	 * 
	 * @param value 未読フラグDB保存値
	 * @return Unread
	 */
	public static Unread toUnread(int value) {
		for (Unread unread : values()) {
			if (unread.getValue() == value) {
				return unread;
			}
		}
		// Any other stored value, for example 2, throws IllegalArgumentException with that number
		// as its message.
		throw new IllegalArgumentException(String.valueOf(value));
	}

}
