/*
 * Element names that HttpTriggerLoadForFileSystemAction looks up in a trigger node to read the
 * response content type and the file download settings.
 */
package com.zenlatix.ds.trigger.http;

final class ElementNames {
    static final String RESPONSE_CONTENT_TYPE = "responseContentType";
    static final String RESPONSE_FILE_OUTPUT_ENABLED = "responseFileOutputEnabled";
    static final String RESPONSE_FILE_NAME_SPECIFIED_BY_TRIGGER_VARIABLE = "responseFileNameSpecifiedByTriggerVariable";
    static final String RESPONSE_FILE_NAME = "responseFileName";

    private ElementNames() {
    }

}
