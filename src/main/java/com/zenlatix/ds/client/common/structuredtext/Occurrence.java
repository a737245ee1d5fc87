package com.zenlatix.ds.client.common.structuredtext;

/**
 * occurence가 무제한인지를 선택하는 키와 표현할 이름
 *
 */
public enum Occurrence {
	/**
	 * The display name is read from messages once, when the enum is first loaded.
	 */
	UNLIMITED("key.unlimited", //$NON-NLS-1$
			Messages.getString("Occurrence.1")); //$NON-NLS-1$

	public String getDispName() {
		return this.dispName;
	}

	public String getKey() {
		return this.key;
	}

	/**
	 * 키로 들어온 문자가 무제한 키값인지 true/false를 반환한다.
	 * 
	 * @param key the key.
	 * 
	 * @return boolean.
	 */
	public static boolean isUnlimitedKey(String key) {
		// Either the fixed key or the localized display name counts as unlimited. Both comparisons
		// are exact, and null gives false.
		if (UNLIMITED.getKey().equals(key)) {
			return true;
		}

		return isUnlimited(key);
	}

	/**
	 * display name이 무제한을 뜻하는지 반환한다.
	 * @param dispName name
	 * @return boolean
	 */
	public static boolean isUnlimited(String dispName) {
		return UNLIMITED.getDispName().equals(dispName);
	}

	Occurrence(String key, String dispName) {
		this.key = key;
		this.dispName = dispName;
	}

	private final String dispName;
	private final String key;
}
