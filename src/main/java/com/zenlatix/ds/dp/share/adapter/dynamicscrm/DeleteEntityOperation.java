/*
 * Deletes the entities given in the main_data input through the CRM resource, and returns the
 * result data together with counts. The result builder must be started before resource.delete
 * writes into it and ended before getResult is read. The output map holds main_data, count and
 * delete_count, both counts taken from DeleteResults and logged at the end.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import java.util.HashMap;
import java.util.Map;

/**
 * 削除処理
 */
public class DeleteEntityOperation extends AbstractDynamicsCrmOperation {

    private final DynamicsCrmResource resource;

    private final DynamicsCrmContext context;

    /**
     * コンストラクタ
     * 
     * @param resource 削除対象のDynamicsCrmResource
     * @param context DynamicsCrmContext
     */
    DeleteEntityOperation(DynamicsCrmResource resource,  DynamicsCrmContext context) {
        this.resource = resource;
        this.context = context;
    }

    @Override
    public Map execute(Map inputData) throws Exception {
        // The start log appends the resource to its debug text.
        context.logStart(debug -> debug.format(", resource=%s", resource));

        Map<Object,Object> output = new HashMap<>();
        DeleteMainDataBuilder resultBuilder = new DeleteMainDataBuilder(context);
        Object data = inputData.get("main_data");

        resultBuilder.startConstruction();
        DeleteResults results = resource.delete(context, data, resultBuilder);
        resultBuilder.endConstruction();
        int count = results.getCount();
        int deletedCount = results.getDeletedCount();

        Object outputMainData = resultBuilder.getResult();
        output.put("main_data", outputMainData);
        output.put("count", count);
        output.put("delete_count", deletedCount);
        logEnd(count, deletedCount);

        return output;
    }

    private void logEnd(int count, int deletedCount) {
        context.logEnd(Messages.getString("DeleteEntitySetOperation.Log.End",
                count, deletedCount));
    }

}
