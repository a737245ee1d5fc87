/*
 * Abstract base for assertion operations. The constructor rejects a null configuration or context
 * and keeps both for subclasses. The final execute hands the input map straight to the subclass's
 * doExecute, and destroy holds nothing to release.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.Map;

abstract class BaseAssertOperation implements Operation {

    private final OperationConfiguration conf;
    private final OperationContext context;

    protected BaseAssertOperation(final OperationConfiguration conf,
            final OperationContext context) {
        Assert.notNull(conf, "Configuration");
        Assert.notNull(context, "Context");
        this.conf = conf;
        this.context = context;
    }

    /**
     * Declared final so that subclasses cannot bypass doExecute. The input map is passed
     * unchanged, and the subclass result is returned as it is.
     */
    @SuppressWarnings("rawtypes")
    @Override
    public final Map execute(final Map inputData) throws Exception {
        return doExecute(inputData);
    }

    @SuppressWarnings("rawtypes")
    protected abstract Map doExecute(final Map inputData) throws Exception;

    @Override
    public void destroy() throws Exception {
        // Does nothing
    }

    protected final OperationConfiguration getOperationConfiguration() {
        return conf;
    }

    protected final OperationContext getOperationContext() {
        return context;
    }

}
