/*
 * Shared operation base that gives each operation an empty destroy.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import com.zenlatix.ds.dp.spi.Operation;

abstract class AbstractDynamicsCrmOperation implements Operation {

    @Override
    public void destroy() {
    }

}
