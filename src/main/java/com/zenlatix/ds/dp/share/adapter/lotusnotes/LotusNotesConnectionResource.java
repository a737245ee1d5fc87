package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

/**
 * Resource class for managing the connection to Lotus Notes. This class
 * establishes the connection to Lotus Notes and terminates the connection.
 * 
 */
public class LotusNotesConnectionResource implements Resource {

    /**
     * The server is created once per resource and shared with every caller of getNotesServer until
     * destroy clears it.
     */
    private LotusNotesServer notesServer;

    /**
     * Creates a new instance.
     * 
     * @param host
     *            host
     * @param database
     *            database
     * @param context
     *            a {@link ResourceContext}
     * @param conf
     *            a {@link ResourceConfiguration}
     * @throws InvalidPropertyConfigurationException
     *             if {@link InvalidPropertyConfigurationException} is thrown.
     */
    LotusNotesConnectionResource(String host, String database,
            ResourceContext context, ResourceConfiguration conf)
            throws InvalidPropertyConfigurationException {

        Assert.notNull(context, "ResourceContext");
        Assert.notNull(conf, "ResourceConfiguration");

        // The server is built at construction, so setup and cleanup only check that it is still
        // present.
        notesServer = new LotusNotesServer(host, database, context.log());
    }

    /**
     * Creates a new instance over the given server, e.g. one reached with a Domino session.
     * 
     * @param notesServer
     *            the server the operations connect to
     */
    protected LotusNotesConnectionResource(LotusNotesServer notesServer) {
        this.notesServer = notesServer;
    }

    /**
     * Returns a {@link LotusNotesServer}.
     * 
     * @return a {@link LotusNotesServer}
     */
    public LotusNotesServer getNotesServer() {
        return notesServer;
    }

    /**
     * Setup this instance.
     */
    public void setup() throws Exception {
        // This throws only after destroy has run, since the constructor always sets the server.
        if (notesServer == null) {
            throw new IllegalStateException("LotusNotesServer is null.");
        }
    }

    /**
     * Cleanups this object.
     */
    public void cleanup() throws Exception {
        if (notesServer == null) {
            throw new IllegalStateException("LotusNotesServer is null.");
        }
    }

    /**
     * Destroys this object.
     */
    public void destroy() throws Exception {
        // After this, getNotesServer returns null and both setup and cleanup throw
        // IllegalStateException.
        this.notesServer = null;
    }
}
