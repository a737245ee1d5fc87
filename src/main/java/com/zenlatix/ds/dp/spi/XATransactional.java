package com.zenlatix.ds.dp.spi;

import javax.transaction.xa.XAResource;

/**
 * A resource that takes part in XA transactions; a null XA resource means it takes no part.
 */
public interface XATransactional {

	XAResource initXAResource() throws Exception;
}
