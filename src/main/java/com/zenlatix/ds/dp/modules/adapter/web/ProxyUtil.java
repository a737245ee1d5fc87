package com.zenlatix.ds.dp.modules.adapter.web;

import com.zenlatix.ds.common.fw.LoggingContext;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URL;
import java.util.List;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;

/**
 *             utility method for proxy
 */
public final class ProxyUtil
{

    //--
    /**
     * constructor
     */
    private ProxyUtil()
    {
    }

    // log = web proxy host , ...
    /**
     * configureProxy
     * @param client HttpClient
     * @param targetURL String
     * @param log LoggingContext
     * @throws Exception on error
     */
    public static void configureProxy( final HttpClient client, final String targetURL, final LoggingContext log )
        throws Exception
    {
        // convert from targetURL to URI
        URI targetURI = new URL( targetURL ).toURI();
        // get proxy
        List<Proxy> proxies = ProxySelector.getDefault().select( targetURI );
        // choose proxy
        Proxy proxy = chooseProxy( proxies );
        // configure proxy conf
        if( proxy.type() != Proxy.Type.HTTP ) {
            // Only an HTTP proxy is applied; DIRECT and SOCKS leave the client's host
            // configuration unchanged.
            return;
        }
        // Only an InetSocketAddress gives a usable host and port.
        if( ! ( proxy.address() instanceof InetSocketAddress ) ) {
            return;
        }
        InetSocketAddress address = ( InetSocketAddress ) proxy.address();
        // An unresolved address has no InetAddress, so its host name is used; a resolved one uses
        // the IP literal.
        String proxyHost = address.isUnresolved() ? address.getHostName() : address.getAddress().getHostAddress();
        int proxyPort = address.getPort();
        // log
        if( log != null && log.isFinestEnabled() ) {
            log.finest( Messages.getString( "ProxyUtil.LOG_PROXY_SERVER", new String[] {
                    proxyHost, String.valueOf( proxyPort ) } ) );
        }
        HostConfiguration conf = client.getHostConfiguration();
        conf.setProxy( proxyHost, proxyPort );
    }

    /**
         * chooseProxy
         * @param proxies List<Proxy>
         * @return Proxy
         */
    private static Proxy chooseProxy( final List<Proxy> proxies )
    {
        // Only the first proxy the default selector returns is used; a null or empty list, or a
        // null first entry, becomes NO_PROXY.
        if( proxies == null || proxies.isEmpty() ) {
            return Proxy.NO_PROXY;
        }
        Proxy result = proxies.get( 0 );
        return result != null ? result : Proxy.NO_PROXY;
    }
}
