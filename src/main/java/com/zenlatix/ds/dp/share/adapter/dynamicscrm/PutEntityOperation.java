/*
 * Sends the main_data input to the resource's upsert with the chosen patch mode. The resource
 * reports per-record results into a builder, and the operation returns the builder's result along
 * with the counts from PutResults. The builder must be started before upsert and ended after it,
 * and its result is read only once it has ended.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import java.util.HashMap;
import java.util.Map;

/**
 * Dynamics 365 アダプターの put エンティティー操作です。
 *
 */
public class PutEntityOperation extends AbstractDynamicsCrmOperation {
    private final DynamicsCrmResource resource;
    private final DynamicsCrmContext context;
    private final PatchMode patchMode;

    PutEntityOperation(DynamicsCrmResource resource, DynamicsCrmContext context, PatchMode patchMode) {
        this.resource = resource;
        this.context = context;
        this.patchMode = patchMode;
    }

    /**
     * 操作を実行します。
     */
    @SuppressWarnings({ "rawtypes" })
    public Map execute(Map inputData) throws Exception {
        context.logStart(debug -> debug
                .format(", resource=%s, patchMode=%s", resource, patchMode)); //$NON-NLS-1$

        Map<Object, Object> output = new HashMap<>();

        // A new builder for each execution, filled by the resource during upsert.
        PutMainDataBuilder resultBuilder = new PutMainDataBuilder(context);

        // Passed through untyped; the resource interprets its content.
        Object data = inputData.get("main_data"); //$NON-NLS-1$

        resultBuilder.startConstruction();
        PutResults result = resource.upsert(context, data, patchMode, resultBuilder);
        // Ended before getResult is read below.
        resultBuilder.endConstruction();

        int createCount = result.getCreatedCount();
        int updateCount = result.getUpdatedCount();

        Object outputMainData = resultBuilder.getResult();
        output.put("main_data", outputMainData); //$NON-NLS-1$
        // Each count comes directly from PutResults; none is derived here.
        output.put("count", result.getCount()); //$NON-NLS-1$
        output.put("insert_count", createCount); //$NON-NLS-1$
        output.put("update_count", updateCount); //$NON-NLS-1$
        output.put("put_relation_count", result.getPutRelationCount()); //$NON-NLS-1$
        output.put("delete_property_count", result.getDeletedPropertyCount()); //$NON-NLS-1$
        output.put("delete_relation_count", result.getDeletedRelationCount()); //$NON-NLS-1$

        logEnd(createCount, updateCount);

        return output;
    }

    /**
     * Logs the created count and then the updated count, in the order the message arguments
     * expect.
     */
    private void logEnd(int createCount, int updateCount) {
        context.logEnd(Messages.getString("PutEntitySetOperation.Log.End", createCount, updateCount)); //$NON-NLS-1$
    }
}
