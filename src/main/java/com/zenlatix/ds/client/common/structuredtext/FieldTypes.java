package com.zenlatix.ds.client.common.structuredtext;

/**
 * Structured type field의 데이터 타입. 설정에 쓰는 key, 화면 표시용 이름, 한 글자 단축 키를 가진다.
 *
 **/
public enum FieldTypes implements StructuredTextConstants {

	/**
	 * getType resolves the one-letter shortcuts, so each shortcut must stay distinct across
	 * constants. If two overlapped, the first checked would win.
	 */
	STRING(
			"string", //$NON-NLS-1$
			TYPE_STRING_DISPNAME,
			"S") //$NON-NLS-1$
	,
	NUMERIC(
			"numeric", //$NON-NLS-1$
			TYPE_NUMERIC_DISPNAME,
			"N") //$NON-NLS-1$
	,
	DATE(
			"date", //$NON-NLS-1$
			TYPE_DATE_DISPNAME,
			"D") //$NON-NLS-1$
	,
	TAG(
			"tag", //$NON-NLS-1$
			TYPE_TAG_DISPNAME,
			"T") //$NON-NLS-1$
	,
	ZONE_DECIMAL(
			"zoned", //$NON-NLS-1$
			TYPE_ZONED_DECIMAL_DISPNAME,
			"Z") //$NON-NLS-1$
	,
	PACKED_DECIMAL(
			"packed", //$NON-NLS-1$
			TYPE_PACKED_DECIMAL_DISPNAME,
			"P") //$NON-NLS-1$
	;

	/**
	 * 설정파일에 쓰는 key값
	 */
	private final String key;
	/**
	 * UI 표시용 display name.
	 */
	private final String dispName;

	private final String shortCut;

	FieldTypes(String key, String dispName, String shortCut) {
		this.key = key;
		this.dispName = dispName;
		this.shortCut = shortCut;

	}

	/**
	 * @return the shortCut
	 */
	public String getShortCut() {
		return this.shortCut;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return this.key;
	}

	/**
	 * @return the dispName
	 */
	public String getDispName() {
		return this.dispName;
	}

	/**
	 * Returns the display name for on-screen lists; use getKey for the stored form.
	 */
	public String toString() {
		return this.getDispName();
	}

	/**
	 * key 또는 단축 키로 type을 찾는다. 해당하는 type이 없으면 STRING을 반환한다.
	 * @param val val
	 * @return FieldTypes
	 * @throws Exception Exception
	 */
	public static FieldTypes getType(String val) throws Exception {
		// Matches the key or the shortcut, ignoring case, in declaration order. For example "n"
		// and "NUMERIC" both give NUMERIC. Null or unknown values give STRING and never throw.
		if (STRING.getKey().equalsIgnoreCase(val)
				|| STRING.getShortCut().equalsIgnoreCase(val)) {
			return STRING;
		}
		
		if (NUMERIC.getKey().equalsIgnoreCase(val)
				|| NUMERIC.getShortCut().equalsIgnoreCase(val)) {
			return NUMERIC;
		}

		if (DATE.getKey().equalsIgnoreCase(val)
				|| DATE.getShortCut().equalsIgnoreCase(val)) {
			return DATE;
		}

		if (TAG.getKey().equalsIgnoreCase(val)
				|| TAG.getShortCut().equalsIgnoreCase(val)) {
			return TAG;
		}

		if (ZONE_DECIMAL.getKey().equalsIgnoreCase(val)
				|| ZONE_DECIMAL.getShortCut().equalsIgnoreCase(val)) {
			return ZONE_DECIMAL;
		}

		if (PACKED_DECIMAL.getKey().equalsIgnoreCase(val)
				|| PACKED_DECIMAL.getShortCut().equalsIgnoreCase(val)) {
			return PACKED_DECIMAL;
		}

		return STRING;
	}

	/**
	 * key값을 가지고 type을 만든다. key가 맞지 않으면 display name으로 찾는다.
	 *
	 * @param key 없는 경우 IllegalArgumentException이 발생한다.
	 * @return FieldTypes
	 */
	public static FieldTypes toFieldTypes(String key) {
		// Exact, case-sensitive key match, then falls back to display names. Shortcuts are not
		// accepted here, so "N" throws unless some display name equals "N".
		if (STRING.getKey().equals(key)) {
			return STRING;
		}
		if (NUMERIC.getKey().equals(key)) {
			return NUMERIC;
		}
		if (DATE.getKey().equals(key)) {
			return DATE;
		}
		if (TAG.getKey().equals(key)) {
			return TAG;
		}
		if (ZONE_DECIMAL.getKey().equals(key)) {
			return ZONE_DECIMAL;
		}
		if (PACKED_DECIMAL.getKey().equals(key)) {
			return PACKED_DECIMAL;
		}

		return dispName2FieldTypes(key);
	}

	/**
	 * display name을 가지고 type을 만든다.
	 * @param dispName 해당하는 displayname이 없는 경우 IllegalArgumentException을 발생시킨다.
	 * @return FieldTypes
	 */
	public static FieldTypes dispName2FieldTypes(String dispName) {
		if (STRING.getDispName().equals(dispName)) {
			return STRING;
		}
		if (NUMERIC.getDispName().equals(dispName)) {
			return NUMERIC;
		}
		if (DATE.getDispName().equals(dispName)) {
			return DATE;
		}
		if (TAG.getDispName().equals(dispName)) {
			return TAG;
		}
		if (ZONE_DECIMAL.getDispName().equals(dispName)) {
			return ZONE_DECIMAL;
		}
		if (PACKED_DECIMAL.getDispName().equals(dispName)) {
			return PACKED_DECIMAL;
		}

		// Null or any unmatched name ends here.
		throw new IllegalArgumentException("Not supported fieldType.:["+dispName+""); //$NON-NLS-1$
	}

	/**
	 * field type이 문자열 타입인지 반환한다.
	 * @param type FieldTypes
	 * @return boolean
	 */
	public static boolean isString(FieldTypes type) {
		// A null type gives false, as in the other isXxx checks.
		return (STRING == type);
	}

	/**
	 * field type이 날짜 타입인지 반환한다.
	 * @param type FieldTypes
	 * @return boolean
	 */
	public static boolean isDate(FieldTypes type) {
		return (DATE == type);
	}

	/**
	 * field type이 tag 타입인지 반환한다.
	 * @param type FieldTypes
	 * @return boolean
	 */
	public static boolean isTag(FieldTypes type) {
		return (TAG == type);
	}

	/**
	 * field type이 ZonedDecimal 타입인지 반환한다.
	 * @param type FieldTypes
	 * @return boolean
	 */
	public static boolean isZoneDecimal(FieldTypes type) {
		return (ZONE_DECIMAL == type);
	}

	/**
	 * field type이 PackedDecimal 타입인지 반환한다.
	 * @param type FieldTypes
	 * @return boolean
	 */
	public static boolean isPackedDecimal(FieldTypes type) {
		return (PACKED_DECIMAL == type);
	}
}
