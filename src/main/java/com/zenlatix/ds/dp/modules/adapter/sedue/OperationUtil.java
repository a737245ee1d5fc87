/*
 * Resolves the configured connection name to the context's SedueResource at run time.
 */
package com.zenlatix.ds.dp.modules.adapter.sedue;

import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * Utility for operation
 */
class OperationUtil {
    private OperationUtil() {
    }

    /**
     * Casts the looked-up resource; a missing one raises ResourceNotFoundException with the
     * configured name.
     */
    static SedueResource getResource(
            OperationConfiguration configuration, OperationContext context) throws Exception {
        String resourceName = configuration.getValue(Constants.Operation.KEY_CONNECTION).toString();
        SedueResource resource = (SedueResource) context.getResource(resourceName);
        if (resource == null) throw new ResourceNotFoundException(resourceName);
        return resource;
    }
}
