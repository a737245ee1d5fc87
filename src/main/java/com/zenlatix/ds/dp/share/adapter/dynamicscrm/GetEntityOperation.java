/*
 * Runs one retrieval against the resource and writes each returned record as an entity inside a
 * single entity-set XML result, counting the records as it goes. The factory supplies the
 * resource, context, serialized metadata and query through the constructor. execute restores the
 * metadata once. For each record it builds a consumer queue from that metadata and the record, and
 * the queue writes the record's content into the builder between startEntity and endEntity.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import com.zenlatix.ds.dp.share.adapter.common.DataProcessingUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Dynamics 365 アダプターの get エンティティー操作です。
 *
 */
public class GetEntityOperation extends AbstractDynamicsCrmOperation {
    private final DynamicsCrmResource resource;
    private final DynamicsCrmContext context;
    private final String serializedMetadata;
    private final EntityQuery query;

    GetEntityOperation(DynamicsCrmResource resource, DynamicsCrmContext context,
            String serializedMetadata, EntityQuery query) {
        this.resource = resource;
        this.context = context;
        this.serializedMetadata = serializedMetadata;
        this.query = query;
    }

    /**
     * 操作を実行します。
     */
    @SuppressWarnings({ "rawtypes" })
    public Map execute(Map inputData) throws Exception {
        context.logStart(debug -> debug.format(", resource=%s, query=%s", resource, query));

        // Restored once, before the loop, so every record is read against the same schema element.
        SchemaElement<?> metadata = resource.restoreSchemaElement(serializedMetadata);

        Iterator<RetrieveResponseElement> records = resource.retrieve(context, query);

        int count = 0;
        // Whether large data was selected decides how the builder holds its result; the factory
        // sets this flag on the context.
        EntitySetXmlOutputBuilder builder = new EntitySetXmlOutputBuilder(context.isLargeData());

        builder.startEntitySet();

        // An empty iterator still gives a started and ended, empty entity set, and a count of 0.
        while (records.hasNext()) {
            // Checked for each record, so an interruption is noticed between records rather than
            // only after the whole set.
            DataProcessingUtil.checkInterrupted();

            RetrieveResponseElement record = records.next();

            builder.startEntity();
            {
                RetrieveResponseElementConsumerQueue queue = 
                        new RetrieveResponseElementConsumerQueue(metadata, record);

                queue.accept(builder);
            }
            builder.endEntity();

            // Counts only records that were fully written.
            count++;
        }

        builder.endEntitySet();

        Map<Object, Object> output = new HashMap<>();
        output.put("main_data", builder.getResult()); //$NON-NLS-1$
        output.put("count", count); //$NON-NLS-1$

        context.logEnd(Messages.getString("GetEntitySetOperation.Log.End", count)); //$NON-NLS-1$

        return output;
    }
}
