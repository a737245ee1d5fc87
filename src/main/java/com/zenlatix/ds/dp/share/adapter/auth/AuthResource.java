/*
 * Declares an auth resource that is prepared per authorizer name and operation context, then runs
 * an AuthorizedBlock.
 */
package com.zenlatix.ds.dp.share.adapter.auth;

import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.Resource;

public interface AuthResource extends Resource {
    public interface PreparedResource {
        /**
         * Returns whatever value the prepared resource produces from running the given block.
         */
        public <T> T execute(AuthorizedBlock<T> authorizedBlock) throws Exception;
    }
	
	public PreparedResource prepare(String authorizerName, OperationContext opCon);
}
