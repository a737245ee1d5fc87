/*
 * Builds the settings screen and runtime objects for a get-data operation that calls a web service
 * described by a WSDL resource. createOperationConfigurator registers parameters and groups for
 * the WSDL, service, port and operation choices, HTTP-style and SOAP authentication, cookies, the
 * SOAP header, the envelope and attachments. It then attaches observers that refill dependent
 * choice lists and enable or disable fields when a value changes. The observers form a chain: the
 * resource fills the service list, the service fills the port list, the port fills the operation
 * list, and the operation enables the envelope and header template actions. createXMLSchema
 * derives input or output schema text from the chosen WSDL operation, and createOperation and
 * createOperationIO build the runtime operation and its inputs and outputs from the same saved
 * configuration keys.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices;

import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.XMLSchemaPreviewerConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.dp.modules.adapter.webservices.schema.Type;
import com.zenlatix.ds.dp.modules.adapter.webservices.schema.XmlSchemaBuilder;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.GetDataOperationFactory;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Message;
import javax.wsdl.OperationType;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.xml.namespace.QName;

import org.w3c.dom.Document;

/**
 * The string constants below double as the keys under which values are read back with
 * conf.getValue, so changing a constant's text changes which stored value is found.
 */
public class GetWebServicesOperationFactory extends GetDataOperationFactory {

	/**
	 * Group keys name the ParameterGroup registered with addGroup and are passed again to
	 * addSimpleParameter, addActionParameter and addTableParameter to place a parameter inside
	 * that group.
	 */
	public static final String GROUP_ENVELOPE = "GROUP_ENVELOPE";

	public static final String GROUP_AUTHENTICATION = "GROUP_AUTHENTICATION";
	public static final String GROUP_COOKIE = "GROUP_COOKIE";
	public static final String GROUP_SOAP_HEADER = "GROUP_SOAP_HEADER";
	public static final String GROUP_ATTACH_SEND = "GROUP_ATTACH_SEND";
	public static final String GROUP_ATTACH_RECV = "GROUP_ATTACH_RECV";

	/**
	 * KEY_USING_AUTHENTICATION holds one of the three VALUE_ strings that follow; only
	 * VALUE_USE_BASIC_AUTHENTICATION enables the user name and password fields, through
	 * doSwitchUseAuth.
	 */
	public static final String KEY_USING_AUTHENTICATION = "USING_AUTHENTICATION";
	public static final String VALUE_USE_GR_SETTING = "USE_GR_SETTING";
	public static final String VALUE_NOT_USE_AUTHENTICATION = "NOT_USE_AUTHENTICATION";
	public static final String VALUE_USE_BASIC_AUTHENTICATION = "USE_BASIC_AUTHENTICATION";
	public static final String KEY_AUTHENTICATION_USER_NAME = "KEY_AUTHENTICATION_USER_NAME";
	public static final String KEY_AUTHENTICATION_PASSWORD = "KEY_AUTHENTICATION_PASSWORD";
	public static final String KEY_AUTHENTICATION_INFORMATION = "KEY_AUTHENTICATION_INFORMATION";
	public static final String KEY_SEND_COOKIE_ENABLE = "KEY_SEND_COOKIE_ENABLE";

	/**
	 * A second authentication choice with its own value and field keys, built by
	 * createSOAPAuthenticationConfigurator and toggled independently by doSwitchUseSecurity.
	 */
	public static final String GROUP_SOAP_AUTHENTICATION = "GROUP_SOAP_AUTHENTICATION";
	public static final String VALUE_SECURITY_NOT_USE_AUTHENTICATION = "VALUE_SECURITY_NOT_USE_AUTHENTICATION";
	public static final String VALUE_SECURITY_USE_BASIC_AUTHENTICATION = "VALUE_SECURITY_USE_BASIC_AUTHENTICATION";
	public static final String KEY_SECURITY_USING_AUTHENTICATION = "KEY_SECURITY_USING_AUTHENTICATION";
	public static final String KEY_SECURITY_AUTHENTICATION_USER_NAME = "KEY_SECURITY_AUTHENTICATION_USER_NAME";
	public static final String KEY_SECURITY_AUTHENTICATION_PASSWORD = "KEY_SECURITY_AUTHENTICATION_PASSWORD";
	public static final String KEY_SECURITY_AUTHENTICATION_INFORMATION = "KEY_SECURITY_AUTHENTICATION_INFORMATION";

	public static final String KEY_ATTRIBUTE_ENABLE = "KEY_ATTRIBUTE_ENABLE";
	/**
	 * Package-private key of a hidden checkbox whose value createXMLSchema reads, with a default
	 * of false, to decide whether generated schemas use prefixes.
	 */
	static final String KEY_PREFIX_ENABLE = "KEY_PREFIX_ENABLE";

	/**
	 * Keys of the attachment send table and its two columns, plus the send type choice whose
	 * stored value is an AttachSendType key.
	 */
	public static final String KEY_ATTACH_SEND_TABLE = "ATTACH_SEND_TABLE";
	public static final String KEY_ATTACH_SEND_COLUMN_FILE_PATH = "ATTACH_SEND_COLUMN_FILE_PATH";
	public static final String KEY_ATTACH_SEND_COLUMN_CONTENT_ID = "ATTACH_SEND_COLUMN_CONTENT_ID";
	public static final String KEY_ATTACH_SEND_TYPE = "ATTACH_SEND_TYPE";

	public static final String KEY_ATTACH_RECV_ENABLED = "ATTACH_RECV_ENABLED";
	public static final String KEY_ATTACH_RECV_DIRECTORY = "ATTACH_RECV_DIRECTORY";
	public static final String KEY_ATTACH_RECV_OVERWRITE = "ATTACH_RECV_OVERWRITE";

	/**
	 * Each constant's item value in the send type choice is its getKey string, for example
	 * ATTACH_SEND_TYPE_MIME, so byKey turns a stored value back into the constant.
	 */
	public static enum AttachSendType {
		MIME("Attach.Send.Type.MIME.Label"),
		DIME("Attach.Send.Type.DIME.Label");

		/**
		 * Retrive the AttachSendType from specified key. If key is invalid,
		 * this method returns default AttachSendType#MIME.
		 *
		 * @param key string
		 *        key for looking up Sending attachment type.
		 * @return AttachSendType
		 */
		public static AttachSendType byKey(final String key) {
			// Compares the key with each constant's getKey in declaration order; for example
			// ATTACH_SEND_TYPE_DIME returns DIME, while null, an empty string or any other text
			// falls through to MIME.
			for (final AttachSendType sendType : AttachSendType.values()) {
				if (sendType.getKey().equals(key)) {
					return sendType;
				}
			}

			return MIME;
		}

		private AttachSendType(final String labelKey) {
			// The supplier looks the message up on every getLabel call rather than once when the
			// enum is initialised.
			label = () -> Messages.getString(labelKey);
		}

		public String getKey() {
			// The key is built from the constant name, so renaming a constant changes the stored
			// value and byKey would no longer match older values.
			return "ATTACH_SEND_TYPE_" + name();
		}

		public String getLabel() {
			return label.get();
		}

		/**
		 * Returns 2 for MIME and 3 for DIME; the default branch cannot be reached with the two
		 * constants declared here.
		 */
		public int getType() {
			switch (this) {
			case MIME:
				return 2;
			case DIME:
				return 3;
			default:
				throw new UnsupportedOperationException("Unknown type " + name());
			}
		}

		private final Supplier<String> label;
	}

	/**
	 * Write mode for received attachments; like AttachSendType, its choice items use getKey
	 * strings as their values.
	 */
	public static enum AttachRecvWriteMode {
		OVERWRITE("Attach.Recv.OverWrite.OVERWRITE.Label"),
		SEQUENTIAL("Attach.Recv.OverWrite.SEQUENTIAL.Label");

		/**
		 * Retrive an AttachRecvWriteMode value from specified key. If key is
		 * invalid, default AttachRecvWriteMode#OVERWRITE is returned.
		 *
		 * @param key  string
		 *        key for looking up receiving attachment writing mode.
		 * @return AttachRecvWriteMode
		 */
		public static AttachRecvWriteMode byKey(final String key) {
			// Only the exact SEQUENTIAL key yields SEQUENTIAL; null, empty or any other value,
			// including the OVERWRITE key, yields OVERWRITE.
			return SEQUENTIAL.getKey().equals(key) ? SEQUENTIAL : OVERWRITE;
		}

		private AttachRecvWriteMode(final String labelKey) {
			label = () -> Messages.getString(labelKey);
		}

		public String getKey() {
			return "ATTACH_RECV_OVERWRITE_" + name();
		}

		public String getLabel() {
			return label.get();
		}

		private final Supplier<String> label;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.zenlatix.ds.dp.spi.GetDataOperationFactory#getOperationMetaData(com.zenlatix.ds.dp.spi
	 * .OperationContext)
	 */
	@Override
	public OperationMetaData getOperationMetaData(OperationContext context)
			throws Exception {
		// Starts from the base class metadata and only replaces the display label and the base
		// name.
		OperationMetaData meta = super.getOperationMetaData(context);
		meta.setLabel(Messages.getString("GetWebServicesOperationFactory.1"));
		meta.setBaseName("webservices_exec");
		return meta;
	}

	public OperationConfigurator createOperationConfigurator(
			OperationConfiguration conf,
			OperationContext context) throws Exception {
		// The configurator keeps conf and context; every observer and action handler below reads
		// them back through getConfiguration and getContext instead of holding its own copies.
		OperationConfigurator configurator = new OperationConfigurator(conf, context);

		// WSDL
		ResourceConstraint resource = WebServicesResourceFactory.createResourceConstraint();
		// The stored WSDL_RESOURCE value is a resource reference name; every observer,
		// createXMLSchema and createOperation pass it to context.getResource to obtain the
		// WebServicesResource.
		configurator.addResourceParameter("WSDL_RESOURCE", resource);

		// Services
		SimpleParameter servicesNameParam = new SimpleParameter("SERVICES_NAME", WebServicesAdapterUtil.createServicesChoice());
		// ResourceObserver replaces this choice's items with the service names of the selected
		// WSDL.
		configurator.addSimpleParameter(servicesNameParam);

		// Port
		SimpleParameter portNameParam = new SimpleParameter("PORT_NAME", WebServicesAdapterUtil.createPortChoice());
		// ServicesObserver replaces this choice's items with the port names of the selected
		// service.
		configurator.addSimpleParameter(portNameParam);

		// Operation
		SimpleParameter operationParam = new SimpleParameter("OPERATION_NAME", WebServicesAdapterUtil.createOperation());
		// PortsObserver fills this choice with binding operation names; OperationVerifier checks a
		// typed value against the resource.
		operationParam.setVerifier(new OperationVerifier());
		configurator.addSimpleParameter(operationParam);

		// WSDL Viewer
		configurator.addActionParameter(new ActionParameter("WSDL_PREVIEW", WebServicesAdapterUtil.createWSDLViewer()));

		// Attribute enable
		createAttributeConfigurator(configurator);

		// prefix enabled or not
		createPrefixConfigurator(configurator, conf);

		//========================================
		//Authentication
		//========================================
		//Group label
		configurator.addGroup(new ParameterGroup(GROUP_AUTHENTICATION, Messages.getString("GetWebServicesOperationFactory.GROUP_AUTHENTICATION.Label")));

	    // Items
		Item useGRSetting = new Item(VALUE_USE_GR_SETTING,
		    Messages.getString("GetWebServicesOperationFactory.USE_GR_SETTING.Label"));
		// The item values are the VALUE_ constants, which doSwitchUseAuth compares against to
		// enable or disable the credential fields.
		Item notUseAuth = new Item(VALUE_NOT_USE_AUTHENTICATION,
		    Messages.getString("GetWebServicesOperationFactory.NOT_USE_AUTHENTICATION.Label"));
		Item useBasic = new Item(VALUE_USE_BASIC_AUTHENTICATION,
		    Messages.getString("GetWebServicesOperationFactory.USE_BASIC_AUTHENTICATION.Label"));

		// Combo choice
		Multi usingAuth = new Multi(new Item[] {useGRSetting, notUseAuth, useBasic});
		usingAuth.setLabel(Messages.getString("GetWebServicesOperationFactory.USING_AUTHENTICATION.Label"));
		usingAuth.setShortcut("A"); //$NON-NLS-1$
		usingAuth.setShortcutForItem(VALUE_USE_GR_SETTING, "G");           //$NON-NLS-1$
		usingAuth.setShortcutForItem(VALUE_NOT_USE_AUTHENTICATION, "D");   //$NON-NLS-1$
		usingAuth.setShortcutForItem(VALUE_USE_BASIC_AUTHENTICATION, "S"); //$NON-NLS-1$
		usingAuth.setStyle(1);
		// Matches the default passed to doSwitchUseAuth below, so a configuration with no stored
		// value starts on the GR setting with both credential fields disabled.
		usingAuth.setInitialValue(VALUE_USE_GR_SETTING);
		SimpleParameter usingAuthParameter = new SimpleParameter(KEY_USING_AUTHENTICATION, usingAuth);
		configurator.addSimpleParameter(GROUP_AUTHENTICATION, usingAuthParameter);

		// Input text UserName
		Fillin userName = new Fillin();
		userName.setLabel(Messages.getString("GetWebServicesOperationFactory.AUTHENTICATION_USER_NAME.Label"));
		userName.setShortcut("U");
		// Indented one level so the field reads as part of the authentication choice above it.
		userName.setIndentDepth(1);
		SimpleParameter userNameParameter = new SimpleParameter(KEY_AUTHENTICATION_USER_NAME, userName);
		configurator.addSimpleParameter(GROUP_AUTHENTICATION, userNameParameter);

		//Input text Password
		PasswordFillin password = new PasswordFillin();
		password.setLabel(Messages.getString("GetWebServicesOperationFactory.AUTHENTICATION_PASSWORD.Label"));
		password.setShortcut("P");
		password.setIndentDepth(1);
		SimpleParameter passwordParameter = new SimpleParameter(KEY_AUTHENTICATION_PASSWORD, password);
		configurator.addSimpleParameter(GROUP_AUTHENTICATION, passwordParameter);

		//========================================
		//SOAP Authentication
		//========================================
		createSOAPAuthenticationConfigurator(configurator ,conf, context);

		// Group label
		configurator.addGroup(new ParameterGroup(GROUP_COOKIE, Messages.getString("Cookie.Group.Label")));

		//CookieEnable
		CheckBox sendCookieEnable = new CheckBox();
		sendCookieEnable.setLabel(Messages.getString("SendCookieEnable.Label"));
		sendCookieEnable.setShortcut("S");
		// Checked only when SERVICES_NAME has no stored value; once a service has been saved the
		// checkbox starts unchecked.
		if (conf.getValue("SERVICES_NAME").isNull()) {
			//new
			sendCookieEnable.setChecked(true);
		} else {
			//updating
			sendCookieEnable.setChecked(false);
		}
		SimpleParameter sendCookieEnableParam = new SimpleParameter(KEY_SEND_COOKIE_ENABLE, sendCookieEnable);
		configurator.addSimpleParameter(GROUP_COOKIE, sendCookieEnableParam);

		//Request SOAP Header
		configurator.addGroup(new ParameterGroup(GROUP_SOAP_HEADER, Messages.getString("SoapHeader.Group.Label")));
		// REQUEST_SOAP_HEADER is filled with a generated template by
		// RetrieveReqeustSoapHeaderActionHandler when the REQUEST_SOAP_HEADER_ACTION button runs.
		SimpleParameter soapHeaderParam = new SimpleParameter("REQUEST_SOAP_HEADER", WebServicesAdapterUtil.createRequestSoapHeaderFillin());
		configurator.addSimpleParameter(GROUP_SOAP_HEADER, soapHeaderParam);
		ActionParameter soapHeaderActionParam = new ActionParameter("REQUEST_SOAP_HEADER_ACTION", WebServicesAdapterUtil.createRequestSoapHeaderAction());
		configurator.addActionParameter(GROUP_SOAP_HEADER, soapHeaderActionParam);

		// SoapEnvelope Group
		configurator.addGroup(new ParameterGroup(GROUP_ENVELOPE, Messages.getString("Envelope.Group.Label")));

		// ENVELOPE_CHECK decides whether ENVELOPE_TEXTAREA is editable, via
		// setEnvelopeParameterEnabled at setup and EnvelopeObserver afterwards.
		SimpleParameter envelopeCheckBox = new SimpleParameter("ENVELOPE_CHECK", WebServicesAdapterUtil.createEnvelopeCheck());
		configurator.addSimpleParameter(GROUP_ENVELOPE, envelopeCheckBox);

		SimpleParameter envelopeTextAreaParam = new SimpleParameter("ENVELOPE_TEXTAREA", WebServicesAdapterUtil.createEnvelopeTextArea());
		configurator.addSimpleParameter(GROUP_ENVELOPE, envelopeTextAreaParam);

		// ENVELOPE_INSCHEMA writes a generated envelope template into ENVELOPE_TEXTAREA;
		// OperationObserver enables it only when a known operation is selected.
		ActionParameter param = new ActionParameter("ENVELOPE_INSCHEMA", WebServicesAdapterUtil.createInputEnvelope());
		configurator.addActionParameter(GROUP_ENVELOPE, param);

		// Attachment Send/Recv Group
		configurator.addGroup(new ParameterGroup(GROUP_ATTACH_SEND, Messages.getString("Attach.Send.Group.Label")));
		// The send table allows up to three file rows; the send type choice is hidden unless a
		// system property turns it on.
		configurator.addTableParameter(GROUP_ATTACH_SEND, createAttachSendTableParameter());
		configurator.addSimpleParameter(GROUP_ATTACH_SEND, createAttachSendTypeParameter());

		configurator.addGroup(new ParameterGroup(GROUP_ATTACH_RECV, Messages.getString("Attach.Recv.Group.Label")));
		// The enabled checkbox has to be registered before isAttachRecvEnabled reads its
		// configuration value.
		configurator.addSimpleParameter(GROUP_ATTACH_RECV, createAttachRecvEnabledParameter());

		// must use after the parameter enabled is added to configurator.
		final boolean isAttachRecvEnabled = isAttachRecvEnabled(configurator);

		// Both parameters take the same flag, so their initial enabled state, and the directory's
		// required state, follow the saved checkbox; AttachRecvEnabledObserver keeps them in step
		// afterwards.
		configurator.addSimpleParameter(GROUP_ATTACH_RECV, createAttachRecvDirectoryParameter(isAttachRecvEnabled));
		configurator.addSimpleParameter(GROUP_ATTACH_RECV, createAttachRecvOverWriteParameter(isAttachRecvEnabled));

		configurator.setObserver("ATTACH_RECV_ENABLED", new AttachRecvEnabledObserver());

		// Set Observer
		ParameterObserver resourceObserver = new ResourceObserver();
		// Observers are registered on the parent choices; each returns the keys of the parameters
		// it changed so those are refreshed.
		configurator.setObserver("WSDL_RESOURCE", resourceObserver);

		ParameterObserver servicesObserver = new ServicesObserver();
		configurator.setObserver("SERVICES_NAME", servicesObserver);

		ParameterObserver portsObserver = new PortsObserver();
		configurator.setObserver("PORT_NAME", portsObserver);

		ParameterObserver operationObserver = new OperationObserver();
		configurator.setObserver("OPERATION_NAME", operationObserver);

		configurator.setObserver("ENVELOPE_CHECK", new EnvelopeObserver());

		UsingAuthenticationObserver  useAuthObserver = new UsingAuthenticationObserver ();
		configurator.setObserver(KEY_USING_AUTHENTICATION, useAuthObserver );

		try {
			// Runs the observers once, in dependency order, so each choice list is filled for the
			// saved values before the screen shows; ResourceObserver ignores its parameter, so
			// null is passed. If one throws, the later ones are skipped, a warning is logged and
			// the configurator is still returned.
			resourceObserver.valueChanged(null, configurator);
			servicesObserver.valueChanged(servicesNameParam, configurator);
			portsObserver.valueChanged(portNameParam, configurator);
			operationObserver.valueChanged(operationParam, configurator);
		} catch (Exception e) {
			context.log().warn(e.getMessage(), e);
		}

		try {
			// Applies the saved choice, defaulting to the GR setting, to the enabled state of the
			// user name and password fields; a failure is logged and does not stop setup.
			doSwitchUseAuth(conf.getValue(KEY_USING_AUTHENTICATION).toString(VALUE_USE_GR_SETTING), configurator);
		} catch (Exception e) {
			context.log().warn(e.getMessage(), e);
		}

		// Action handlers fill the envelope text area and the SOAP header field when their buttons
		// are used.
		configurator.setActionHandler("ENVELOPE_INSCHEMA",
		    new RetrieveInSchemaActionHandler());
		configurator.setActionHandler("REQUEST_SOAP_HEADER_ACTION",
		    new RetrieveReqeustSoapHeaderActionHandler());

		// Sets the envelope text area's initial enabled state from the saved ENVELOPE_CHECK value.
		setEnvelopeParameterEnabled(configurator);

		return configurator;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zenlatix.ds.dp.spi.GetDataOperationFactory#createOperationIO(com.zenlatix.ds.dp.spi
	 * .OperationConfiguration, com.zenlatix.ds.dp.spi.OperationContext)
	 */
	public OperationIO createOperationIO(OperationConfiguration conf,
			OperationContext context) throws Exception {
		// Inputs and outputs come from GetWebServicesOperation for the same configuration, then
		// the shared error constraint is added.
		OperationIO io = new OperationIO();
		io.addInput(GetWebServicesOperation.getInput(conf, context));
		io.addOutput(GetWebServicesOperation.getOutput(conf, context));
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.zenlatix.ds.dp.spi.GetDataOperationFactory#createOperation(com.zenlatix.ds.dp.spi.OperationConfiguration
	 * , com.zenlatix.ds.dp.spi.OperationContext)
	 */
	public Operation createOperation(OperationConfiguration conf,
			OperationContext context) throws Exception {
		// An empty string stands in when no resource is chosen; if getResource finds nothing under
		// the name, ResourceNotFoundException carries that name.
		String referenceName = conf.getValue("WSDL_RESOURCE").toString(""); //$NON-NLS-1$
		WebServicesResource resource = (WebServicesResource) context.getResource(referenceName);
		if (resource == null) {
			throw new ResourceNotFoundException(referenceName);
		}
		return new GetWebServicesOperation(conf,
			context, resource);
	}

	/**
	 * createInXMLSchema and createOutXMLSchema only fix the direction flag passed to
	 * createXMLSchema.
	 */
	static String createInXMLSchema(OperationConfiguration conf,
			OperationContext context) throws Exception {
		return createXMLSchema(conf, context, true);
	}

	static String createOutXMLSchema(OperationConfiguration conf,
			OperationContext context) throws Exception {
		return createXMLSchema(conf, context, false);
	}

	/**
	 * Returns an empty string when the resource cannot be found or no operation is chosen, and
	 * null when the operation has no message in the requested direction; otherwise the schema text
	 * from XmlSchemaBuilder.
	 */
	private static String createXMLSchema(OperationConfiguration conf,
			OperationContext context, boolean input) throws Exception {
		String referenceName = conf.getValue("WSDL_RESOURCE").toString(); //$NON-NLS-1$
		WebServicesResource resource = (WebServicesResource) context.getResource(referenceName);

		String operationName = conf.getValue("OPERATION_NAME").toString("");

		// The attribute flag uses toBoolean without a default, while the hidden prefix flag falls
		// back to false when unset.
		boolean enableAttribute = conf.getValue(KEY_ATTRIBUTE_ENABLE).toBoolean();
		boolean enablePrefix = conf.getValue(KEY_PREFIX_ENABLE).toBoolean(false);
		if (resource == null || "".equals(operationName)) {
			return "";
		}

		// OperationObserver treats an IllegalArgumentException from this lookup as an unselectable
		// operation; here it passes out to the caller.
		javax.wsdl.Operation operation = resource.getOperation(operationName);
		OperationType type = operation.getStyle();
		Message message;
		if (input) {
			// A notification has no input message and a one-way operation has no output message,
			// so those two cases return null before getInput or getOutput is used.
			if (type == OperationType.NOTIFICATION) {
				return null;
			}
			message = operation.getInput().getMessage();

		} else {
			if (type == OperationType.ONE_WAY) {
				return null;
			}
			message = operation.getOutput().getMessage();
		}
		QName rootName = null;
		if (input) {

			// The binding style depends on the chosen service and port, so the same operation name
			// can produce different input roots for different ports.
			String style = resource.getSoapBindingStyle(conf
				.getValue("SERVICES_NAME").toString(""), conf.getValue(
				"PORT_NAME").toString(""));

			// if document style, set root to name of Type described by part element
			if ("document".equals(style)) {
				// For document style the root is the element name of the first ordered part only;
				// if the message has no parts, rootName stays null.
				List<Part> parts = message.getOrderedParts(null);
				for (Iterator iterator = parts.iterator(); iterator.hasNext();) {
					Part part = (Part) iterator.next();
					rootName = part.getElementName();
					// only the first part is used
					break;
				}
			} else {
				// if rpc style, set root to name of operation
				rootName = new QName(operationName);
			}
		} else {
			// Output schemas always use the operation name as root, whatever the binding style.
			rootName = new QName(operationName);
		}

		// The resource's type map and its namespace map for this reference name let the builder
		// resolve the part types and prefixes into one schema.
		Map<QName, Type> typeMap = resource.getTypeMap();
		Map<String, String> namespaceMap = resource.getNamespaceMap(referenceName);
		XmlSchemaBuilder builder = new XmlSchemaBuilder(rootName, message,
				typeMap, namespaceMap, resource.getTargetNamespace(), enablePrefix, enableAttribute);

		return builder.generateSchema();

	}

	/**
	 * Makes ENVELOPE_TEXTAREA editable only while the saved ENVELOPE_CHECK value is true; used at
	 * setup and by EnvelopeObserver.
	 */
	private void setEnvelopeParameterEnabled(
			OperationConfigurator configurator) throws Exception {
		OperationConfiguration conf = configurator.getConfiguration();
		boolean view = conf.getValue("ENVELOPE_CHECK").toBoolean();

		SimpleParameter envelopeTextAreaParam = (SimpleParameter) configurator.getParameter("ENVELOPE_TEXTAREA");
		envelopeTextAreaParam.getConstraint().setEnabled(view);
	}

	/**
	 * Refills the service choice from the selected WSDL resource and refreshes the WSDL preview
	 * text.
	 */
	private class ResourceObserver implements ParameterObserver {

		public String[] valueChanged(ParameterObject parameter,
				Configurator configurator) throws Exception {

			OperationConfigurator opConfigurator = (OperationConfigurator) configurator;
			OperationContext context = opConfigurator.getContext();
			Configuration conf = opConfigurator.getConfiguration();

			String referenceName = conf.getValue("WSDL_RESOURCE").toString(); //$NON-NLS-1$
			WebServicesResource resource = (WebServicesResource) context.getResource(referenceName);

			SimpleParameter simpleParam = (SimpleParameter) configurator.getParameter("SERVICES_NAME");
			Multi multi = (Multi) simpleParam.getConstraint();

			// With no resource, the service list is emptied and the WSDL preview keeps whatever
			// data it already had.
			if (resource == null) {
				multi.setItems(new Item[] {});
			} else {
				Map<QName, Service> servicesMap = resource.getWSDLServices();
				List<Item> servicesNameList = new ArrayList<>();
				// Only each service QName's local part is shown, so two services that differ only
				// by namespace produce two identical items; order follows the map's key set.
				Iterator<QName> i = servicesMap.keySet().iterator();
				while (i.hasNext()) {
					servicesNameList.add(new Item(i.next().getLocalPart()));
				}

				multi.setItems(servicesNameList.toArray(new Item[] {}));
				setWSDL(opConfigurator, resource);
			}

			// Both the service choice and the preview are reported, even when only the service
			// list changed.
			return new String[] { "SERVICES_NAME" , "WSDL_PREVIEW"};
		}

		private void setWSDL(OperationConfigurator opConfigurator, WebServicesResource resource) throws Exception {
			ActionParameter param = (ActionParameter) (Object) opConfigurator.getParameter("WSDL_PREVIEW");

			InputStream inStream = null;
			String wsdl = "";
			// Reads the WSDL stream, parses it and serialises it back to a string; the stream is
			// closed in finally even when parsing throws, and the exception still reaches the
			// caller.
			try {
				inStream = resource.getWSDLInputStream();
				Document doc = XMLUtil.parseStream(inStream);
				wsdl = XMLUtil.toString(doc);
			} finally {
				if (inStream != null) {
					inStream.close();
				}
			}
			XMLSchemaPreviewerConstraint constraint = (XMLSchemaPreviewerConstraint)param.getConstraint();
			constraint.setData(wsdl);
		}
	}

	/**
	 * Refills the port choice with the port names of the selected service.
	 */
	private class ServicesObserver implements ParameterObserver {

		public String[] valueChanged(ParameterObject parameter,
				Configurator configurator) throws Exception {

			OperationConfigurator opConfigurator = (OperationConfigurator) configurator;
			OperationContext context = opConfigurator.getContext();
			Configuration conf = opConfigurator.getConfiguration();
			String serviceName = conf.getValue("SERVICES_NAME").toString(""); //$NON-NLS-1$
			// With no service chosen the port list is left as it is, yet PORT_NAME is still
			// reported as updated.
			if (serviceName == null || serviceName.equals("")) {//$NON-NLS-1$
				// no changes
			} else {
				String referenceName = conf.getValue("WSDL_RESOURCE").toString(); //$NON-NLS-1$
				WebServicesResource resource = (WebServicesResource) context.getResource(referenceName);
				// When the resource cannot be found nothing is changed and no keys are reported.
				if (resource == null) {
					return new String[] {};
				}
				SimpleParameter portParameter = (SimpleParameter) configurator.getParameter("PORT_NAME");
				Multi multi = (Multi) portParameter.getConstraint();
				Map<String, Port> portMap = resource.getPorts(serviceName);
				// A null port map, for example when the service is not in the WSDL, empties the
				// port list.
				if (portMap == null) {
					multi.setItems(new Item[] {});
				} else {
					List<Item> portNameList = new ArrayList<>();
					for (String portName : portMap.keySet()) {
						portNameList.add(new Item(portName));
					}
					multi.setItems(portNameList.toArray(new Item[] {}));
				}
			}
			return new String[] { "PORT_NAME" };
		}
	}

	/**
	 * Refills the operation choice with the operation names of the selected port's binding.
	 */
	private class PortsObserver implements ParameterObserver {

		public String[] valueChanged(ParameterObject parameter,
				Configurator configurator) throws Exception {

			OperationConfigurator opConfigurator = (OperationConfigurator) configurator;
			OperationContext context = opConfigurator.getContext();
			Configuration conf = opConfigurator.getConfiguration();
			String referenceName = conf.getValue("WSDL_RESOURCE").toString(); //$NON-NLS-1$
			WebServicesResource resource = (WebServicesResource) context.getResource(referenceName);
			if (resource == null) {
				return new String[] {};
			}
			String serviceName = conf.getValue("SERVICES_NAME").toString(""); //$NON-NLS-1$
			if (serviceName == null || serviceName.equals("")) {//$NON-NLS-1$
				// no changes
			} else {
				String selectedPortName = conf.getValue("PORT_NAME").toString("");
				SimpleParameter operationParameter = (SimpleParameter) configurator.getParameter("OPERATION_NAME");
				Multi multi = (Multi) operationParameter.getConstraint();
				// When getPort returns null for the saved service and port names, the operation
				// list is emptied.
				Port selectedPort = resource.getPort(serviceName, selectedPortName);
				if (selectedPort == null) {
					multi.setItems(new Item[] {});
				} else {
					Binding binding = selectedPort.getBinding();
					@SuppressWarnings("unchecked")
					List<BindingOperation> operationList = binding
							.getBindingOperations();
					List<Item> operationNameList = new ArrayList<>();
					// Names are taken in the binding's order; overloaded operations sharing a name
					// give repeated items.
					for (BindingOperation bOperation : operationList) {
						String operationName = bOperation.getName();
						operationNameList.add(new Item(operationName));
					}
					multi.setItems(operationNameList.toArray(new Item[] {}));
				}
			}

			return new String[] { "OPERATION_NAME" };
		}
	}

	/**
	 * Enables the envelope and SOAP header template buttons only for an operation that the
	 * resource can resolve.
	 */
	private class OperationObserver implements ParameterObserver {

		public String[] valueChanged(ParameterObject parameter,
				Configurator configurator) throws Exception {
			OperationConfigurator opConfigurator = (OperationConfigurator) configurator;
			OperationContext context = opConfigurator.getContext();
			Configuration conf = opConfigurator.getConfiguration();
			ActionConstraint inschemaConstraint = ((ActionParameter) (Object) opConfigurator.getParameter("ENVELOPE_INSCHEMA")).getConstraint();
			ActionConstraint requestSoapHeaderActionConstraint = ((ActionParameter) (Object) opConfigurator.getParameter("REQUEST_SOAP_HEADER_ACTION")).getConstraint();
			String operationName = conf.getValue("OPERATION_NAME").toString(""); //$NON-NLS-1$
			// No operation chosen, no resource, or an IllegalArgumentException from getOperation
			// all disable both buttons; every path reports the same two keys.
			if (operationName == null || "".equals(operationName)) {//$NON-NLS-1$
				inschemaConstraint.setEnabled(false);
				requestSoapHeaderActionConstraint.setEnabled(false);
				return new String[] { "ENVELOPE_INSCHEMA", "REQUEST_SOAP_HEADER_ACTION"};
			}
			String referenceName = conf.getValue("WSDL_RESOURCE").toString(); //$NON-NLS-1$
			WebServicesResource resource = (WebServicesResource) context.getResource(referenceName);
			if (resource == null) {
				inschemaConstraint.setEnabled(false);
				requestSoapHeaderActionConstraint.setEnabled(false);
				return new String[] { "ENVELOPE_INSCHEMA", "REQUEST_SOAP_HEADER_ACTION"};
			}
			try {
				// The result is unused: the lookup is made only to see whether it throws.
				resource.getOperation(operationName);
				inschemaConstraint.setEnabled(true);
				requestSoapHeaderActionConstraint.setEnabled(true);
				return new String[] { "ENVELOPE_INSCHEMA", "REQUEST_SOAP_HEADER_ACTION"};
			} catch (IllegalArgumentException e) {
				inschemaConstraint.setEnabled(false);
				requestSoapHeaderActionConstraint.setEnabled(false);
				return new String[] { "ENVELOPE_INSCHEMA", "REQUEST_SOAP_HEADER_ACTION" };
			}
		}
	}

	/**
	 * Re-applies the envelope text area's enabled state whenever ENVELOPE_CHECK changes.
	 */
	private class EnvelopeObserver implements ParameterObserver {

		@Override
		public String[] valueChanged(ParameterObject parameter,
				Configurator configurator) throws Exception {

			setEnvelopeParameterEnabled((OperationConfigurator) configurator);

			return new String[] { "ENVELOPE_TEXTAREA" };
		}

	}

	// ===================
	// Inner class
	// ===================
	private class RetrieveInSchemaActionHandler implements
			ParameterActionHandler {

		/**
		 * One dialog object is kept per handler and its title and message are overwritten on each
		 * failed action.
		 */
		private final DialogResponse errorDialog = new DialogResponse(1);

		public ParameterActionResponse actionPerformed(Object arg,
				ParameterObject parameter, Configurator configurator)
				throws Exception {
			ParameterActionResponse response = new ParameterActionResponse();

			// The text area is reported as updated before any outcome is known, so it is refreshed
			// on error paths too.
			response.setUpdatedParameterKeys(new String[] { "ENVELOPE_TEXTAREA" });
			OperationConfigurator oc = (OperationConfigurator) configurator;

			OperationConfiguration conf = oc.getConfiguration();
			OperationContext context = oc.getContext();
			String inSchema ="";
			try {
				SoapEnvelopeTempleteBuilder builder = SoapEnvelopeTempleteBuilder.newInstance(conf, context);
				inSchema = builder.generateTemplete();
				// An empty template is treated as failure: the error dialog is returned and the
				// text area keeps its previous value.
				if (inSchema.equals("")) {
					errorDialog.setTitle(Messages
							.getString("GetWebServicesOperationFactory.21"));
					errorDialog.setMessage(Messages
							.getString("GetWebServicesOperationFactory.22"));
					response.setActionResponse(errorDialog);
					return response;
				}
				SimpleParameter inSchemaParameter = (SimpleParameter) configurator.getParameter("ENVELOPE_TEXTAREA");
				inSchemaParameter.setNewValue(inSchema);

			} catch (Exception e) {
				// Any exception from building or generating the template is logged and shown in
				// the dialog with its message and throwable.
				context.log().error("failed parse input schema", e);
				errorDialog.setTitle(Messages
						.getString("GetWebServicesOperationFactory.24"));
				errorDialog.setMessage(e.getMessage());
				errorDialog.setThrowable(e);
				response.setActionResponse(errorDialog);
				return response;
			}

			return response;
		}
	}

	/**
	 * Re-applies the credential fields' enabled state when the HTTP authentication choice changes.
	 */
	private class UsingAuthenticationObserver implements ParameterObserver {

		@Override
		public String[] valueChanged(ParameterObject param,
				Configurator configurator) throws Exception {

			// The changed parameter is the authentication choice; its current value is used rather
			// than the saved configuration.
			SimpleParameter auth = (SimpleParameter) param;

			doSwitchUseAuth(auth.getCurrentValue(), configurator);

			return new String[] {KEY_AUTHENTICATION_USER_NAME , KEY_AUTHENTICATION_PASSWORD};
		}

	}

	/**
	 * Basic authentication enables the user name and password fields; the GR setting, not using
	 * authentication, or any other value disables both.
	 */
	private void doSwitchUseAuth(String currentValue,
			Configurator configurator) {

		if (VALUE_USE_BASIC_AUTHENTICATION.equals(currentValue)) {
			((SimpleParameter)configurator.getParameter(KEY_AUTHENTICATION_USER_NAME)).getConstraint().setEnabled(true);
			((SimpleParameter)configurator.getParameter(KEY_AUTHENTICATION_PASSWORD)).getConstraint().setEnabled(true);

		} else {
			((SimpleParameter)configurator.getParameter(KEY_AUTHENTICATION_USER_NAME)).getConstraint().setEnabled(false);
			((SimpleParameter)configurator.getParameter(KEY_AUTHENTICATION_PASSWORD)).getConstraint().setEnabled(false);
		}
	}

	/**
	 * Registers the SOAP security group with its own choice, user name and password, then applies
	 * the saved choice to the fields' enabled state.
	 */
	private void createSOAPAuthenticationConfigurator(OperationConfigurator configurator ,OperationConfiguration conf, OperationContext context){
		//Group
		configurator.addGroup(new ParameterGroup(GROUP_SOAP_AUTHENTICATION, Messages.getString("GetWebServicesOperationFactory.Security.Group.Label")));

		Item notUseSecurity = new Item(VALUE_SECURITY_NOT_USE_AUTHENTICATION,
		    Messages.getString("GetWebServicesOperationFactory.Security.NOT_USE_AUTHENTICATION.Label"));
		Item useBasicSecurity = new Item(VALUE_SECURITY_USE_BASIC_AUTHENTICATION,
		    Messages.getString("GetWebServicesOperationFactory.Security.USE_BASIC_AUTHENTICATION.Label"));

		// Combo choice
		Multi usingSecurity = new Multi(new Item[] {notUseSecurity, useBasicSecurity});
		usingSecurity.setLabel(Messages.getString("GetWebServicesOperationFactory.Security.AUTHENTICATION.Label"));
		usingSecurity.setShortcut("A"); //$NON-NLS-1$
		usingSecurity.setShortcutForItem(VALUE_SECURITY_NOT_USE_AUTHENTICATION, "D"); //$NON-NLS-1$
		usingSecurity.setShortcutForItem(VALUE_SECURITY_USE_BASIC_AUTHENTICATION, "S"); //$NON-NLS-1$
		usingSecurity.setStyle(1);
		// Matches the default used in the doSwitchUseSecurity call below, so an unsaved
		// configuration starts with the security fields disabled.
		usingSecurity.setInitialValue(VALUE_SECURITY_NOT_USE_AUTHENTICATION);
		SimpleParameter usingAuthParameter = new SimpleParameter(KEY_SECURITY_USING_AUTHENTICATION, usingSecurity);
		configurator.addSimpleParameter(GROUP_SOAP_AUTHENTICATION, usingAuthParameter);

		// Input text UserName
		Fillin userName = new Fillin();
		userName.setLabel(Messages.getString("GetWebServicesOperationFactory.Security.AUTHENTICATION_USER_NAME.Label"));
		userName.setShortcut("U");
		userName.setIndentDepth(1);
		SimpleParameter userNameParameter = new SimpleParameter(KEY_SECURITY_AUTHENTICATION_USER_NAME, userName);
		configurator.addSimpleParameter(GROUP_SOAP_AUTHENTICATION, userNameParameter);

		//Input text Password
		PasswordFillin password = new PasswordFillin();
		password.setLabel(Messages.getString("GetWebServicesOperationFactory.Security.AUTHENTICATION_PASSWORD.Label"));
		password.setShortcut("P");
		password.setIndentDepth(1);
		SimpleParameter passwordParameter = new SimpleParameter(KEY_SECURITY_AUTHENTICATION_PASSWORD, password);
		configurator.addSimpleParameter(GROUP_SOAP_AUTHENTICATION, passwordParameter);


		configurator.setObserver(KEY_SECURITY_USING_AUTHENTICATION, new UsingSecurityObserver());

		// Unlike the HTTP authentication setup, this call is not wrapped in a try block, so an
		// exception here ends createOperationConfigurator.
		doSwitchUseSecurity(conf.getValue(KEY_SECURITY_USING_AUTHENTICATION).toString(VALUE_SECURITY_NOT_USE_AUTHENTICATION), configurator);
	}

	/**
	 * Re-applies the security fields' enabled state whenever the SOAP security choice changes.
	 */
	private class UsingSecurityObserver implements ParameterObserver {

		@Override
		public String[] valueChanged(ParameterObject param,
				Configurator configurator) throws Exception {
			SimpleParameter security = (SimpleParameter) param;

			doSwitchUseSecurity(security.getCurrentValue(), configurator);

			return new String[] { KEY_SECURITY_AUTHENTICATION_USER_NAME ,KEY_SECURITY_AUTHENTICATION_PASSWORD};
		}
	}

	/**
	 * Only the basic security value enables the security user name and password; any other value,
	 * including null, disables them.
	 */
	private void doSwitchUseSecurity(String currentValue,
			Configurator configurator) {

		if (VALUE_SECURITY_USE_BASIC_AUTHENTICATION.equals(currentValue)) {
			((SimpleParameter)configurator.getParameter(KEY_SECURITY_AUTHENTICATION_USER_NAME)).getConstraint().setEnabled(true);
			((SimpleParameter)configurator.getParameter(KEY_SECURITY_AUTHENTICATION_PASSWORD)).getConstraint().setEnabled(true);

		} else {
			((SimpleParameter)configurator.getParameter(KEY_SECURITY_AUTHENTICATION_USER_NAME)).getConstraint().setEnabled(false);
			((SimpleParameter)configurator.getParameter(KEY_SECURITY_AUTHENTICATION_PASSWORD)).getConstraint().setEnabled(false);
		}
	}


	/**
	 * Fills REQUEST_SOAP_HEADER with a header template built from the current configuration.
	 */
	private class RetrieveReqeustSoapHeaderActionHandler implements ParameterActionHandler {

		private final DialogResponse errorDialog = new DialogResponse(1);

		public ParameterActionResponse actionPerformed(Object arg,
				ParameterObject parameter, Configurator configurator)
				throws Exception {
			ParameterActionResponse response = new ParameterActionResponse();
			// The header field is reported as updated on every outcome, including failure.
			response.setUpdatedParameterKeys(new String[] { "REQUEST_SOAP_HEADER" });
			OperationConfigurator operationConfigurator = (OperationConfigurator) configurator;
			OperationConfiguration conf = operationConfigurator.getConfiguration();
			OperationContext context = operationConfigurator.getContext();
			String requestSoapHeader ="";
			try {
				SoapEnvelopeTempleteBuilder builder = SoapEnvelopeTempleteBuilder.newInstance(conf, context);
				// Whatever the builder returns, an empty string included, becomes the field's new
				// value; only an exception leads to the error dialog.
				requestSoapHeader = builder.generateHeaderTemplate();
				SimpleParameter requestSoapHeaderParameter = (SimpleParameter) configurator.getParameter("REQUEST_SOAP_HEADER");
				requestSoapHeaderParameter.setNewValue(requestSoapHeader);
			} catch (Exception e) {
				context.log().error("failed parse request soap header", e);
				errorDialog.setTitle(Messages
						.getString("GetWebServicesOperationFactory.24"));
				errorDialog.setMessage(e.getMessage());
				errorDialog.setThrowable(e);
				response.setActionResponse(errorDialog);
				return response;
			}
			return response;
		}

	}

	/**
	 * Unchecked by default; createXMLSchema reads its stored value to decide whether the generated
	 * schemas include attributes.
	 */
	private void createAttributeConfigurator(OperationConfigurator configurator) {
		CheckBox attributeEnable = new CheckBox();
		attributeEnable.setLabel(Messages.getString("GetWebServicesOperationFactory.ATTRIBUTE_ENABLE"));
		attributeEnable.setShortcut("A");
		attributeEnable.setChecked(false);
		SimpleParameter attributeEnableParam = new SimpleParameter(KEY_ATTRIBUTE_ENABLE, attributeEnable);
		configurator.addSimpleParameter(attributeEnableParam);
	}

	/**
	 * The hidden prefix checkbox is checked only when no service has been saved, and
	 * createXMLSchema reads its stored value with a default of false.
	 */
	private void createPrefixConfigurator(OperationConfigurator configurator,OperationConfiguration conf){
		CheckBox prefixEnable = new CheckBox();
		prefixEnable.setChecked(conf.getValue("SERVICES_NAME").isNull());
		prefixEnable.setVisible(false);
		SimpleParameter prefixEnableParam = new SimpleParameter(KEY_PREFIX_ENABLE, prefixEnable);
		configurator.addSimpleParameter(prefixEnableParam);
	}

	/**
	 * Checks an operation name typed or chosen in OPERATION_NAME against the selected WSDL
	 * resource.
	 */
	private class OperationVerifier implements Verifier {

		@Override
		public void verify(String value, Configurator configurator)
				throws Exception {
			// An empty value, a missing resource name or an unknown resource skips the check, so
			// the value is accepted.
			if (value == null || value.length() == 0) {
				return;
			}
			OperationConfiguration conf = ((OperationConfigurator)configurator).getConfiguration();
			String referenceName = conf.getValue("WSDL_RESOURCE").toString();
			if (referenceName == null || referenceName.length() == 0) {
				return;
			}
			OperationContext context = ((OperationConfigurator)configurator).getContext();
			WebServicesResource resource = (WebServicesResource)context.getResource(referenceName);
			if (resource == null) {
				return;
			}

			try {
				// Any IllegalArgumentException from getOperationType passes out of verify, which
				// is how a name the resource does not accept is rejected.
				resource.getOperationType(value);
			} catch (IllegalArgumentException e) {
				throw e;
			}
		}

	}

	/**
	 * Builds the attachment send table: a required file path column and an optional content ID
	 * column.
	 */
	private TableParameter createAttachSendTableParameter() {
		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("Attach.Send.Table.Label"));
		constraint.setShortcut("l");
		constraint.setDescription(Messages.getString("Attach.Send.Table.Desc"));
		// The table accepts at most three rows.
		constraint.setMaxRows(3);

		TableParameter parameter = new TableParameter(KEY_ATTACH_SEND_TABLE, constraint);

		// Column 1.
		final FileInputFillin filePath = new FileInputFillin();
		final TableColumn pathColumn = new TableColumn(KEY_ATTACH_SEND_COLUMN_FILE_PATH, filePath);
		pathColumn.getConstraint().setLabel(Messages.getString("Attach.Send.Table.Column.Path.Label"));
		// Each row needs a file path; the content ID may be left empty.
		pathColumn.getConstraint().setRequired(true);
		parameter.addColumn(pathColumn);

		// Column 2.
		final Fillin idFillin = new Fillin();
		final TableColumn idColumn = new TableColumn(KEY_ATTACH_SEND_COLUMN_CONTENT_ID, idFillin);
		idColumn.getConstraint().setLabel(Messages.getString("Attach.Send.Table.Column.Id.Label"));
		idColumn.getConstraint().setRequired(false);
		parameter.addColumn(idColumn);

		return parameter;
	}

	/**
	 * Item values are the enum keys, so AttachSendType.byKey can turn the stored value back into a
	 * constant.
	 */
	private SimpleParameter createAttachSendTypeParameter() {
		final Item mimeMode = new Item(AttachSendType.MIME.getKey(), AttachSendType.MIME.getLabel());
		final Item dimeMode = new Item(AttachSendType.DIME.getKey(), AttachSendType.DIME.getLabel());
		final Item[] items = { mimeMode, dimeMode };

		final Multi constraint = new Multi();
		constraint.setStyle(1);
		constraint.setLabel(Messages.getString("Attach.Send.Type.Label"));
		constraint.setDescription(Messages.getString("Attach.Send.Type.Desc"));
		constraint.setItems(items);
		constraint.setInitialValue(mimeMode.getValue());
		constraint.setShortcut("T");
		// Boolean.getBoolean is true only when the system property exists and equals "true"
		// ignoring case; otherwise the choice is hidden and its initial MIME value stays in
		// effect.
		constraint.setVisible(Boolean.getBoolean("webservice.enable.send.type.dime"));

		return new SimpleParameter(KEY_ATTACH_SEND_TYPE, constraint);
	}

	/**
	 * Receiving attachments is checked by default, matching the true fallback used by
	 * isAttachRecvEnabled.
	 */
	private SimpleParameter createAttachRecvEnabledParameter() {
		final CheckBox constraint = new CheckBox();
		constraint.setRequired(false);
		constraint.setLabel(Messages.getString("Attach.Recv.Enabled.Label"));
		constraint.setShortcut("r");
		constraint.setDescription(Messages.getString("Attach.Recv.Enabled.Desc"));
		constraint.setChecked(true);

		return new SimpleParameter(KEY_ATTACH_RECV_ENABLED, constraint);
	}

	/**
	 * Returns true when the value is missing or unset and false only for a stored false value, so
	 * attachment receiving starts enabled for new configurations.
	 */
	private boolean isAttachRecvEnabled(final OperationConfigurator configurator) {
		final Configuration conf = configurator.getConfiguration();
		final Configuration.Value receiveAttachmentsValue = conf.getValue(KEY_ATTACH_RECV_ENABLED);
		return (receiveAttachmentsValue == null ? true : receiveAttachmentsValue.toBoolean(true));
	}

	/**
	 * Builds the directory field for received attachments; enabled decides whether it is both
	 * required and editable.
	 */
	private SimpleParameter createAttachRecvDirectoryParameter(final boolean enabled) {
		final FileInputFillin constraint = new FileInputFillin();
		constraint.setFileSelectionMode(0);
		constraint.setRequired(enabled);
		constraint.setLabel(Messages.getString("Attach.Recv.Directory.Label"));
		constraint.setShortcut("t");
		constraint.setDescription(Messages.getString("Attach.Recv.Directory.Desc"));
		// Starts at /tmp when no directory has been chosen.
		constraint.setInitialValue("/tmp");
		constraint.setEnabled(enabled);
		constraint.setIndentDepth(1);

		return new SimpleParameter(KEY_ATTACH_RECV_DIRECTORY, constraint);
	}

	/**
	 * Item values are AttachRecvWriteMode keys; OVERWRITE is the initial choice, matching the
	 * fallback in AttachRecvWriteMode.byKey.
	 */
	private SimpleParameter createAttachRecvOverWriteParameter(final boolean enabled) {
		final Item overwriteMode = new Item(AttachRecvWriteMode.OVERWRITE.getKey(), AttachRecvWriteMode.OVERWRITE.getLabel());
		final Item sequentialMode = new Item(AttachRecvWriteMode.SEQUENTIAL.getKey(), AttachRecvWriteMode.SEQUENTIAL.getLabel());
		final Item[] items = { overwriteMode, sequentialMode };

		final Multi constraint = new Multi();
		constraint.setStyle(1);
		constraint.setLabel(Messages.getString("Attach.Recv.OverWrite.Label"));
		constraint.setDescription(Messages.getString("Attach.Recv.OverWrite.Desc"));
		constraint.setItems(items);
		constraint.setInitialValue(overwriteMode.getValue());
		// Only enabled follows the flag: a mode always has a value, so this choice is never marked
		// required.
		constraint.setEnabled(enabled);
		constraint.setIndentDepth(1);
		constraint.setShortcutForItem(overwriteMode.getValue(), "O");
		constraint.setShortcutForItem(sequentialMode.getValue(), "S");

		return new SimpleParameter(KEY_ATTACH_RECV_OVERWRITE, constraint);
	}

	/**
	 * Static because it needs no factory state; it keeps the directory and write mode parameters
	 * in step with the receive checkbox.
	 */
	private static class AttachRecvEnabledObserver implements ParameterObserver {

		@Override
		public String[] valueChanged(final ParameterObject parameter, final Configurator configurator) throws Exception {
			// Without a parameter or configurator there is nothing to update, so no keys are
			// reported.
			if (parameter == null || configurator == null) {
				return new String[] {};
			}

			final SimpleParameter receiveAttachmentsParameter = (SimpleParameter) parameter;
			// Boolean.valueOf yields true only for "true" ignoring case; null or any other text
			// turns the dependent fields off.
			final boolean receiveAttachments = Boolean.valueOf(receiveAttachmentsParameter.getCurrentValue());
			final SimpleParameter attachmentDirectoryParameter = (SimpleParameter) configurator.getParameter(KEY_ATTACH_RECV_DIRECTORY);
			// The directory becomes required and editable together, so a directory is demanded
			// only while attachments are received.
			attachmentDirectoryParameter.getConstraint().setRequired(receiveAttachments);
			attachmentDirectoryParameter.getConstraint().setEnabled(receiveAttachments);

			final SimpleParameter attachmentOverwriteParameter = (SimpleParameter) configurator.getParameter(KEY_ATTACH_RECV_OVERWRITE);
			attachmentOverwriteParameter.getConstraint().setEnabled(receiveAttachments);

			// Both dependent keys are reported so the screen redraws their new state.
			return new String[] {KEY_ATTACH_RECV_DIRECTORY, KEY_ATTACH_RECV_OVERWRITE};
		}

	}

}
