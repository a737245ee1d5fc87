/*
 * Builds the settings form shared by JMS resource factories and tests whether the configured JNDI
 * naming server can be reached. createResourceConfigurator registers five naming parameters and
 * lets a subclass add its own through setupParameters. It then adds the CONNECT_TEST action and
 * binds it to ConnectTestActionHandler. When that action runs, the handler checks the two required
 * values and calls the subclass's connectTest, turning success or any exception into a dialog
 * response. connectTestInitialContext is a helper that subclasses can use to build an
 * InitialContext from the same parameter keys.
 */
package com.zenlatix.ds.dp.modules.adapter.jms;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.dp.constraint.CheckBox;
import com.zenlatix.ds.common.dp.constraint.Fillin;
import com.zenlatix.ds.common.dp.constraint.PasswordFillin;
import com.zenlatix.ds.common.dp.constraint.internal.ConnectTestAction;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.spi.ActionParameter;
import com.zenlatix.ds.dp.spi.Configuration;
import com.zenlatix.ds.dp.spi.Configurator;
import com.zenlatix.ds.dp.spi.ParameterActionHandler;
import com.zenlatix.ds.dp.spi.ParameterActionResponse;
import com.zenlatix.ds.dp.spi.ParameterObject;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceFactory;
import com.zenlatix.ds.dp.spi.SimpleParameter;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Subclasses supply their extra parameters, the resource itself, its name and the actual
 * connection test.
 */
public abstract class JMSResourceFactory implements ResourceFactory, JMSConstants {

	protected ResourceConfigurator configurator = null;
	
	public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context) throws Exception {
		ResourceConfigurator configurator = new ResourceConfigurator(conf, context);
		configurator.addSimpleParameter(createXAParameter());
		configurator.addSimpleParameter(createInitialContextFactoryParameter());
		configurator.addSimpleParameter(createProviderURLParameter());
		configurator.addSimpleParameter(createUserParameter());
		configurator.addSimpleParameter(createPasswordParameter());
		// Subclass parameters are registered after the five shared naming parameters and before
		// the connect-test action.
		setupParameters(configurator);
		configurator.addActionParameter(createConnectTestActionParameter());
		// Uses the same key as the action parameter built by createConnectTestActionParameter,
		// which ties the button to this handler.
		configurator.setActionHandler("CONNECT_TEST", new ConnectTestActionHandler());
		return configurator;
	}

	private SimpleParameter createXAParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("SupportXAConstraint.Label"));
		constraint.setShortcut("X");
		// XA support starts unchecked, with the value kept as the string "false".
		constraint.setInitialValue("false");
		return new SimpleParameter("SUPPORT_XA", constraint);
	}
	
	private SimpleParameter createInitialContextFactoryParameter() {
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("InitialContextFactoryConstraint.Label"));
		constraint.setShortcut("i");
		// Marked required; ConnectTestActionHandler also rejects an empty value before any test is
		// run.
		constraint.setRequired(true);
		return new SimpleParameter("INITIAL_CONTEXT_FACTORY", constraint);	
	}

	private SimpleParameter createProviderURLParameter() {
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("ProviderURLConstraint.Label"));
		constraint.setShortcut("R");
		constraint.setRequired(true);
		return new SimpleParameter("CONTEXT_PROVIDER_URL", constraint);
	}
	
	private SimpleParameter createUserParameter() {
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("UserNameConstraint.Label"));
		constraint.setShortcut("U");
		// Optional; connectTestInitialContext leaves the security principal out when this value is
		// blank.
		return new SimpleParameter("NAMING_SERVER_USERNAME", constraint);
	}
	
	private SimpleParameter createPasswordParameter() {
		PasswordFillin constraint = new PasswordFillin();
		constraint.setLabel(Messages.getString("PasswordConstraint.Label"));
		constraint.setShortcut("P");
		return new SimpleParameter("NAMING_SERVER_PASSWORD", constraint);	
	}

	private ActionParameter createConnectTestActionParameter() {
		ConnectTestAction constraint = new ConnectTestAction();
		return new ActionParameter("CONNECT_TEST", constraint);
	}

	protected abstract void setupParameters(ResourceConfigurator configurator);
	
	public abstract Resource createResource(ResourceConfiguration conf, ResourceContext context) throws Exception;
	
	public abstract String getResourceName();

	
	/**
	 * Validates the JNDI settings, runs the connection test and reports the result in a dialog.
	 */
	public class ConnectTestActionHandler implements ParameterActionHandler {
		public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator) throws Exception {
			// The cast assumes the configurator is a ResourceConfigurator, as built by
			// createResourceConfigurator; any other type throws ClassCastException.
			ResourceConfigurator rc = (ResourceConfigurator)configurator;
			ResourceConfiguration conf = rc.getConfiguration();
			ResourceContext context = rc.getContext();
			String initialContextFactory = conf.getValue("INITIAL_CONTEXT_FACTORY").toString();
			// An empty value ends the action with an InvalidPropertyConfigurationException, whose
			// message is the generic text followed by the field label, and no dialog is built.
			if (initialContextFactory == null || initialContextFactory.equals("")) {
				throw new InvalidPropertyConfigurationException(
						Messages.getString("InvalidResourcePropertyException")
								+ Messages.getString("InitialContextFactoryConstraint.Label"));
			}
			String providerUrl = conf.getValue("CONTEXT_PROVIDER_URL").toString();
			if (providerUrl == null || providerUrl.equals("")) {
				throw new InvalidPropertyConfigurationException(
						Messages.getString("InvalidResourcePropertyException")
								+ Messages.getString("ProviderURLConstraint.Label"));
			}
			ParameterActionResponse response = new ParameterActionResponse();
			DialogResponse dr = null;
			// Any exception from connectTest is caught and shown as a dialog with code 1 that
			// carries the throwable; success gives code 0, so the action itself does not fail.
			try {
				connectTest(context, conf);
				dr = new DialogResponse(0);
				dr.setTitle(Messages.getString("ConnectionTest.OK.Title"));
				dr.setMessage(Messages.getString("ConnectionTest.OK.Message"));
			} catch (Exception e) {
				dr = new DialogResponse(1);
				dr.setTitle(Messages.getString("ConnectionTest.ERROR.Title"));
				dr.setMessage(Messages.getString("ConnectionTest.ERROR.Message"));
				dr.setThrowable(e);
			}
			response.setActionResponse(dr);
			return response;
		}
	}

	protected abstract void connectTest(ResourceContext context,
			ResourceConfiguration conf) throws Exception;
	
	/**
	 * Prepares the InitialContext for the configured naming server.
	 * @param context
	 * @param conf
	 * @return InitialContext
	 * @throws Exception
	 */
	protected InitialContext connectTestInitialContext(ResourceContext context,
			ResourceConfiguration conf) throws Exception{
		LoggingContext log = context.log();
		InitialContext ic = null;
		log.info(JMSProperty.getString(JMSLocalKeys.OBTAINING_INI_CTX));
		log.info(JMSProperty.getString(JMSLocalKeys.SETUP_INI_CTX));
		// Makes this factory's class loader the thread's context loader, so the context factory
		// class named in the settings can be loaded from the adapter's classpath. It stays set
		// after the method returns.
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
		try {
			Hashtable<String, String> hash= new Hashtable<String, String>();				
			hash.put(Context.INITIAL_CONTEXT_FACTORY, conf.getValue("INITIAL_CONTEXT_FACTORY").toString());			
			hash.put(Context.PROVIDER_URL, conf.getValue("CONTEXT_PROVIDER_URL").toString());					
			// toString("") gives an empty default when no user name is set. A whitespace-only name
			// counts as absent, but a non-blank name is stored untrimmed.
			String userName = conf.getValue("NAMING_SERVER_USERNAME").toString("");
			if(!userName.trim().equals("")) {
				hash.put(Context.SECURITY_PRINCIPAL, userName);
			}
			String password = null;
			Configuration.Value passwordValue = conf.getValue("NAMING_SERVER_PASSWORD");
			// Stored encrypted passwords are decrypted before use; others are read as plain text
			// with an empty default.
			if(passwordValue.isEncrypted()) {
				password = passwordValue.decryptPassword();
			}else{
				password = passwordValue.toString("");
			}
			// As with the user name, a blank password adds no credentials, so the naming server is
			// contacted anonymously when both are blank.
			if(!password.trim().equals("")) {
				hash.put(Context.SECURITY_CREDENTIALS, password);
			}
			// The context is returned open, and closing it is left to the caller.
			ic = new InitialContext(hash);
			return ic;
		} catch (Exception e) {	
			// The failure is logged at finest level and rethrown unchanged, so a caller such as
			// ConnectTestActionHandler can report it.
			log.finest("Exception occured while prepare InitialContext.", e);
			throw e;
		}
	}
}
