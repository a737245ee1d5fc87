/*
 * Holds the string keys that name a structured field's columns, and returns ordered subsets of
 * them for fixed length and variable length layouts. Absolute lists start with FIELD_NAME, format
 * lists leave out FIELD_START_POINT, and option lists keep only tag, date, scale, sign and nibble
 * keys. Each getter builds a new array on every call, so a caller may change its copy freely.
 */
package com.zenlatix.ds.client.common.structuredtext;

/**
 *
 * Structured type field의 컬럼 키 정보
 *
 **/
public class FieldKeyInfo {
	// 필드이름
	public static final String FIELD_NAME = "name";

	public static final String FIELD_TYPE = "type";

	public static final String TAG_VALUE = "tag";

	public static final String DATE_FORMAT = "date_format";

	public static final String LINK_ID = "link_id";

	public static final String FIXED_ATTR = "fixed_attr";
	
	public static final String FIELD_LENGTH = "length";
	
	public static final String FIELD_START_POINT = "start_point";
	
	public static final String FIELD_PATH = "path";
	
	public static final String FIELD_JUSTIFICATION = "justification";

	public static final String FIELD_REQUIRED = "required";
	
	public static final String FIELD_PADDING = "padding";

	public static final String FIELD_PADDING_MODE = "padding_mode";

	public static final String SCALE = "scale";

	public static final String SIGN_TYPE = "sign_type";

	public static final String ZONE_NIBBLE = "zone_nibble";

	public static final String PLUS_ZONE_NIBBLE = "plus_nibble";
	
	public static final String MINUS_ZONE_NIBBLE = "minus_nibble";

	public static final String FIELD_CHARSET = "charset";
	
	// compatibility for old RecordDefinition
	public static final String COMPAT_DATE_FORMAT = "dateFormat";
	/**
	 * Each COMPAT_ key is the camelCase spelling of a snake_case key above, such as signType next
	 * to sign_type.
	 */
	public static final String COMPAT_SIGN_TYPE = "signType";
	public static final String COMPAT_ZONE_NIBBLE = "zoneNibble";
	public static final String COMPAT_PLUS_ZONE_NIBBLE = "plusZoneNibble";
	public static final String COMPAT_MINUS_ZONE_NIBBLE = "minusZoneNibble";
	
	public static String[] getFixedlengthAbsoluteColumnKeys() {
		// Holds the keys of getFixedlengthColumnKeys plus FIELD_NAME first and FIELD_CHARSET after
		// DATE_FORMAT, 15 keys in all.
		String[] fixedlengthAbsoluteColumnKeys = { FIELD_NAME, FIELD_TYPE, TAG_VALUE, DATE_FORMAT, FIELD_CHARSET, FIELD_LENGTH,
				FIELD_START_POINT, FIELD_JUSTIFICATION, FIELD_PADDING_MODE,
				FIELD_PADDING, SCALE, ZONE_NIBBLE, SIGN_TYPE, PLUS_ZONE_NIBBLE,
				MINUS_ZONE_NIBBLE };
	
		return fixedlengthAbsoluteColumnKeys;
	}
	
	public static String[] getFixedlengthColumnKeys() {
		String[] fixedlengthColumnKeys = { FIELD_TYPE, TAG_VALUE, DATE_FORMAT, FIELD_LENGTH,
				FIELD_START_POINT, FIELD_JUSTIFICATION, FIELD_PADDING_MODE,
				FIELD_PADDING, SCALE, ZONE_NIBBLE, SIGN_TYPE, PLUS_ZONE_NIBBLE,
				MINUS_ZONE_NIBBLE };
	
		return fixedlengthColumnKeys;
	}

	public static String[] getFixedlengthFormatAbsoluteColumnKeys() {
		// The fixed length absolute list without FIELD_START_POINT, 14 keys.
		String[] fixedlengthFormatAbsoluteColumnKeys = { FIELD_NAME, FIELD_TYPE, TAG_VALUE,
				DATE_FORMAT, FIELD_CHARSET, FIELD_LENGTH, FIELD_JUSTIFICATION,
				FIELD_PADDING_MODE, FIELD_PADDING, SCALE, ZONE_NIBBLE,
				SIGN_TYPE, PLUS_ZONE_NIBBLE, MINUS_ZONE_NIBBLE };
		return fixedlengthFormatAbsoluteColumnKeys;
	}
	
	public static String[] getFixedlengthFormatColumnKeys() {
		// The format variant without name, charset or start point, 12 keys.
		String[] fixedlengthFormatColumnKeys = { FIELD_TYPE, TAG_VALUE,
				DATE_FORMAT, FIELD_LENGTH, FIELD_JUSTIFICATION,
				FIELD_PADDING_MODE, FIELD_PADDING, SCALE, ZONE_NIBBLE,
				SIGN_TYPE, PLUS_ZONE_NIBBLE, MINUS_ZONE_NIBBLE };
		return fixedlengthFormatColumnKeys;
	}

	public static String[] getFixedlengthOptionColumnKeys() {
		// Seven keys, with no name, type, length, start point, justification or padding key.
		String[] fixedlengthOptionColumnKeys = { TAG_VALUE, DATE_FORMAT, SCALE,
				ZONE_NIBBLE, SIGN_TYPE, PLUS_ZONE_NIBBLE, MINUS_ZONE_NIBBLE };
		return fixedlengthOptionColumnKeys;
	}

	public static String[] getVariablelengthAbsoluteColumnKeys() {
		// Variable length lists have no length, position, padding or numeric format keys. This
		// absolute one adds FIELD_NAME in front of the three keys of getVariablelengthColumnKeys.
		String[] variablelenghtAbsoluteColumnKeys = { FIELD_NAME, FIELD_TYPE, TAG_VALUE, DATE_FORMAT };

		return variablelenghtAbsoluteColumnKeys;
	}

	public static String[] getVariablelengthColumnKeys() {
		String[] variablelengthColumnKeys = { FIELD_TYPE, TAG_VALUE, DATE_FORMAT };
	
		return variablelengthColumnKeys;
	}

	public static String[] getVariablelegnthFormatColumnKeys() {
		// Returns the same three keys as getVariablelengthColumnKeys, in a separate array.
		String[] variablelegnthFormatColumnKeys = { FIELD_TYPE, TAG_VALUE, DATE_FORMAT };
		
		return variablelegnthFormatColumnKeys;
	}
	
	public static String[] getVariablelengthOptionColumnKeys() {
		// The option subset is only TAG_VALUE and DATE_FORMAT.
		String[] variablelengthOptionColumnKeys = { TAG_VALUE, DATE_FORMAT };
		
		return variablelengthOptionColumnKeys;
	}

}
