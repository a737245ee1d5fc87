/*
 * Lists the sign placements for numeric fields, each with a stored key, a display name and a short
 * code. getSignType resolves a key or short code in any letter case, then falls back to reading
 * the text as a display name through toKey, which defaults to NONE.
 */
package com.zenlatix.ds.client.common.structuredtext;

/**
 * 数値フィールドの符合情報を保存するタイプ情報を保有するタイプ情報保持クラス.
 * 
 */
public enum SignTypes implements StructuredTextConstants {
	NONE("none", SIGN_TYPE_NONE_DISPNAME, "N"),
	LEADING("leading", SIGN_TYPE_LEADING_DISPNAME, "L"),
	LEADING_SEPARATE("leading.separate", SIGN_TYPE_LEADING_SEPARATE_DISPNAME, "LS"),
	TRAILING("trailing", SIGN_TYPE_TRAILING_DISPNAME, "T"),
	TRAILING_SEPARATE("trailing.separate", SIGN_TYPE_TRAILING_SEPARATE_DISPNAME, "TS");
	
	private final String key;
	private final String dispName;
	private final String shortCut;
	
	private SignTypes(String key , String dispName, String shortCut) {
		this.key = key;
		this.dispName = dispName;
		this.shortCut = shortCut;
	}
	
	/**
	 * 定数名を取得します.
	 * @return 定数名
	 */
	public String getKey() {
		return this.key;
	}

	/**
	 * 短縮名を取得します.
	 * @return 短縮名
	 */
	public String getShortCut() {
		return this.shortCut;
	}
	
	/**
	 * 表示名を取得します.
	 * @return 表示名
	 */
	public String getDispName() {
		return this.dispName;
	}
	
	/**
	 * 表示名から定数名を取得します.
	 * @param dispName 表示名
	 * @return 定数名
	 */
	public static String toKey(String dispName) {
		// Display names must match exactly, case included; null, unknown text and NONE's own
		// display name all give "none".
		if (LEADING.getDispName().equals(dispName)) {
			return LEADING.getKey();
		} else if (LEADING_SEPARATE.getDispName().equals(dispName)) {
			return LEADING_SEPARATE.getKey();
		} else if (TRAILING.getDispName().equals(dispName)) {
			return TRAILING.getKey();
		} else if (TRAILING_SEPARATE.getDispName().equals(dispName)) {
			return TRAILING_SEPARATE.getKey();
		}
		return NONE.getKey();
	}
	
	/**
	 * 定数名または短縮名でタイプ情報をSignTypesクラスより抽出します.
	 * @param key 定数名
	 * @return タイプ情報
	 */
	public static SignTypes getSignType(String key) {
		// For example, "ls" and "LEADING.SEPARATE" both return LEADING_SEPARATE. With null, every
		// equalsIgnoreCase test is false, toKey gives "none", and the single recursive call
		// returns NONE; the recursion always stops there because toKey returns a key.
		if(NONE.getKey().equalsIgnoreCase(key)
					|| NONE.getShortCut().equalsIgnoreCase(key)) {
			return NONE;
		} else if(LEADING.getKey().equalsIgnoreCase(key)
					|| LEADING.getShortCut().equalsIgnoreCase(key)) {
			return LEADING;
		} else if(LEADING_SEPARATE.getKey().equalsIgnoreCase(key)
					|| LEADING_SEPARATE.getShortCut().equalsIgnoreCase(key)) {
			return LEADING_SEPARATE;
		} else if(TRAILING.getKey().equalsIgnoreCase(key)
					|| TRAILING.getShortCut().equalsIgnoreCase(key)) {
			return TRAILING;
		} else if(TRAILING_SEPARATE.getKey().equalsIgnoreCase(key)
					|| TRAILING_SEPARATE.getShortCut().equalsIgnoreCase(key)) {
			return TRAILING_SEPARATE;
		}
		// 定数名・短縮名に一致しない場合は表示名として解釈する
		return getSignType(toKey(key));
	}
	
	/**
	 * 表示名を取得します.
	 * @return 表示名
	 */
	@Override
	public String toString() {
		// String conversion shows the display name, not the key that getKey returns.
		return getDispName();
	}
	
}
