/*
 * Holds the validated endpoint settings of a Sedue resource and the SedueAccessor built from them.
 * The constructor reads four configuration values and throws InvalidPropertyConfigurationException
 * for an empty host or for a port that is empty, non-numeric or out of range. It then passes the
 * values, with the context's logger, to a new accessor. The platform lifecycle hooks do nothing,
 * because the accessor opens and shuts down its own HTTP client on every call.
 */
package com.zenlatix.ds.dp.modules.adapter.sedue;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

/**
 * Manages Sedue connections, such as posting documents and querying Field
 * information.
 */
public class SedueResource implements Resource {

    private final String queryServerHost;
    private final int queryServerQueryPort;
    private final String archiveManagerHost;
    private final int archiveManagerHttpRegisterPort;
    
    private final SedueAccessor accessor;

    /**
     * Settings are checked in the order query host, query port, archive host, archive port; the
     * first invalid one stops construction, and its label appears in the message.
     */
    SedueResource(ResourceConfiguration conf, ResourceContext context)
            throws InvalidPropertyConfigurationException {
        queryServerHost = getHost(
                conf,
                "QUERY_SERVER_HOST",
                SedueResourceFactory.getQueryServerHostLabel());
        queryServerQueryPort = getPort(
                conf,
                "QUERY_SERVER_QUERY_PORT",
                SedueResourceFactory.getQueryServerQueryPortLabel());
        archiveManagerHost = getHost(
                conf,
                "ARCHIVE_MANAGER_HOST",
                SedueResourceFactory.getArchiveManagerHostLabel());
        archiveManagerHttpRegisterPort = getPort(
                conf,
                "ARCHIVE_MANAGER_HTTP_REGISTER_PORT",
                SedueResourceFactory.getArchiveManagerHttpRegisterPortLabel());
        accessor = new SedueAccessor(
                queryServerHost,
                queryServerQueryPort,
                archiveManagerHost,
                archiveManagerHttpRegisterPort,
                context.log());
    }

    /**
     * Only the exact empty string is rejected; a value made of spaces passes unchanged.
     */
    private String getHost(ResourceConfiguration conf, String key, String label)
            throws InvalidPropertyConfigurationException {
        String host = conf.getValue(key).toString();
        
        if (host.equals("")) {
            throw new InvalidPropertyConfigurationException(
                    Messages.getString(
                            "SedueResource.exception.host.is.empty.msg", label));
        }
        
        return host;
    }

    private int getPort(ResourceConfiguration conf, String key, String label)
    throws InvalidPropertyConfigurationException {
        // The empty check runs first so that a blank value gets its own message instead of a
        // number format error.
        String portString = conf.getValue(key).toString();
        if (portString.equals("")) {
            throw new InvalidPropertyConfigurationException(Messages.getString(
                    "SedueResource.exception.port.is.empty.msg", label));
        }
        try {
            // The value is read again as an int; a NumberFormatException from this conversion is
            // mapped below to the invalid-format message.
            int port = conf.getValue(key).toInt();
            // Ports 1 through 65535 are accepted: 0 and 70000 are rejected, and 8080 passes.
            if (port < 0x0001 || port > 0xFFFF) {
                throw new InvalidPropertyConfigurationException(
                        Messages.getString(
                                "SedueResource.exception.port.outsides.range.msg",
                                label));
            }
            return port;
        } catch (NumberFormatException e) {
            throw new InvalidPropertyConfigurationException(
                    Messages.getString(
                            "SedueResource.exception.port.number.format.is.invalid.msg",
                            label));
        }
    }

    String getQueryServerHost() {
        return queryServerHost;
    }

    int getQueryServerQueryPort() {
        return queryServerQueryPort;
    }

    String getArchiveManagerHost() {
        return archiveManagerHost;
    }

    int getArchiveManagerHttpRegisterPort() {
        return archiveManagerHttpRegisterPort;
    }

    SedueAccessor getAccessor() {
        return accessor;
    }

    /**
     * There is no pooled state to prepare or release, because each accessor call creates and shuts
     * down its own HTTP client.
     */
    @Override
    public void setup() throws Exception {
        // NO-OP
    }

    @Override
    public void cleanup() throws Exception {
        // NO-OP
    }

    @Override
    public void destroy() throws Exception {
        // NO-OP
    }

}
