package com.zenlatix.ds.dp.modules.adapter.sedue;

import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.Map;

/**
 * Executes "put document" operation
 */
class PutDocumentExecutor {

    private final SedueResource resource;
    private final SedueSchema schema;
    private final String keyField;
    private final boolean isSearchableImmediately;
    private final int batchSize;
    private int count = 0;


    /**
     * Constructor
     *
     * @param resource              instance of {@link SedueResource}
     * @param schema                local schema
     * @param keyField              key field
     * @param isSearchableImmediate whether is searchable immediate or not
     * @param batchSize             batch size
     */
    PutDocumentExecutor(SedueResource resource,
                        SedueSchema schema,
                        String keyField,
                        boolean isSearchableImmediate,
                        int batchSize) {
        this.resource = resource;
        this.schema = schema;
        this.keyField = keyField;
        this.isSearchableImmediately = isSearchableImmediate;
        this.batchSize = batchSize;
    }

    /**
     * Executes "put document operation".
     *
     * @param inputData records data
     * @throws Exception
     */
    void execute(Map inputData) throws Exception {
        TableRowIterator iterator = null;
        try {
            iterator = DataParserFactory.newTableRowIterator(inputData.get("main_data"));
            putDocuments(iterator);
        } finally {
            // The iterator is closed even when reading or sending fails.
            if (iterator != null) iterator.close();
        }
    }

    /**
     * Puts documents
     */
    private void putDocuments(TableRowIterator iterator) throws Exception {
        // Rows are sent in batches of batchSize. For example, 7 rows with size 3 send 3 and 3,
        // then the final 1 after the loop.
        PutDocumentRequestBodyBuilder builder = new PutDocumentRequestBodyBuilder(this.schema, this.keyField, this.isSearchableImmediately);
        while (iterator.hasNext()) {
            builder.addDocument(iterator.next());
            // This equality check needs batchSize of at least 1, which PutDocumentOperation
            // enforces. A fresh builder is needed because getResult closes the document.
            if (builder.getCount() == this.batchSize) {
                resource.getAccessor().putDocuments(this.keyField, builder.getResult());
                // count grows only after a batch is sent, so on failure it reflects the documents
                // already delivered.
                this.count += builder.getCount();
                builder = new PutDocumentRequestBodyBuilder(this.schema, this.keyField, this.isSearchableImmediately);
            }
        }

        // Skips the trailing request when the input was empty or an exact multiple of batchSize.
        if (builder.getCount() != 0) {
            resource.getAccessor().putDocuments(this.keyField, builder.getResult());
            this.count += builder.getCount();
        }
    }

    /**
     * Gets executed "put document operation" count.
     *
     * @return count
     */
    int getCount() {
        return this.count;
    }
}
