/*
 * Builds the wizard page that configures a web-services trigger. The constructor installs every
 * parameter, then the observers, then runs judgeEnableProperties once so that the visible fields
 * match the initial IO type. IO_TYPE switches between the body-parameter options (operation name,
 * WSDL style, script-variable flag) and the envelope option (a hand-written WSDL). IoTypeObserver
 * toggles their visibility and required flags, and also whether the script input and output tables
 * are required. InformationObserver rebuilds the trigger URL message whenever SERVER_ACCESS_URL or
 * PATH changes. WsdlByHandObserver copies the operation name from a pasted WSDL into
 * OPERATION_NAME.
 */
package com.zenlatix.ds.trigger.webservices.wizard;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.modules.WebContainer;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.InformationConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.MultipleLineFillin;
import com.zenlatix.ds.common.spi.constraint.ServerAccessURLConstraint;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.InformationParameter;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.common.spi.wizard.Wizard;
import com.zenlatix.ds.common.spi.wizard.WizardPage;
import com.zenlatix.ds.trigger.common.wizard.TriggerWizardUtil;
import com.zenlatix.ds.trigger.webservices.common.WebServicesTrigger;
import com.zenlatix.ds.trigger.webservices.common.WebServicesTriggerOperation;

import java.net.URL;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WebServicesTriggerPage extends WizardPage {
	/**
	 * Page key passed to WizardPage.
	 */
	private static final String KEY = "WEB_SERVICES_TRIGGER";
	
	private final WebServicesTriggerOperation operation;
	private final WebContainer container;
	
	public WebServicesTriggerPage(Wizard parent, String taskId, WebServicesTriggerOperation operation) throws Exception {
		super(parent, KEY);

		this.operation = operation;
		// The container supplies the SSL flag and the base URL used by the information message.
		this.container = (WebContainer) parent.getProxy(WebContainer.class);

		setBannerTitle(Messages.getString("WebServicesTriggerPage.banner.title"));
		setBannerDescription(Messages.getString("WebServicesTriggerPage.banner.desc"));

		// Install Parameters
		String BASE_NAME = Messages.getString("WebServicesTriggerPage.base.name");
		TriggerWizardUtil.installTriggerNameParam(this, BASE_NAME, taskId);
		installServerAccessURLParam();
		installPathParameter(taskId);
		installIoType();
		installBodyParamIoOptions();
		installEnvelopeIoOptions();
		// Every parameter key is added before the observers are set and before
		// judgeEnableProperties runs, because both look the parameters up by key and cast the
		// results.
		installInformationParameter();
		
		// Install Observers
		setObserver("IO_TYPE", new IoTypeObserver());
		// One instance serves both keys because SERVER_ACCESS_URL and PATH both feed the same URL
		// message.
		InformationObserver informatiionObserver = new InformationObserver();
		setObserver("SERVER_ACCESS_URL", informatiionObserver);
		setObserver("PATH", informatiionObserver);
		setObserver("WSDL_BY_HAND", new WsdlByHandObserver());
		
		// The observers are not invoked during construction, so this call sets the initial
		// BODY_PARAMETER layout: WSDL_BY_HAND hidden and not required.
		judgeEnableProperties();
	}

	private void installServerAccessURLParam() throws Exception {
		ServerAccessURLConstraint constraint = new ServerAccessURLConstraint();
		SimpleParameter param = new SimpleParameter("SERVER_ACCESS_URL", constraint);
		addParameter(param);
	}
	
	private void installPathParameter(String taskId) {
		Fillin path = new Fillin();
		path.setLabel(Messages.getString("WebServicesTriggerPage.path.label"));
		path.setShortcut("P");
		path.setDescription(Messages.getString("WebServicesTriggerPage.path.desc"));
		path.setInitialValue("/path");
		path.setRequired(true);
		path.setVerifyTrimmedValue(true);
		
		SimpleParameter pathParam = new SimpleParameter("PATH", path);
		// The entered path is prefixed with WS_TRIGGER_BASE and checked against the operation's
		// registered URLs for this task. For example, "/path" is checked as WS_TRIGGER_BASE +
		// "/path", and a match rejects the value.
		pathParam.setVerifier(new Verifier() {
			@Override
			public void verify(String value, Configurator configurator) throws Exception {
				String fullPath = WebServicesTriggerOperation.WS_TRIGGER_BASE + value;
				if (operation.isRegisteredUrl(taskId, fullPath)) {
					throw new InvalidPropertyConfigurationException(Messages.getString("WebServicesTriggerPage.error.msg.url.already.registered"));
				}
			}
		});
		
		addParameter(pathParam);
	}
	
	private void installIoType() {
		Multi ioType = new Multi();
		ioType.setStyle(1);
		ioType.setLabelPosition(1);
		ioType.setLabel(Messages.getString("WebServicesTriggerPage.io.type.label"));
		ioType.setShortcut("I");
		ioType.setDescription(Messages.getString("WebServicesTriggerPage.io.type.desc"));
		
		// Item values are the enums' toString() text; judgeEnableProperties, the WSDL verifier and
		// setTriggerVariableRequired compare getCurrentValue() against these same strings.
		Item[] items = {
			new Item(WebServicesTrigger.IoType.BODY_PARAMETER.toString(), Messages.getString("WebServicesTriggerPage.io.type.body.param")),
			new Item(WebServicesTrigger.IoType.ENVELOPE.toString(), Messages.getString("WebServicesTriggerPage.io.type.envelope"))
		};
		ioType.setItems(items);
		
		ioType.setInitialValue(WebServicesTrigger.IoType.BODY_PARAMETER.toString());
		
		ioType.setShortcutForItem(WebServicesTrigger.IoType.BODY_PARAMETER.toString(), "S");
		ioType.setShortcutForItem(WebServicesTrigger.IoType.ENVELOPE.toString(), "E");
		
		addParameter(new SimpleParameter("IO_TYPE", ioType));
	}
	
	private void installBodyParamIoOptions() {
		Fillin operationName = new Fillin();
		operationName.setLabel(Messages.getString("WebServicesTriggerPage.operation.name.label"));
		operationName.setShortcut("O");
		operationName.setDescription(Messages.getString("WebServicesTriggerPage.operation.name.desc"));
		operationName.setRequired(true);
		operationName.setInitialValue("OperationName");
		operationName.setVerifyTrimmedValue(true);
		// Required only while the IO type is BODY_PARAMETER; judgeEnableProperties clears the flag
		// in envelope mode.
		addParameter(new SimpleParameter("OPERATION_NAME", operationName));
		
		Multi wsdlStyle = new Multi();
		wsdlStyle.setStyle(1);
		wsdlStyle.setLabelPosition(2);
		wsdlStyle.setLabel(Messages.getString("WebServicesTriggerPage.wsdl.style.label"));
		wsdlStyle.setDescription(Messages.getString("WebServicesTriggerPage.wsdl.style.desc"));
		wsdlStyle.setItems(new Item[] {
			new Item(WebServicesTrigger.WsdlStyle.DOCUMENT_LITERAL.toString(), "document/literal"),
			new Item(WebServicesTrigger.WsdlStyle.RPC_ENCODED.toString(), "rpc/encoded"),
		});
		wsdlStyle.setInitialValue(WebServicesTrigger.WsdlStyle.DOCUMENT_LITERAL.toString());
		
		wsdlStyle.setLabelPosition(1);
		wsdlStyle.setShortcutForItem(WebServicesTrigger.WsdlStyle.DOCUMENT_LITERAL.toString(), "D");
		wsdlStyle.setShortcutForItem(WebServicesTrigger.WsdlStyle.RPC_ENCODED.toString(), "R");
		addParameter(new SimpleParameter("WSDL_STYLE", wsdlStyle));
		
		CheckBox useScriptVariableName = new CheckBox();
		useScriptVariableName.setLabel(Messages.getString("WebServicesTriggerPage.use.script.variable.label"));
		useScriptVariableName.setShortcut("V");
		useScriptVariableName.setDescription(Messages.getString("WebServicesTriggerPage.use.script.variable.desc"));
		useScriptVariableName.setChecked(true);
		// Checked by default; in envelope mode the box is hidden but keeps its value.
		addParameter(new SimpleParameter("USE_SCRIPT_VARIABLE_NAME", useScriptVariableName));
	}
	
	private void installEnvelopeIoOptions() {
		MultipleLineFillin wsdlByHand = new MultipleLineFillin();
		wsdlByHand.setLabel(Messages.getString("WebServicesTriggerPage.wsdl.by.hand.label"));
		wsdlByHand.setShortcut("W");
		wsdlByHand.setDescription(Messages.getString("WebServicesTriggerPage.wsdl.by.hand.desc"));
		// Hidden from the start because the default IO type is BODY_PARAMETER;
		// judgeEnableProperties shows it for ENVELOPE.
		wsdlByHand.setVisible(false);
		wsdlByHand.setVerifyTrimmedValue(true);
		SimpleParameter param = new SimpleParameter("WSDL_BY_HAND", wsdlByHand);
		// Envelope mode only: the value must be non-blank, parse as XML, and pass
		// getOperationName. The returned name is discarded because the call is made only for its
		// exceptions; BODY_PARAMETER skips every check.
		param.setVerifier(new Verifier() {
			@Override
			public void verify(String value, Configurator configurator) throws Exception {
				SimpleParameter ioTypeParam = (SimpleParameter) getParameter("IO_TYPE");
				String ioTypeString = ioTypeParam.getCurrentValue();
				if (WebServicesTrigger.IoType.BODY_PARAMETER.toString().equals(ioTypeString)) {
					return ;
				}
				
				if (value == null || value.trim().isEmpty()) {
					throw new InvalidPropertyConfigurationException(Messages.getString("WebServicesTriggerPage.error.msg.required.parameter.not.specified"));
				}
				
				Document wsdl;
				try {
					wsdl = XMLUtil.parseString(value);
				} catch (Exception e) {
					throw new InvalidPropertyConfigurationException(Messages.getString("WebServicesTriggerPage.error.msg.invalid.wsdl"));
				}
				
				getOperationName(wsdl);
			}
		});
		addParameter(param);
	}
	
	private void installInformationParameter() {
		InformationConstraint constraint = new InformationConstraint(Messages.getString("WebServicesTriggerPage.information.title"), "");
		addParameter(new InformationParameter("INFORMATION", constraint));
	}

	/**
	 * Accepts only a root whose local name is "definitions", holding exactly one portType, which
	 * in turn holds exactly one operation with a non-empty name attribute. Each failure is
	 * reported as an InvalidPropertyConfigurationException.
	 */
	private String getOperationName(Document wsdl) throws InvalidPropertyConfigurationException {
		Element root = wsdl.getDocumentElement();
		// portType and operation are matched in the root's own namespace, so they must share the
		// namespace declared on definitions.
		String namespace = root.getNamespaceURI();
		if (!"definitions".equals(root.getLocalName())) {
			throw new InvalidPropertyConfigurationException(Messages.getString("WebServicesTriggerPage.error.msg.invalid.wsdl"));
		}
		
		Element portType = getSingleElementByTagNameNS(root, namespace, "portType");
		
		Element operation = getSingleElementByTagNameNS(portType, namespace, "operation");
		
		Node operationName = operation.getAttributes().getNamedItem("name");
		if (operationName == null || operationName.getTextContent() == null || operationName.getTextContent().equals("")) {
			throw new InvalidPropertyConfigurationException(Messages.getString("WebServicesTriggerPage.error.msg.invalid.wsdl"));
		}
		
		return operationName.getTextContent();
	}
	
	/**
	 * getElementsByTagNameNS searches all descendants, not only direct children. More than one
	 * match reports the multi-tag message naming tagName, and no match reports an invalid WSDL.
	 */
	private Element getSingleElementByTagNameNS(Element parent, String namespace, String tagName) throws InvalidPropertyConfigurationException {
		NodeList nodeList = parent.getElementsByTagNameNS(namespace, tagName);
		if (nodeList.getLength() > 1) {
			throw new InvalidPropertyConfigurationException(Messages.getString("WebServicesTriggerPage.error.msg.multi.tag", tagName));
		}
		if (nodeList.getLength() < 1) {
			throw new InvalidPropertyConfigurationException(Messages.getString("WebServicesTriggerPage.error.msg.invalid.wsdl"));
		}
		return (Element) nodeList.item(0);
	}
	
	/**
	 * Switches the two option groups by IO type. A null value is treated as BODY_PARAMETER, and
	 * any value that is neither enum string throws IllegalArgumentException. Only visibility and
	 * required flags change; the values already entered are kept.
	 */
	private void judgeEnableProperties() {
		String ioTypeString = ((SimpleParameter) getParameter("IO_TYPE")).getCurrentValue();
				
		// IO Option Parameters.
		Fillin operationName = (Fillin) ((SimpleParameter) getParameter("OPERATION_NAME")).getConstraint();
		Multi wsdlStyle = (Multi) ((SimpleParameter) getParameter("WSDL_STYLE")).getConstraint();
		CheckBox useScriptVariableName = (CheckBox) ((SimpleParameter) getParameter("USE_SCRIPT_VARIABLE_NAME")).getConstraint();

		MultipleLineFillin wsdlByHand = (MultipleLineFillin) ((SimpleParameter) getParameter("WSDL_BY_HAND")).getConstraint();
		
		if (ioTypeString == null || WebServicesTrigger.IoType.BODY_PARAMETER.toString().equals(ioTypeString)) {
			operationName.setVisible(true);
			operationName.setRequired(true);
			wsdlStyle.setVisible(true);
			useScriptVariableName.setVisible(true);
			
			wsdlByHand.setVisible(false);
			wsdlByHand.setRequired(false);
		} else if (WebServicesTrigger.IoType.ENVELOPE.toString().equals(ioTypeString)) {
			operationName.setVisible(false);
			operationName.setRequired(false);
			wsdlStyle.setVisible(false);
			useScriptVariableName.setVisible(false);
			
			wsdlByHand.setVisible(true);
			wsdlByHand.setRequired(true);
		} else {
			throw new IllegalArgumentException(ioTypeString);
		}
	}

	/**
	 * SCRIPT_INPUT_VALUE and SCRIPT_OUTPUT_VALUE are read from the configurator rather than from
	 * this page. Both tables become required only in ENVELOPE mode and optional otherwise.
	 */
	private void setTriggerVariableRequired(Configurator configurator) {
		SimpleParameter ioTypeParam = (SimpleParameter) getParameter("IO_TYPE");
		
		TableParameter in =  (TableParameter)configurator.getParameter("SCRIPT_INPUT_VALUE");
		TableParameter out =  (TableParameter)configurator.getParameter("SCRIPT_OUTPUT_VALUE");
		
		in.getConstraint().setRequired(WebServicesTrigger.IoType.ENVELOPE.toString().equals(ioTypeParam.getCurrentValue()));
		out.getConstraint().setRequired(WebServicesTrigger.IoType.ENVELOPE.toString().equals(ioTypeParam.getCurrentValue()));
	}
	
	private class IoTypeObserver implements ParameterObserver {
		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			judgeEnableProperties();
			setTriggerVariableRequired(configurator);
			return new String[] {
					"OPERATION_NAME", "WSDL_STYLE", "USE_SCRIPT_VARIABLE_NAME", "WSDL_BY_HAND", "SCRIPT_INPUT_VALUE", "SCRIPT_OUTPUT_VALUE"};
		}
	}

	private class InformationObserver implements ParameterObserver {
		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			StringBuilder builder = new StringBuilder();

			// When proxy.base.url is set, the URL is built from the proxy and the SSL redirect
			// note is not added.
			String proxyBaseURL = operation.getTriggerProperties().getProperty("proxy.base.url");
			if (proxyBaseURL != null) {
				// WebProxyがある場合

				// proxyBaseURLの最後に"/"が入っている場合は削除する
				if (proxyBaseURL.endsWith("/")) {
					proxyBaseURL = proxyBaseURL.substring(0, proxyBaseURL.length() - 1);
				}
				
				String url = proxyBaseURL + WebServicesTriggerWizardUtil.getTriggerPath(((SimpleParameter)getParameter("PATH")).getCurrentValue());
				builder.append(Messages.getString("WebServicesTriggerPage.information.base.message", url));
			} else {
				// WebProxyがない場合
				String url = createWebServicesTriggerBaseURL(parameter, configurator) + WebServicesTriggerWizardUtil.getTriggerPath(((SimpleParameter)getParameter("PATH")).getCurrentValue());
				builder.append(Messages.getString("WebServicesTriggerPage.information.base.message", url));
	
				// The redirect note goes on its own line after the URL, and only when the
				// container uses SSL.
				if (container.useSSL()) {
					builder.append(LocalSystem.getLineSeparator());
					// Calls toString() on the configured SERVER_ACCESS_URL, so that value must be
					// present when this branch runs.
					String serverAccessURL = parameter.getConfiguration().getValue("SERVER_ACCESS_URL").toString();
					String redirectMessage = TriggerWizardUtil.getHTTPRedirectMessage(serverAccessURL, container);
					builder.append(redirectMessage);
				}
			}
			
			InformationParameter messageParam = (InformationParameter) getParameter("INFORMATION");
			// The message is rebuilt from scratch on each change, replacing the previous text.
			messageParam.getConstraint().setMessage(builder.toString());
			
			return new String[]{"INFORMATION"};
		}
	}

	private class WsdlByHandObserver implements ParameterObserver {
		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			SimpleParameter wsdlByHandParam = (SimpleParameter) getParameter("WSDL_BY_HAND");
			String wsdlByHand = wsdlByHandParam.getCurrentValue();
			if (wsdlByHand.trim().isEmpty()) {
				return new String[]{};
			}
			
			Document wsdl = null;
			try {
				// Only XMLException is treated as input still being typed; any other exception
				// from parsing propagates to the caller.
				wsdl = XMLUtil.parseString(wsdlByHand);
			} catch (XMLException e) {
				// 入力途中で、不正なXMLになる場合
				return new String[]{};
			}
			
			String operationName;
			try {
				operationName = getOperationName(wsdl);
			} catch (InvalidPropertyConfigurationException e) {
				return new String[]{};
			}
			
			SimpleParameter operationNameParam = (SimpleParameter) getParameter("OPERATION_NAME");
			// Overwrites any operation name already entered with the one taken from the WSDL.
			operationNameParam.setNewValue(operationName);
			
			return new String[]{"OPERATION_NAME"};
		}
	}
	
	private String createWebServicesTriggerBaseURL(ParameterObject parameter, Configurator configurator) throws Exception {
		StringBuilder builder = new StringBuilder();
		
		String serverAccessURL = parameter.getConfiguration().getValue("SERVER_ACCESS_URL").toString();
		// A trailing slash is stripped, as in the proxy branch, so none doubles before the context.
		if (serverAccessURL.endsWith("/")) {
			serverAccessURL = serverAccessURL.substring(0, serverAccessURL.length() - 1);
		}
		
		String baseUrl = WebServicesTriggerWizardUtil.createBaseUrl(serverAccessURL, container);
		builder.append(baseUrl);
		
		builder.append("/webServices");
		
		String baseURL = builder.toString();
		// new URL throws MalformedURLException without a known protocol, toURI throws
		// URISyntaxException on characters illegal in a URI such as spaces, and toASCIIString
		// percent-encodes any non-ASCII characters.
		return new URL(baseURL).toURI().toASCIIString();
	}
}
