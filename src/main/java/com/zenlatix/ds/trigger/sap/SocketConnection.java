/*
 * Opens a plain TCP socket to a host and port, used to check that an endpoint is reachable before
 * JNDI connects to it. Instances come from getInstance, which validates the host and a port in
 * 0..65535, taking both from a URI when given one. connect must be called before close or
 * isConnected, which throw IllegalStateException otherwise. Closing a second time throws
 * AlreadyClosedException.
 */
package com.zenlatix.ds.trigger.sap;

import com.zenlatix.ds.common.fw.AlreadyClosedException;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;

class SocketConnection {
	/**
	 * Connect timeout in milliseconds for the no-argument connect; connect(int) uses the caller's
	 * value instead.
	 */
	static final int DEFAULT_TIMEOUT = 30000;
	
	private Socket sock;
	private final String host;
	private final int port;
	
	private SocketConnection(String host, int port) {
		if (host == null) {
			throw new IllegalArgumentException("host is null");
		}		
		if(port < 0 || port > 0xffff) {
			throw new IllegalArgumentException("port range is illegal");		
		}
		
		this.host = host;
		this.port = port;
	}
	
	static SocketConnection getInstance(String host, int port) {
		return new SocketConnection(host, port);
	}
	
	static SocketConnection getInstance(URI uri) {
		if (uri == null) {
			throw new IllegalArgumentException("url is null");
		}
		return new SocketConnection(uri.getHost(), uri.getPort());
	}
	
	static SocketConnection getInstance(String uri) throws URISyntaxException {
		if (uri == null) {
			throw new IllegalArgumentException("uri is null");
		}
		URI u = new URI(uri);
		// A URI with no host part yields a null host, which the constructor rejects with
		// IllegalArgumentException.
		return new SocketConnection(u.getHost(), u.getPort());
	}
	
	void connect() throws ConnectException {
		try {
			InetSocketAddress endpoint = new InetSocketAddress(host, port);
			sock = new Socket();
			// Every connect creates a new Socket and replaces the field, so an earlier socket is
			// no longer referenced by this object.
			sock.connect(endpoint, DEFAULT_TIMEOUT);
		} 
		catch (Exception e) {
			// Any failure, such as an unknown host, refusal or timeout, is reported as a
			// ConnectException carrying the host and port from toString.
			throw new ConnectException("Can't connect endpoint : " + toString());
		}
	}
	
	void connect(int timeout) throws ConnectException {
		try {
			InetSocketAddress endpoint = new InetSocketAddress(host, port);
			sock = new Socket();
			sock.connect(endpoint, timeout);
		} 
		catch (Exception e) {
			throw new ConnectException("Can't connect endpoint : " + toString());
		}
	}
	
	/**
	 * Requires a prior connect, because a socket is assigned even when connect fails; after a
	 * failed connect close still succeeds.
	 */
	void close() throws Exception {
		if(sock == null) {
			throw new IllegalStateException("Socket have not prepared yet.");
		}
		if(sock.isClosed()) {
			throw new AlreadyClosedException("Socket");
		}
		
		sock.close();
	}
	
	boolean isConnected() throws Exception {
		if(sock == null) {
			throw new IllegalStateException("Socket have not prepared yet.");
		}
		
		return sock.isConnected();
	}
	
	String getHost() {
		return host;
	}
	
	int getPort() {
		return port;
	}
	
	/**
	 * For host "localhost" and port 1099 this gives "Host: localhost, Port: 1099".
	 */
	public String toString() {
		return new StringBuilder()
			.append("Host: ")
			.append(host)
			.append(", ")
			.append("Port: ")
			.append(port)
			.toString();
	}
}
