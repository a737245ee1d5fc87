/*
 * Provides the factory for an Inicio server connection resource. It reports metadata with pooling
 * turned off, builds a configurator with four required fill-in fields (host, application name,
 * user, password) plus a connect-test action, and creates XurasInicioResource instances from a
 * configuration. The connect-test handler builds a resource from the configuration it captured,
 * sets it up and calls testConnection on its client. It reports success or failure as a dialog
 * response and tears down any resource it managed to create.
 */
package com.zenlatix.ds.dp.modules.adapter.xurasiniciocommon;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.ConnectTestAction;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.AbstractResourceFactory;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

import jp.co.beacon_it.inicio.client.soap.api.InicioClient;

/**
 * Inicioに接続するResourceFactory
 * 
 * 
 */
public class XurasInicioResourceFactory extends AbstractResourceFactory {

	/**
	 * Keys under which the configurator registers its parameters; the public ones can also be read
	 * by other classes.
	 */
	public static final String KEY_SERVER_HOST = "SERVER_HOST";
	public static final String KEY_APPLICATION_NAME = "APPLICATION_NAME";
	public static final String KEY_USER = "USER";
	public static final String KEY_PASSWORD = "PASSWORD";
	/**
	 * Links the action parameter to its handler in createResourceConfigurator, so both
	 * registrations must use this same key.
	 */
	private static final String KEY_CONNECT_TEST = "CONNECT_TEST";

	public static final String RESOURCE_NAME = "inicio_server";

	/**
	 * Key of the resource-reference parameter built by createInicioResourceParameter.
	 */
	public static final String KEY_RESOURCE_INICIO_SERVER = "RESOURCE_INICIO_SERVER";

	public String getResourceName() {
		return RESOURCE_NAME;
	}

	public ResourceMetaData getResourceMetaData(ResourceContext context)
			throws Exception {
		ResourceMetaData md = new ResourceMetaData(this, context);

		md.setLabel(Messages.getString("resource.label")); //$NON-NLS-1$
		md.setDefaultType("globalresource"); // $NON-NLS-1

		// Pooling is both marked unsupported and disabled for this resource type.
		md.setPoolSupported(false);
		md.setPoolDisabled(true);
		return md;
	}

	public ResourceConfigurator createResourceConfigurator(
			ResourceConfiguration conf, ResourceContext context)
			throws Exception {
		ResourceConfigurator configurator = new ResourceConfigurator(conf, context);

		configurator.addSimpleParameter(createServerHostParameter());
		configurator.addSimpleParameter(createApplicationNameParameter());
		configurator.addSimpleParameter(createUserParameter());
		configurator.addSimpleParameter(createPasswordParameter());
		configurator.addActionParameter(createConnectTestActionParameter());
		// Registered under the same key as the action parameter added just above. The handler
		// keeps the conf and context passed here and tests against those, not against values read
		// back from the configurator.
		configurator.setActionHandler(KEY_CONNECT_TEST, new ConnectTestActionHandler(conf, context));

		return configurator;
	}

	public Resource createResource(ResourceConfiguration conf, ResourceContext context) throws Exception {
		return new XurasInicioResource(conf, context);
	}

	/**
	 * Builds a required parameter through which another configuration can refer to an Inicio
	 * server resource. The regex limits which resource names qualify. It is static and
	 * package-private, so other classes in this package can call it without a factory instance.
	 */
	static ResourceParameter createInicioResourceParameter(String connectionResourceNameRegex) {
		ResourceConstraint constraint = new ResourceConstraint();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("param.inicioserver.label"));
		constraint.setShortcut(Messages.getString("param.inicioserver.mnemonic"));
		constraint.setDescription(Messages.getString("param.inicioserver.desc"));
		constraint.setResourceNameRegex(connectionResourceNameRegex);

		return new ResourceParameter(KEY_RESOURCE_INICIO_SERVER, constraint);
	}

	private static SimpleParameter createServerHostParameter() {
		Fillin fillin = new Fillin();

		fillin.setRequired(true);
		fillin.setLabel(Messages.getString("param.serverhost.label"));
		fillin.setShortcut(Messages.getString("param.serverhost.mnemonic"));
		fillin.setDescription(Messages.getString("param.serverhost.desc"));

		return new SimpleParameter(KEY_SERVER_HOST, fillin);
	}

	private static SimpleParameter createApplicationNameParameter() {
		Fillin fillin = new Fillin();

		fillin.setRequired(true);
		fillin.setLabel(Messages.getString("param.appname.label"));
		fillin.setShortcut(Messages.getString("param.appname.mnemonic"));
		fillin.setDescription(Messages.getString("param.appname.desc"));

		return new SimpleParameter(KEY_APPLICATION_NAME, fillin);
	}

	private static SimpleParameter createUserParameter() {
		Fillin fillin = new Fillin();

		fillin.setRequired(true);
		fillin.setLabel(Messages.getString("param.user.label"));
		fillin.setShortcut(Messages.getString("param.user.mnemonic"));
		fillin.setDescription(Messages.getString("param.user.desc"));

		return new SimpleParameter(KEY_USER, fillin);
	}

	/**
	 * Built like the other required fields, but uses PasswordFillin so the value is entered as a
	 * password.
	 */
	private static SimpleParameter createPasswordParameter() {
		PasswordFillin passwordFillin = new PasswordFillin();

		passwordFillin.setRequired(true);
		passwordFillin.setLabel(Messages.getString("param.password.label"));
		passwordFillin.setShortcut(Messages.getString("param.password.mnemonic"));
		passwordFillin.setDescription(Messages.getString("param.password.desc"));

		return new SimpleParameter(KEY_PASSWORD, passwordFillin);
	}

	private ActionParameter createConnectTestActionParameter() {
		ConnectTestAction constraint = new ConnectTestAction();
		return new ActionParameter(KEY_CONNECT_TEST, constraint);
	}

	/**
	 * Declared as a non-static inner class so it can call the enclosing factory's createResource.
	 */
	private class ConnectTestActionHandler implements ParameterActionHandler {

		private final ResourceConfiguration conf;
		private final ResourceContext context;

		public ConnectTestActionHandler(ResourceConfiguration conf, ResourceContext context) {
			super();

			this.conf = conf;
			this.context = context;
		}

		/**
		 * The arg, parameter and configurator arguments are not used; the test relies only on the
		 * captured conf and context.
		 */
		public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator) throws Exception {
			ParameterActionResponse response = new ParameterActionResponse();

			XurasInicioResource resource = null;
			try {
				// If this call or the cast fails, resource stays null, and the failure is reported
				// through the catch block below.
				resource = (XurasInicioResource) createResource(conf, context);
				resource.setup();

				InicioClient inicioClient = resource.getInicioClient();
				inicioClient.testConnection();

				// Status 0 signals success, while the catch block uses status 1 with the failure's
				// message and throwable attached.
				response.setActionResponse(new DialogResponse(0));
			} catch (Throwable t) {
				DialogResponse dialogResponse = new DialogResponse(1);
				dialogResponse.setMessage(t.getMessage());
				dialogResponse.setThrowable(t);

				response.setActionResponse(dialogResponse);
			} finally {
				// Teardown is skipped when no resource was created.
				if (resource != null) {
					// The nested try/finally makes destroy run even if cleanup throws. An
					// exception from either call still escapes the method, because the catch block
					// above has already run.
					try {
						resource.cleanup();
					} finally {
						resource.destroy();
					}
				}
			}

			return response;
		}
	}
}
