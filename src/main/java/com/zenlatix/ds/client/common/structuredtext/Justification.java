package com.zenlatix.ds.client.common.structuredtext;

/**
 * 정렬 관련 키와 화면에 표시할 이름
 */
public enum Justification implements StructuredTextConstants {
	LEFT("left", //$NON-NLS-1$
			JUSTIFICATION_LEFT_DISPNAME,
			"L"), //$NON-NLS-1$
	RIGHT("right", //$NON-NLS-1$
			JUSTIFICATION_RIGHT_DISPNAME,
			"R"); //$NON-NLS-1$

	/**
	 * The display name is returned; toDispName and isRight depend on this.
	 */
	public String toString() {
		return this.dispName;
	}

	public String getKey() {
		return this.key;
	}

	public String getShortCut() {
		return this.shortCut;
	}

	/**
	 * value를 확인해 left 또는 right를 반환한다.
	 * value가 null이거나 empty string인 경우는 right로 처리한다.
	 * @param value a string.
	 * @return the justification.
	 */
	public static Justification toJustification(String value) {
		// Blank means whitespace-only too. For example "" and "  " give RIGHT.
		if (null == value || value.trim().equals("")) { //$NON-NLS-1$
			return RIGHT;
		}

		// Key and shortcut are compared ignoring case, so "l" and "Left" give LEFT. Any other
		// text, such as "x", gives RIGHT.
		if (value.equalsIgnoreCase(LEFT.getKey())
				|| value.equalsIgnoreCase(LEFT.getShortCut())) {
			return LEFT;
		}

		return RIGHT;
	}

	/**
	 * value가 right의 표시 이름, key 또는 단축 키인지 반환한다.
	 * @param value value.
	 * @return boolean
	 */
	public static boolean isRight(String value) {
		// The display name is compared case-sensitively, key and shortcut ignoring case. Unlike
		// toJustification, null or "" gives false here.
		return (RIGHT.toString().equals(value)
				|| RIGHT.getKey().equalsIgnoreCase(value)
				|| RIGHT.getShortCut().equalsIgnoreCase(value));
	}

	/**
	 * boolean값을 Justification으로 변환한다.
	 *
	 * @param isRight true이면 right 아니면 left
	 * 
	 * @return justification
	 */
	public static Justification toJustification(boolean isRight) {
		return isRight ? RIGHT : LEFT;
	}

	/**
	 * get display name.
	 * @param isRight true이면 right 아니면 left
	 * @return display name  
	 */
	public static String toDispName(boolean isRight) {
		return isRight ? RIGHT.toString() : LEFT.toString();
	}

	Justification(String key, String dispName, String shortCut) {
		this.key = key;
		this.dispName = dispName;
		this.shortCut = shortCut;
	}


	private final String key;
	private final String shortCut;
	private final String dispName;
}
