/*
 * Package-private table of fixed Japanese and English display names. There is one pair for each of
 * the LIST, DIRECT and CHARCODE padding modes, and one for each single-byte and double-byte space
 * and zero padding. Unlike the localized names in StructuredTextConstants, these literals do not
 * pass through Messages, so they stay the same whatever the locale.
 */
package com.zenlatix.ds.client.common.structuredtext;

/**
 * <p>
 * Structured text model constants
 * </p>
 * 
 */
interface StructuredTextCompatConstants {

    public static final String PADDING_MODE_LIST_JAPANESE_DISPNAME_FOR_COMPAT = "一覧から選択";

    public static final String PADDING_MODE_LIST_ENGLISH_DISPNAME_FOR_COMPAT = "List";

    public static final String PADDING_MODE_DIRECT_JAPANESE_DISPNAME_FOR_COMPAT = "直接入力";

    public static final String PADDING_MODE_DIRECT_ENGLISH_DISPNAME_FOR_COMPAT = "Direct";

    public static final String PADDING_MODE_CHARCODE_JAPANESE_DISPNAME_FOR_COMPAT = "文字コード入力";

    public static final String PADDING_MODE_CHARCODE_ENGLISH_DISPNAME_FOR_COMPAT = "Code";

    /**
     * Padding character names follow, in the same order as the PADDING_*_VALUE constants.
     */
    public static final String PADDING_SINGLE_BYTE_SPACE_JAPANESE_DISPNAME_FOR_COMPAT = "半角スペース";

    public static final String PADDING_SINGLE_BYTE_SPACE_ENGLISH_DISPNAME_FOR_COMPAT = "Space";

    public static final String PADDING_SINGLE_BYTE_ZERO_JAPANESE_DISPNAME_FOR_COMPAT = "半角ゼロ";

    public static final String PADDING_SINGLE_BYTE_ZERO_ENGLISH_DISPNAME_FOR_COMPAT = "Zero";

    public static final String PADDING_DOUBLE_BYTE_SPACE_JAPANESE_DISPNAME_FOR_COMPAT = "全角スペース";

    public static final String PADDING_DOUBLE_BYTE_SPACE_ENGLISH_DISPNAME_FOR_COMPAT = "Double-byte Space";

    public static final String PADDING_DOUBLE_BYTE_ZERO_JAPANESE_DISPNAME_FOR_COMPAT = "全角ゼロ";

    public static final String PADDING_DOUBLE_BYTE_ZERO_ENGLISH_DISPNAME_FOR_COMPAT = "Double-byte Zero";
}
