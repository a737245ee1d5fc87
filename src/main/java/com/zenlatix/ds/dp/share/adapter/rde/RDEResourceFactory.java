/*
 * Defines the setup form, metadata and checks for a connection resource, while subclasses build
 * the resource itself. createResourceConfigurator builds a form of five input fields and a
 * connection test action, and ties that action to an inner handler. createResource checks that
 * host name, client id, language and user name are non-empty, then hands off to the abstract
 * createRdeResource. The test handler reuses createResource with the same configuration and
 * context, so the same checks apply. It then calls setup, and calls cleanup whenever a resource
 * was obtained. Subclasses supply the label and the version constants.
 */
package com.zenlatix.ds.dp.share.adapter.rde;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.constraint.internal.ConnectTestAction;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.AbstractResourceFactory;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public abstract class RDEResourceFactory extends AbstractResourceFactory {

	/**
	 * Name returned by getResourceName for every subclass.
	 */
	public static final String RESOURCE_NAME = "rde_connection";

	/**
	 * These keys serve as parameter names in the configurator and as lookup keys in
	 * createResource. Renaming one must change both uses, because values are read back by these
	 * exact strings.
	 */
	static final String PROPERTY_NAME_LANG = "LANG";
	static final String PROPERTY_NAME_CLIENT_ID = "CLIENTID";
	static final String PROPERTY_NAME_HOST_NAME = "HOST_NAME";
	static final String PROPERTY_NAME_USER_NAME = "USER_NAME";
	static final String PROPERTY_NAME_PASSWORD = "PASSWORD";

	/**
	 * The action parameter and setActionHandler share this key, which is how the test action
	 * reaches ConnectTestActionHandler.
	 */
	static final String PROPERTY_CONNECT_TEST = "CONNECT_TEST";


	/**
	 * Both result actions start as the default implementations and can be replaced through the
	 * setters below; this class only stores them.
	 */
	private RDEAdapterActions.GetDocumentResult documentResultAction = new DefaultRDEDocumentResultAction();
	private RDEAdapterActions.GetPrinterResult printerResultAction = new DefaultRDEPrinterResultAction();

	/**
	 * @return the documentResultAction
	 */
	public RDEAdapterActions.GetDocumentResult getDocumentResultAction() {
		return documentResultAction;
	}
	/**
	 * @param documentResultAction the documentResultAction to set
	 */
	public void setDocumentResultAction(
			RDEAdapterActions.GetDocumentResult documentResultAction) {
		this.documentResultAction = documentResultAction;
	}
	/**
	 * @return the printerResultAction
	 */
	public RDEAdapterActions.GetPrinterResult getPrinterResultAction() {
		return printerResultAction;
	}
	/**
	 * @param printerResultAction the printerResultAction to set
	 */
	public void setPrinterResultAction(
			RDEAdapterActions.GetPrinterResult printerResultAction) {
		this.printerResultAction = printerResultAction;
	}

	/**
	 * Overridable hook that returns a new filter on each call, so a subclass can return its own
	 * filter type.
	 */
	protected RDEDocumentFilter createRDEDocumentFilter() {
		return new RDEDocumentFilter();
	}

	public String getResourceName() {
		return RDEResourceFactory.RESOURCE_NAME;
	}



	public ResourceMetaData getResourceMetaData(final ResourceContext context) throws Exception {
		ResourceMetaData meta = new ResourceMetaData(this, context);
		meta.setLabel(getLabel());
		// Marks the resource as a global resource; pooling is set both unsupported and disabled,
		// and the label comes from the subclass.
		meta.setDefaultType("globalresource");
		meta.setPoolSupported(false);
		meta.setPoolDisabled(true);
		return meta;
	}

	public ResourceConfigurator createResourceConfigurator(final ResourceConfiguration conf, final ResourceContext context) throws Exception {
		ResourceConfigurator configurator = new ResourceConfigurator(conf, context);

		// Parameters are added in form order: host, client id, language, user name, password, then
		// the test action.
		configurator.addSimpleParameter(this.createHostNameParameter());
		configurator.addSimpleParameter(this.createClientIdParameter());
		configurator.addSimpleParameter(this.createLangParameter());
		configurator.addSimpleParameter(this.createUserNameParameter());
		configurator.addSimpleParameter(this.createPasswordParameter());
		configurator.addActionParameter(this.createConnectTestActionParameter());
		// The handler captures conf and context, so the test builds a resource from this same
		// configuration.
		configurator.setActionHandler(PROPERTY_CONNECT_TEST, new ConnectTestActionHandler(conf, context));
		return configurator;
	}

	public Resource createResource(final ResourceConfiguration conf, final ResourceContext context) throws Exception {

		// Each required value is read by key and rejected when empty, with a message naming that
		// field's label. For example, an empty HOST_NAME fails before client id is checked.
		// Password is not checked, which matches its optional field.
		String hostName = conf.getValue(PROPERTY_NAME_HOST_NAME).toString();
		if (hostName == null || hostName.isEmpty()) {
			throw new InvalidPropertyConfigurationException(Messages.getString("InvalidResourcePropertyException", Messages.getString("RDEResourceFactory.HostName.Label")));
		}

		String clientId = conf.getValue(PROPERTY_NAME_CLIENT_ID).toString();
		if (clientId == null || clientId.isEmpty()) {
			throw new InvalidPropertyConfigurationException(Messages.getString("InvalidResourcePropertyException", Messages.getString("RDEResourceFactory.ClientId.Label")));
		}

		String lang = conf.getValue(PROPERTY_NAME_LANG).toString();
		if (lang == null || lang.isEmpty()) {
			throw new InvalidPropertyConfigurationException(Messages.getString("InvalidResourcePropertyException", Messages.getString("RDEResourceFactory.Lang.Label")));
		}

		String userName = conf.getValue(PROPERTY_NAME_USER_NAME).toString();
		if (userName == null || userName.isEmpty()) {
			throw new InvalidPropertyConfigurationException(Messages.getString("InvalidResourcePropertyException", Messages.getString("RDEResourceFactory.UserName.Label")));
		}

		// Reached only when all four required values are non-empty.
		return createRdeResource(conf, context);
	}

	/**
	 * Subclass builds the actual resource. Callers reach it through createResource so the checks
	 * run first, and the connection test casts the result to RDEResource.
	 */
	protected abstract Resource createRdeResource(final ResourceConfiguration conf, final ResourceContext context);

	protected abstract String getLabel();

	/**
	 * Declared for subclasses; this class never calls it.
	 */
	protected abstract RDEVersionConstants getVersionConstants();


	private SimpleParameter createClientIdParameter() {
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("RDEResourceFactory.ClientId.Label"));
		constraint.setRequired(true);
		constraint.setShortcut("C");
		return new SimpleParameter(PROPERTY_NAME_CLIENT_ID, constraint);
	}
	private SimpleParameter createLangParameter() {
		Multi constraint = new Multi();
		constraint.setLabel(Messages.getString("RDEResourceFactory.Lang.Label"));
		constraint.setRequired(true);
		// The stored values are the language codes ja, zh-cn and en; the shown labels come from
		// the message bundle.
		constraint.setItems(new Item[] {
				new Item("ja", Messages.getString("RDEResourceFactory.Lang.ja.label")),
				new Item("zh-cn", Messages.getString("RDEResourceFactory.Lang.zhcn.label")),
				new Item("en", Messages.getString("RDEResourceFactory.Lang.en.label")) });
		constraint.setShortcut("L");
		constraint.setStyle(0);
		return new SimpleParameter(PROPERTY_NAME_LANG, constraint);
	}
	private SimpleParameter createUserNameParameter() {
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("RDEResourceFactory.UserName.Label"));
		constraint.setRequired(true);
		constraint.setShortcut("U");
		return new SimpleParameter(PROPERTY_NAME_USER_NAME, constraint);
	}
	private SimpleParameter createPasswordParameter() {
		PasswordFillin constraint = new PasswordFillin();
		constraint.setLabel(Messages.getString("RDEResourceFactory.Password.Label"));
		// Optional, unlike the other four fields, and not checked in createResource.
		constraint.setRequired(false);
		constraint.setShortcut("P");
		return new SimpleParameter(PROPERTY_NAME_PASSWORD, constraint);
	}
	private SimpleParameter createHostNameParameter() {
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("RDEResourceFactory.HostName.Label"));
		constraint.setRequired(true);
		constraint.setShortcut("S");
		return new SimpleParameter(PROPERTY_NAME_HOST_NAME, constraint);
	}
	/**
	 * Action parameter under PROPERTY_CONNECT_TEST; no label or shortcut is set here.
	 */
	private ActionParameter createConnectTestActionParameter() {
		ConnectTestAction constraint = new ConnectTestAction();
		return new ActionParameter(PROPERTY_CONNECT_TEST, constraint);
	}

	private class ConnectTestActionHandler implements ParameterActionHandler{
		private final ResourceConfiguration conf;
		private final ResourceContext context;

		public ConnectTestActionHandler(ResourceConfiguration conf, ResourceContext context){
			this.conf = conf;
			this.context = context;
		}

		/**
		 * Returns a dialog response rather than throwing. Success gives code 0 with localized
		 * success text; failure gives code 1 with the thrown message and throwable.
		 */
		public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator) throws Exception {
			ParameterActionResponse response = new ParameterActionResponse();
			RDEResource resource = null;
			try{
				// Goes through createResource, so a missing required value shows up as a failure
				// dialog. A result that is not an RDEResource also lands in the catch, as a
				// ClassCastException.
				resource = (RDEResource) createResource(this.conf, this.context);
				resource.setup();
				DialogResponse dialogResponse = new DialogResponse(0);
				dialogResponse.setTitle(Messages.getString("RDEResourceFactory.connect.test.success.title"));
				dialogResponse.setMessage(Messages.getString("RDEResourceFactory.connect.test.success.msg"));
				response.setActionResponse(dialogResponse);
			}catch(Throwable t){
				DialogResponse dialogResponse = new DialogResponse(1);
				dialogResponse.setTitle(Messages.getString("RDEResourceFactory.connect.test.fail.title"));
				dialogResponse.setMessage(t.getMessage());
				dialogResponse.setThrowable(t);
				response.setActionResponse(dialogResponse);
			}finally{
				// resource stays null when creation failed, so cleanup runs only for a created
				// resource, even when setup threw.
				if(resource != null){
					resource.cleanup();
				}
			}

			return response;
		}
	}

}
