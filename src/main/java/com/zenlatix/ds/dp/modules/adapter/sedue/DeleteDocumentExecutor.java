/*
 * Reads rows from the "main_data" input and takes the first column of each row as a document key.
 * It adds the keys to a delete request body and sends it through the resource's accessor. In
 * immediate mode each key gets its own request; otherwise all keys go in one request. The running
 * count holds the keys whose request has already returned, so a caller can report partial progress
 * after a failure.
 */
package com.zenlatix.ds.dp.modules.adapter.sedue;

import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.Map;

/**
 * Executes "delete document" operation
 */
class DeleteDocumentExecutor {
    /**
     * The factory declares one string column, "key", so the key is always read from the first
     * column.
     */
    private static final int KEY_SCHEMA_COLUMN_INDEX = 0;

    private final SedueResource resource;
    private final boolean isUnsearchableImmediately;
    /**
     * Grows only after a request returns, so a failed request adds nothing.
     */
    private int count = 0;

    /**
     * Constructor
     *
     * @param resource                  instance of {@link SedueResource}
     * @param isUnsearchableImmediately flag of if delete immediately
     */
    DeleteDocumentExecutor(SedueResource resource, boolean isUnsearchableImmediately) {
        this.resource = resource;
        this.isUnsearchableImmediately = isUnsearchableImmediately;
    }

    /**
     * Executes "delete document operation".
     *
     * @param inputData records data
     * @throws Exception
     */
    void execute(Map inputData) throws Exception {
        TableRowIterator iterator = null;
        try {
            iterator = DataParserFactory.newTableRowIterator(inputData.get("main_data"));
            deleteDocuments(iterator);
        } finally {
            // Closes the iterator even when parsing or sending fails.
            if (iterator != null) iterator.close();
        }
    }

    /**
     * Deletes documents
     */
    private void deleteDocuments(TableRowIterator iterator) throws Exception {
        // For example, with 3 rows, immediate mode sends 3 requests of one id each and ends with
        // count 3, while the other mode sends one request of 3 ids.
        if (isUnsearchableImmediately) {
            while (iterator.hasNext()) {
                DeleteDocumentRequestBodyBuilder builder = new DeleteDocumentRequestBodyBuilder(isUnsearchableImmediately);
                builder.addId(getKey(iterator.next()));
                resource.getAccessor().deleteDocuments(builder.getResult());
                this.count += builder.getCount();
            }
        } else {
            // With no rows, this path still sends a request with no ids and the count stays 0.
            DeleteDocumentRequestBodyBuilder builder = new DeleteDocumentRequestBodyBuilder(isUnsearchableImmediately);
            while (iterator.hasNext()) {
                builder.addId(getKey(iterator.next()));
            }
            resource.getAccessor().deleteDocuments(builder.getResult());
            this.count += builder.getCount();
        }
    }

    /**
     * Get key field
     *
     * @param record input record
     * @return key field
     */
    private static String getKey(Row record) throws Exception {
        Column column = record.getColumn(KEY_SCHEMA_COLUMN_INDEX);
        // A missing column, null data or an empty string throws InvalidKeyDataException; in the
        // non-immediate mode this happens before any request, so nothing is deleted.
        if (column == null || column.getData() == null || column.getStringValue().equals(""))
            throw new InvalidKeyDataException();
        return column.getStringValue();
    }

    /**
     * Gets executed "delete document operation" count.
     *
     * @return count
     */
    int getCount() {
        return this.count;
    }
}
