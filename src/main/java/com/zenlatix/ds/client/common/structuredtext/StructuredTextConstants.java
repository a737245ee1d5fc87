/*
 * Shared string constants for the structured text model and its editor. They cover node tag names,
 * menu action labels, and display names for field types, sign types, padding modes, paddings and
 * justifications, plus labels for field properties. Constants ending in _VALUE are fixed literals.
 * The _DISPNAME constants and action labels are looked up through Messages when the interface is
 * initialized, so their text depends on the message bundle available at that time.
 */
package com.zenlatix.ds.client.common.structuredtext;

/**
 * <p>
 * Structured text model constants
 * </p>
 * 
 */
public interface StructuredTextConstants {

    /**
     * data model tags
     */

    public static final String NODE_LIST = "list";

    /**
     * Tag names are plain literals and are not localized.
     */
    public static final String NODE_ROOT = "root";

    public static final String NODE_INPUT = "input";

    public static final String NODE_OUTPUT = "output";

    public static final String NODE_GROUP = "group";

    public static final String NODE_RECORDS = "records";

    public static final String NODE_RECORD = "record";

    public static final String NODE_FIELDS = "fields";

    public static final String NODE_FIELD = "field";

    public static final String NODE_NAME = "name";

    public static final String NODE_PATH = "path";

    /**
     * menu action name List
     */

    public static final String ADD_ACTION = Messages.getString("StructuredTextConstants.11");

    /**
     * Menu labels, like every Messages-based constant here, are resolved once into static finals,
     * so a later locale change does not update them.
     */
    public static final String COPY_ACTION = Messages.getString("StructuredTextConstants.12");

    public static final String CUT_ACTION = Messages.getString("StructuredTextConstants.13");

    public static final String PASTE_ACTION = Messages.getString("StructuredTextConstants.14");

    public static final String DELETE_ACTION = Messages.getString("StructuredTextConstants.15");

    public static final String PROPERTY_ACTION = Messages.getString("StructuredTextConstants.16");

    public static final String ADD_RECORD_ACTION = Messages.getString("StructuredTextConstants.17");

    public static final String ADD_GROUP_ACTION = Messages.getString("StructuredTextConstants.18");

    public static final String ADD_FIELD_ACTION = Messages.getString("StructuredTextConstants.19");

    /**
     * structured text type
     */

    public static final String TYPE_STRING_DISPNAME = Messages.getString("StructuredTextConstants.20");

    /**
     * Display names for field types. No matching _VALUE constants are defined for them here.
     */
    public static final String TYPE_NUMERIC_DISPNAME = Messages.getString("StructuredTextConstants.21");

    public static final String TYPE_DATE_DISPNAME = Messages.getString("StructuredTextConstants.22");

    public static final String TYPE_TAG_DISPNAME = Messages.getString("StructuredTextConstants.23");

    public static final String TYPE_ZONED_DECIMAL_DISPNAME = Messages.getString("StructuredTextConstants.24");

    public static final String TYPE_PACKED_DECIMAL_DISPNAME = Messages.getString("StructuredTextConstants.25");

    /**
     * sign type
     */

    public static final String SIGN_TYPE_NONE_DISPNAME = Messages.getString("StructuredTextConstants.26");

    /**
     * Sign type display names. The DISPNAME suffix marks localized text meant for display.
     */
    public static final String SIGN_TYPE_LEADING_DISPNAME = Messages.getString("StructuredTextConstants.27");

    public static final String SIGN_TYPE_LEADING_SEPARATE_DISPNAME = Messages.getString("StructuredTextConstants.28");

    public static final String SIGN_TYPE_TRAILING_DISPNAME = Messages.getString("StructuredTextConstants.29");

    public static final String SIGN_TYPE_TRAILING_SEPARATE_DISPNAME = Messages.getString("StructuredTextConstants.30");

    /**
     * padding mode
     */

    public static final String PADDING_MODE_LIST_VALUE = "LIST";

    /**
     * Padding mode values are locale-independent keys. Each pairs with the DISPNAME of the same
     * mode below: for example, PADDING_MODE_DIRECT_VALUE pairs with PADDING_MODE_DIRECT_DISPNAME.
     */
    public static final String PADDING_MODE_DIRECT_VALUE = "DIRECT";

    public static final String PADDING_MODE_CHARCODE_VALUE = "CHARCODE";

    public static final String PADDING_MODE_LIST_DISPNAME = Messages.getString("StructuredTextConstants.31");

    public static final String PADDING_MODE_DIRECT_DISPNAME = Messages.getString("StructuredTextConstants.32");

    public static final String PADDING_MODE_CHARCODE_DISPNAME = Messages.getString("StructuredTextConstants.33");

    /**
     * paddings
     */

    public static final String PADDING_SINGLE_BYTE_SPACE_VALUE = "SINGLE_BYTE_SPACE";

    /**
     * Padding values follow the same pairing, in the same order as their display names below.
     */
    public static final String PADDING_SINGLE_BYTE_ZERO_VALUE = "SINGLE_BYTE_ZERO";

    public static final String PADDING_DOUBLE_BYTE_SPACE_VALUE = "DOUBLE_BYTE_SPACE";

    public static final String PADDING_DOUBLE_BYTE_ZERO_VALUE = "DOUBLE_BYTE_ZERO";

    public static final String PADDING_SINGLE_BYTE_SPACE_DISPNAME = Messages.getString("StructuredTextConstants.34");

    public static final String PADDING_SINGLE_BYTE_ZERO_DISPNAME = Messages.getString("StructuredTextConstants.35");

    public static final String PADDING_DOUBLE_BYTE_SPACE_DISPNAME = Messages.getString("StructuredTextConstants.36");

    public static final String PADDING_DOUBLE_BYTE_ZERO_DISPNAME = Messages.getString("StructuredTextConstants.37");

    /**
     * justifications
     */

    public static final String JUSTIFICATION_RIGHT_DISPNAME = Messages.getString("StructuredTextConstants.38");

    /**
     * Only right and left justification are named.
     */
    public static final String JUSTIFICATION_LEFT_DISPNAME = Messages.getString("StructuredTextConstants.39");

    /**
     * Preference settings
     */

    public static final String NAME_DISPNAME = Messages.getString("StructuredTextConstants.40");

    public static final String FIELD_TYPE_DISPNAME = Messages.getString("StructuredTextConstants.41");
    
    /**
     * The charset labels use descriptive message keys rather than the numbered keys used
     * elsewhere, so both key styles must exist in the bundle.
     */
    public static final String FIELD_CHARSET_DISPNAME = Messages.getString("StructuredTextConstants.FIELD_CHARSET_DISPNAME");
    
    public static final String FIELD_CHARSET_NONE = Messages.getString("StructuredTextConstants.FIELD_CHARSET_NONE");
    
    public static final String FIELD_LENGTH_DISPNAME = Messages.getString("StructuredTextConstants.42");

    public static final String FIELD_START_POINT = Messages.getString("StructuredTextConstants.43");

    public static final String FIELD_PADDING_MODE_DISPNAME = Messages.getString("StructuredTextConstants.44");

    public static final String FIELD_PADDING_DISPNAME = Messages.getString("StructuredTextConstants.45");

    public static final String FIELD_JUSTIFICATION_DISPNAME = Messages.getString("StructuredTextConstants.46");

    /**
     * Scale and sign type labels name field properties, and are separate from the sign type option
     * names above.
     */
    public static final String SCALE_DISPNAME = Messages.getString("StructuredTextConstants.47");

    public static final String SIGN_TYPE_DISPNAME = Messages.getString("StructuredTextConstants.48");

    public static final String ZONE_NIBBLE_DISPNAME = Messages.getString("StructuredTextConstants.49");

    public static final String PLUS_ZONE_NIBBLE_DISPNAME = Messages.getString("StructuredTextConstants.50");

    public static final String MINUS_ZONE_NIBBLE_DISPNAME = Messages.getString("StructuredTextConstants.51");

    public static final String FIELD_NAME_DISPNAME = Messages.getString("StructuredTextConstants.52");

}
