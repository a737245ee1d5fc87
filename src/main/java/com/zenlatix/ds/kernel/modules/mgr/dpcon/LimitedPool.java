/*
 * A pool with an upper bound. It reuses UnlimitedPool's entry handling, but once current load
 * reaches maxCapacity a caller waits on the shared mutex for a resource to be returned instead of
 * creating one. A null result from newEntry tells the caller to loop and try again, and pooled
 * wakes the waiters when an entry comes back. A timeout of zero or less means waiting with no
 * limit.
 */
package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.TimeoutException;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.dp.mgr.ConnectionContext;
import com.zenlatix.ds.dp.mgr.ResourceComponent;

/**
 * 上限付きプールです．
 */

class LimitedPool extends UnlimitedPool implements ResourceComponent.Pool {
    
    private final int maxCapacity;
    private final long timeout;


    public LimitedPool(DataSpiderDataProcessingConnectionManagerImpl connectionManager, PoolConf conf) throws Exception {
        super(connectionManager, conf);
        this.maxCapacity = conf.getMaxCapacity();
        Assert.greaterThan(0, this.maxCapacity, "MaxCapacity");
        Assert.notMoreThan(this.maxCapacity, conf.getInitialCapacity(), "InitialCapacity");
        this.timeout = conf.getTimeout();
    }

    public int getType() {
        return 2;
    }


    /**
     * The caller must hold the mutex's monitor here, since wait requires it and releases it while
     * blocked.
     */
    protected Pool.Entry newEntry(Object mutex, long lifetime, ConnectionContext connectionContext) throws Exception {

        // 上限に満たない場合は新しいリソースの生成を行う

        if (getCurrentLoad() < maxCapacity) {
            return super.newEntry(mutex, lifetime, connectionContext);
        }

        // リソースの返却を待機する．
        // 一定時間待機しても返却がなければタイムアウトとする．

        if (0 < timeout) {

            // Example: with now 1000 and timeout 5000 the deadline is 6000; waking at 3000 returns
            // null to retry, waking at 6000 or later throws TimeoutException.
            long timeout = System.currentTimeMillis() + this.timeout;

            // An early wake-up usually comes from the notifyAll in pooled, but the caller's loop
            // re-checks load in any case.
            mutex.wait(this.timeout);

            if (System.currentTimeMillis() < timeout) {
                // 返却が行われたためnullを返す
                // 呼び出し側は繰り返し処理を行って進行させる
                return null;
            }

            // タイムアウト
            throw new TimeoutException();

        } else {

            // 無制限待機
            mutex.wait();

            // 呼び出し側は繰り返し処理を行って進行させる
            return null;
        }
    }


    /**
     * Wakes every waiter, since each must re-check the load itself.
     */
    protected void pooled(Object mutex, Pool.Entry entry) {
        // いずれかのスレッドが新規リソースを作成可能に
        mutex.notifyAll();
    }
}
