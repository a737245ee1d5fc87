/*
 * Mutable limits of a component: an optional period plus client, CPU and resource strings, all
 * null until set.
 */
package com.zenlatix.ds.common.license;

public class RestrictionImpl implements Restriction {

    private static final long serialVersionUID = 1L;

    private Expire expire;

    private String client;

    private String cpu;

    private String resource;

    @Override
    public Expire getExpire() {
        return expire;
    }

    public void setExpire(Expire expire) {
        this.expire = expire;
    }

    /**
     * Checks only that an Expire object is present, so an ExpireImpl whose start and end are both
     * empty still counts.
     */
    public boolean hasExpire() {
        return expire != null;
    }

    @Override
    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    @Override
    public String getCpu() {
        return cpu;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    @Override
    public String getResource() {
        return resource;
    }

    @Override
    public String toString() {
        // The period prints through its own toString, for example a start and end joined by a
        // dash, or null when none is set.
        return "expire=" + expire + ",client=" + client + ",cpu=" + cpu;
    }
}
