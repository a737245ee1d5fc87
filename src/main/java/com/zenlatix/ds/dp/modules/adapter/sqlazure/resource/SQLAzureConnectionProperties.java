/*
 * Holds the retry and reconnection settings that SQLAzureConnection reads, as plain mutable fields
 * set through package-private setters.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlazure.resource;

import java.util.List;

class SQLAzureConnectionProperties {

    /**
     * In milliseconds, since it is compared with a difference of currentTimeMillis values.
     */
    private long thresholdDuration;

    /**
     * Driver error codes that cause a retry instead of an immediate failure.
     */
    private List<Integer> temporaryErrorCodes;

    /**
     * Sleep in seconds before the first retry; each further retry doubles it.
     */
    private int firstWaitSeconds;

    /**
     * Cap on the summed sleep, checked before each new wait.
     */
    private int maxWaitSeconds;

    long getThresholdDuration() {
        return thresholdDuration;
    }

    void setThresholdDuration(long thresholdDuration) {
        this.thresholdDuration = thresholdDuration;
    }

    List<Integer> getTemporaryErrorCodes() {
        return temporaryErrorCodes;
    }

    void setTemporaryErrorCodes(List<Integer> temporaryErrorCodes) {
        this.temporaryErrorCodes = temporaryErrorCodes;
    }

    int getFirstWaitSeconds() {
        return firstWaitSeconds;
    }

    void setFirstWaitSeconds(int firstWaitSeconds) {
        this.firstWaitSeconds = firstWaitSeconds;
    }

    int getMaxWaitSeconds() {
        return maxWaitSeconds;
    }

    void setMaxWaitSeconds(int maxWaitSeconds) {
        this.maxWaitSeconds = maxWaitSeconds;
    }
}
