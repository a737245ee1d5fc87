/*
 * Names the element, attribute and type values of the listing XML that FileSystem2XML writes; they
 * must stay in step with the schema text that ListFileOperation generates.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

class FileSystemSchemaConstants {

    static final String ROOT = "filelist"; //$NON-NLS-1$

    static final String FILE = "file"; //$NON-NLS-1$

    static final String NAME = "name"; //$NON-NLS-1$

    static final String SIZE = "size"; //$NON-NLS-1$

    static final String TYPE = "type"; //$NON-NLS-1$

    static final String UPDATED = "updated"; //$NON-NLS-1$

    static final String TYPE_DIRECTORY = "directory"; //$NON-NLS-1$

    static final String TYPE_FILE = "file"; //$NON-NLS-1$

}
