/*
 * Holds a folder path together with its created and last-updated long values; all three are set
 * once in the constructor and only read through the getters afterwards.
 */
package com.zenlatix.ds.client.common.project;

/**
 * Class for the information of the folder.
 *
 */
public class FolderInfo
{
    private final String path;

    private final long created;

    private final long lastUpdated;

    public FolderInfo(String path, long created, long lastUpdated)
    {
        this.path = path;
        this.created = created;
        this.lastUpdated = lastUpdated;
    }

    public String getPath()
    {
        return this.path;
    }

    public long getCreated()
    {
        return this.created;
    }

    public long getLastUpdated()
    {
        return this.lastUpdated;
    }
}
