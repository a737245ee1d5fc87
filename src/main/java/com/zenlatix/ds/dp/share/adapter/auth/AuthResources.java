/*
 * Looks up a named resource in the operation context and returns its prepared form as an auth
 * resource.
 */
package com.zenlatix.ds.dp.share.adapter.auth;

import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.Resource;

public class AuthResources {
    public static AuthResource.PreparedResource getPreparedResource(String resourceName, OperationContext context) throws Exception {
        Resource res = context.getResource(resourceName);
        // An absent resource raises ResourceNotFoundException instead of returning null.
        if (res == null) throw new ResourceNotFoundException(resourceName);

        // A resource of another type fails here with ClassCastException.
        AuthResource authRes = (AuthResource)res;
        return authRes.prepare(resourceName, context);
    }
}
