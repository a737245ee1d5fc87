/*
 * Describes the server resource to the configuration framework: its name, label, default type,
 * locale and the settings a user fills in. createResourceConfigurator registers five settings
 * under the KEY_ constants that NeoServerResource.init reads back, plus a connect-test action
 * whose handler each subclass supplies. The static createNeoServerResourceParameter builds the
 * parameter that operations use to point at a configured resource; PutNeoCoreOperation reads its
 * value under KEY_RESOURCE_NEO_SERVER to find the resource in the context.
 */
package com.zenlatix.ds.dp.share.adapter.neocore;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.ConnectTestAction;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.AbstractResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

import java.util.Locale;

public abstract class NeoServerResourceFactory extends AbstractResourceFactory {

	private final static Locale LOCALE = new Locale("ja", "JP");
	
	/**
	 * These keys are also the lookup keys used by NeoServerResource.init, so renaming one here
	 * stops that setting from being read.
	 */
	public static final String KEY_SERVER = "SERVER";
	public static final String KEY_PORT = "PORT";
	public static final String KEY_USER = "USER";
	public static final String KEY_PASSWORD = "PASSWORD";
	public static final String KEY_CHARSET = "CHARSET";

	/**
	 * Links the action parameter to its handler; both registrations must use this same key.
	 */
	private static final String KEY_CONNECT_TEST = "CONNECT_TEST";

	/**
	 * key for resource
	 */
	public static final String KEY_RESOURCE_NEO_SERVER = "RESOURCE_NEO_SERVER";

	/**
	 * resource name of this factory
	 */
	public static final String RESOURCE_NAME = "neocore_server";
	
	@Override
	public String getResourceName() {
		// Operations refer to resources of this kind by this name.
		return RESOURCE_NAME;
	}
	
	public Locale getLocale() {
		return LOCALE;
	}

	@Override
	public ResourceMetaData getResourceMetaData(ResourceContext context)
	throws Exception {
		ResourceMetaData metadata = new ResourceMetaData(this, context);
		metadata.setLabel(Messages.getString("NeoServerResourceFactory.10"));//$NON-NLS-1$
		// Resources made by this factory default to the global resource type.
		metadata.setDefaultType("globalresource");
		return metadata;
	}

	@Override
	public ResourceConfigurator createResourceConfigurator(
			ResourceConfiguration conf, ResourceContext context)
	throws Exception {
		ResourceConfigurator configurator = new ResourceConfigurator(conf, context);

		// Settings are added in the order server, port, user, password, charset, which is the
		// order the configurator receives them.
		configurator.addSimpleParameter( createNeoServerParameter() );
		configurator.addSimpleParameter( createPortParameter() );
		configurator.addSimpleParameter( createUserParameter() );
		configurator.addSimpleParameter( createPasswordParameter() );
		configurator.addSimpleParameter( createCharsetParameter() );

		configurator.addActionParameter( createConnectTestActionParameter() );
		// The handler gets the same configuration passed to this method, so the test can use the
		// values being edited.
		configurator.setActionHandler(KEY_CONNECT_TEST, getConnectTestActionHandler(conf));

		return configurator;
	}
	
	/**
	 * Builds the required setting through which an operation picks a server resource; only
	 * resources whose names match the given regex can be chosen.
	 */
	static ResourceParameter createNeoServerResourceParameter(String connectionResourceNameRegex) {
		ResourceConstraint constraint = new ResourceConstraint();
		constraint.setLabel(Messages.getString("ConnectionConstraint.Label"));//$NON-NLS-1$
		constraint.setDescription(Messages.getString("ConnectionConstraint.Desc"));//$NON-NLS-1$
		constraint.setRequired(true);
		constraint.setResourceNameRegex(connectionResourceNameRegex);
		constraint.setShortcut("O");
		return new ResourceParameter(KEY_RESOURCE_NEO_SERVER, constraint);
	}
	
	private static SimpleParameter createNeoServerParameter(){
		Fillin constraint = new Fillin();
		constraint.setRequired(true);
		// The label reused here is also the message of the exception init throws for an empty
		// server, so the user sees the same name in both places.
		constraint.setLabel(NeoCoreConstants.getKeyServerNameLabel());
		constraint.setShortcut("S");
		constraint.setDescription(NeoCoreConstants.getServerNameDesc());
		return new SimpleParameter(KEY_SERVER, constraint);
	}
	
	/**
	 * Port accepts natural numbers with a minimum of 0 allowed and starts at DEF_SERVER_PORT, the
	 * same default init parses when the port is missing.
	 */
	private static SimpleParameter createPortParameter(){
		NaturalNumberFillin constraint = new NaturalNumberFillin();
		constraint.setRequired(true);
		constraint.setLabel(NeoCoreConstants.getKeyServerPortLabel());
		constraint.setShortcut("O");
		constraint.setMinValue(0);
		constraint.setAllowMin(true);
		constraint.setInitialValue(NeoCoreConstants.DEF_SERVER_PORT);
		constraint.setDescription(NeoCoreConstants.getPortNumberDesc());
		return new SimpleParameter(KEY_PORT, constraint);
	}
	
	private static SimpleParameter createUserParameter(){
		// The user field starts at DEF_DB_USER and is required, matching the empty-user check in
		// init.
		FillinMulti constraint = new FillinMulti();
		constraint.setRequired(true);
		constraint.setLabel(NeoCoreConstants.getKeyDbUserLabel());
		constraint.setShortcut("U");
		constraint.setInitialValue(NeoCoreConstants.DEF_DB_USER);
		constraint.setDescription(NeoCoreConstants.getUserNameDesc());
		return new SimpleParameter(KEY_USER, constraint);
	}
	
	private static SimpleParameter createPasswordParameter(){
		// PasswordFillin is used for the password; the stored value may come back encrypted, which
		// init handles by decrypting it.
		PasswordFillin constraint = new PasswordFillin();
		constraint.setRequired(true);
		constraint.setLabel(NeoCoreConstants.getKeyDbPasswordLabel());
		constraint.setShortcut("P");
		constraint.setDescription(NeoCoreConstants.getPasswordDesc());
		return new SimpleParameter(KEY_PASSWORD, constraint);
	}
	
	private static SimpleParameter createCharsetParameter(){
		// All settings come from NeoConnectionCharsetMulti; this field is not set as required, and
		// init falls back to the first entry of CONNECTION_CHARSETS when it is absent.
		NeoConnectionCharsetMulti constraint = new NeoConnectionCharsetMulti();
		return new SimpleParameter(KEY_CHARSET, constraint);
	}
	
	private ActionParameter createConnectTestActionParameter(){
		ConnectTestAction constraint = new ConnectTestAction();
		return new ActionParameter(KEY_CONNECT_TEST, constraint);
	}
	
	
	/**
	 * Each subclass returns the handler that runs the connect test for its own kind of server.
	 */
	protected abstract ParameterActionHandler getConnectTestActionHandler(ResourceConfiguration conf);
}
