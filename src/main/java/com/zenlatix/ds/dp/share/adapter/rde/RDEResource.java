/*
 * Holds one login session to a server described by a ResourceConfiguration; subclasses supply the
 * connection object and the print attributes. setup creates the connection and logs in, and
 * cleanup logs out if still logged in and then drops the connection, so the next setup starts
 * fresh. The configuration getters look up values by the factory's property-name constants and
 * turn them into strings with toString.
 */
package com.zenlatix.ds.dp.share.adapter.rde;

import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

public abstract class RDEResource implements Resource{
	private final ResourceConfiguration conf;
	private final ResourceContext context;
	private final RDEResourceFactory factory;
	/**
	 * Null until setup runs and set back to null by cleanup, so getConnection returns null outside
	 * that span.
	 */
	private RDEConnection conn;

	public RDEResource(ResourceConfiguration conf, ResourceContext context, RDEResourceFactory factory) {
		this.conf = conf;
		this.context = context;
		this.factory = factory;
	}

	public RDEConnection getConnection(){
		return conn;
	}

	public RDEResourceFactory getFactory() {
		return factory;
	}
	public String getHostName(){
		return this.conf.getValue(RDEResourceFactory.PROPERTY_NAME_HOST_NAME).toString();
	}

	public String getClientId(){
		return this.conf.getValue(RDEResourceFactory.PROPERTY_NAME_CLIENT_ID).toString();
	}

	public String getLang() {
		return this.conf.getValue(RDEResourceFactory.PROPERTY_NAME_LANG).toString();
	}

	public String getUsername() {
		return this.conf.getValue(RDEResourceFactory.PROPERTY_NAME_USER_NAME).toString();
	}

	/**
	 * If the stored value is marked encrypted and decryption throws, the stored text is returned
	 * as it is, so the caller is not told about the failure.
	 */
	public String getDecryptedPassword() {
		String password = null;
		Configuration.Value passwordValue = this.conf.getValue(RDEResourceFactory.PROPERTY_NAME_PASSWORD);
		if (passwordValue.isEncrypted()) {
			try {
				password = passwordValue.decryptPassword();
			} catch (Exception e) {
				password = passwordValue.toString();
			}
		} else {
			password = passwordValue.toString();
		}
		return password;
	}

	public String getLabel() throws Exception {
		return this.factory.getLabel();
	}

	protected abstract RDEConnection createRDEConnection() throws Exception;

	protected abstract RDEPrintAttributes getRDEPrintAttributes();
	public void setup() throws Exception {
		// While a connection exists, further setup calls do nothing, so each setup/cleanup cycle
		// creates and logs in at most one connection.
		if(this.conn != null){
			return;
		}
		// The connection is stored before login. If login throws, conn stays set, a later setup
		// returns early, and only cleanup clears it.
		this.conn = createRDEConnection();
		if (this.context.log().isFinestEnabled()) {
			this.context.log().finest(Messages.getString("RDEResource.msg.login.try", getUsername()));
		}

		conn.login();

		if (this.context.log().isFinestEnabled()) {
			this.context.log().finest(Messages.getString("RDEResource.msg.login.success", getUsername()));
		}
	}

	@Override
	public void cleanup() throws Exception {
		if(this.conn == null){
			return;
		}
		if (conn.isLoggingIn()){
			if (this.context.log().isFinestEnabled()) {
				this.context.log().finest(Messages.getString("RDEResource.msg.logout.try", getUsername()));
			}
			conn.logout();
			if (this.context.log().isFinestEnabled()) {
				this.context.log().finest(Messages.getString("RDEResource.msg.logout.success", getUsername()));
			}
		}
		// Cleared even when isLoggingIn was false, so a connection whose login failed is still
		// thrown away.
		this.conn = null;
	}

	public void destroy() throws Exception {
	}
}
