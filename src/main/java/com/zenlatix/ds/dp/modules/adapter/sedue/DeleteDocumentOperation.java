/*
 * Runs one delete-document call: finds the configured resource, reads the unsearchable-immediately
 * flag and hands the input to a DeleteDocumentExecutor. On success it returns a map whose "count"
 * holds the number of deleted keys. On any failure it wraps the cause in an OperationException
 * carrying the same map, filled with the count reached so far.
 */
package com.zenlatix.ds.dp.modules.adapter.sedue;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of "delete document operation"
 */
class DeleteDocumentOperation implements Operation {
    private final OperationConfiguration configuration;
    private final OperationContext context;

    /**
     * Constructor
     *
     * @param configuration instance {@link OperationConfiguration}
     * @param context       instance of {@link OperationContext}
     */
    DeleteDocumentOperation(OperationConfiguration configuration, OperationContext context) {
        this.configuration = configuration;
        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map execute(Map inputData) throws Exception {
        // The same map is returned on success and attached to the exception on failure.
        Map ret = new HashMap();
        DeleteDocumentExecutor executor = null;
        try {
            SedueResource resource = OperationUtil.getResource(this.configuration, this.context);
            boolean isUnsearchableImmediately = isUnsearchableImmediately();

            this.context.log().finfo(Messages.getString("DeleteDocumentOperation.log.start.deleting.document.msg"));
            executor = new DeleteDocumentExecutor(resource, isUnsearchableImmediately);
            executor.execute(inputData);

            int count = executor.getCount();
            ret.put("count", count);
            this.context.log().info(Messages.getString("DeleteDocumentOperation.log.end.deleting.document.msg", count));
            return ret;
        } catch (Exception e) {
            // A null executor means the failure came before it existed, for example from resource
            // lookup, so no deletes were sent.
            if (executor == null) {
                ret.put("count", 0);
            } else {
                ret.put("count", executor.getCount());
            }
            throw new OperationException(e, ret);
        }
    }

    private boolean isUnsearchableImmediately() {
        // Reads the value of the checkbox the factory registers under this key.
        return this.configuration.getValue(Constants.Operation.KEY_UNSEARCHABLE_IMMEDIATELY).toBoolean();
    }

    /**
     * Nothing to release; the executor is created anew on each execute call.
     */
    @Override
    public void destroy() throws Exception {
    }
}
