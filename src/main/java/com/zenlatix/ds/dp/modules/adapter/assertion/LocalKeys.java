/*
 * Declares the resource keys for the assertion module's localized text: a module label, a
 * component title, a comment option label, and a label, one-letter shortcut and description for
 * each of six constraints. The constants hold only the key strings. LocalStrings implements this
 * interface and pairs each key's string with its English text.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Package-private, so only classes in this package can use these keys; interface fields are
 * implicitly public, static and final anyway.
 */
interface LocalKeys
{
    static final ResourceKey MODULE_LABEL = new ResourceKey("module.label");
    static final ResourceKey ASSERTION_COMPONENT_TITLE = new ResourceKey("assertion.component.title");
    static final ResourceKey COMMENT_OPTION_LABEL = new ResourceKey("comment.option.label");
    /**
     * Each constraint follows the pattern name.constraint.label/shortcut/description, so a new
     * constraint needs three keys here and three matching rows in LocalStrings.
     */
    static final ResourceKey ASSERT_TYPE_CONSTRAINT_LABEL = new ResourceKey("assert_type.constraint.label");
    static final ResourceKey ASSERT_TYPE_CONSTRAINT_SHORTCUT = new ResourceKey("assert_type.constraint.shortcut");
    static final ResourceKey ASSERT_TYPE_CONSTRAINT_DESCRIPTION = new ResourceKey("assert_type.constraint.description");    
    static final ResourceKey EQUALS_TYPE_CONSTRAINT_LABEL = new ResourceKey("equals_type.constraint.label");
    static final ResourceKey EQUALS_TYPE_CONSTRAINT_SHORTCUT = new ResourceKey("equals_type.constraint.shortcut");
    static final ResourceKey EQUALS_TYPE_CONSTRAINT_DESCRIPTION = new ResourceKey("equals_type.constraint.description");    
    static final ResourceKey XML_FILE_PATH_CONSTRAINT_LABEL = new ResourceKey("xml_file_path.constraint.label");
    static final ResourceKey XML_FILE_PATH_CONSTRAINT_SHORTCUT = new ResourceKey("xml_file_path.constraint.shortcut");
    static final ResourceKey XML_FILE_PATH_CONSTRAINT_DESCRIPTION = new ResourceKey("xml_file_path.constraint.description");    
    static final ResourceKey XML_TEXT_CONSTRAINT_LABEL = new ResourceKey("xml_text.constraint.label");
    static final ResourceKey XML_TEXT_CONSTRAINT_SHORTCUT = new ResourceKey("xml_text.constraint.shortcut");
    static final ResourceKey XML_TEXT_CONSTRAINT_DESCRIPTION = new ResourceKey("xml_text.constraint.description");	
    static final ResourceKey ASSERT_INVERSE_CONSTRAINT_LABEL = new ResourceKey("assert_inverse.constraint.label");
    static final ResourceKey ASSERT_INVERSE_CONSTRAINT_SHORTCUT = new ResourceKey("assert_inverse.constraint.shortcut");
    static final ResourceKey ASSERT_INVERSE_CONSTRAINT_DESCRIPTION = new ResourceKey("assert_inverse.constraint.description");
	/**
	 * Separate from COMMENT_OPTION_LABEL above: that key uses the comment.option prefix, while
	 * this triple follows the constraint pattern.
	 */
	static final ResourceKey COMMENT_CONSTRAINT_LABEL = new ResourceKey("comment.constraint.label");
	static final ResourceKey COMMENT_CONSTRAINT_SHORTCUT = new ResourceKey("comment.constraint.shortcut");
	static final ResourceKey COMMENT_CONSTRAINT_DESCRIPTION = new ResourceKey("comment.constraint.description");
}
