package com.zenlatix.ds.common.license;

/**
 * Limits of a licensed component: its period, clients and CPUs.
 */
public interface Restriction extends java.io.Serializable {

    Expire getExpire();

    String getClient();

    String getCpu();

    String getResource();
}
