package com.zenlatix.notes;

/**
 * Gives the name under which a document resource is referred to in the rendered text.
 */
public interface ResourceNameTranslator {

	String encodeObjectResourceName(Resource resource);
}
