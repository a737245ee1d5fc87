package com.zenlatix.ds.dp.modules.adapter.xslt;

/**
 * Constraint definitions for {@link ConvertOperation}.
 *
 */
interface ConvertOperationConstraints {

    /** "XSLT_TYPE" */
    String KEY_XSLT_TYPE = "XSLT_TYPE";
    /** "XSLT_FILE" */
    String KEY_XSLT_FILE = "XSLT_FILE";
    /** "XSLT_TEXT" */
    String KEY_XSLT_TEXT = "XSLT_TEXT";
    
    /** "FILE" */
    String VALUE_XSLT_FILE = "FILE";
    /** "TEXT" */
    String VALUE_XSLT_TEXT = "TEXT";

}
