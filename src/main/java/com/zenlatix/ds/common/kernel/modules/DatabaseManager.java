package com.zenlatix.ds.common.kernel.modules;

/**
 * Settings of the repository database connections: pool sizes, lifetimes and the connection
 * test and reconnect rules.
 */
public interface DatabaseManager {

    boolean isAvailable();

    int getPoolInitialCapacity();

    int getPoolMaxCapacity();

    long getPoolGCInterval();

    long getPooledObjectLifetime();

    int getTestConnectCount();

    long getTestConnectInterval();

    int getReconnectCount();

    long getReconnectInterval();
}
