/*
 * Chooses the pool implementation from the configuration. The disabled flag takes priority;
 * otherwise max capacity decides between an unbounded and a bounded pool.
 */
package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.spi.config.PoolConf;

/**
 * DSP {@link Pool} のファクトリです．
 */

class PoolFactory {

    static Pool createPool(
            DataSpiderDataProcessingConnectionManagerImpl connectionManager,
            PoolConf conf, String owner) throws Exception {

        Pool pool = null;
        
        if (conf.getPoolDisabled()) {
            pool = new DisabledPool(connectionManager, conf);
        } else {
            // Example: max capacity 0 or -1 gives an UnlimitedPool and 10 gives a LimitedPool.
            if (conf.getMaxCapacity() <= 0) {
                pool = new UnlimitedPool(connectionManager, conf);
            } else {
                pool = new LimitedPool(connectionManager, conf);
            }
        }

        return pool;
    }

}
