/*
 * Holds the settings of a trigger that serves one SOAP operation at an endpoint path: operation
 * name, namespace, WSDL style, I/O form, ordered input and output type maps, a script-variable
 * flag and hand-written WSDL text. Subclasses do the construction. getDescription cuts the shared
 * WS_TRIGGER_BASE prefix off the stored path and builds localized text from the rest and the
 * operation name, and toString returns that text. The constants give the request and response keys
 * and their ${...} placeholder forms.
 */
package com.zenlatix.ds.trigger.webservices.common;

import com.zenlatix.ds.common.trigger.Trigger;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class WebServicesTrigger extends Trigger {
	public static final String SOAP_REQUEST = "trigger.soapRequest"; //$NON-NLS-1$
	public static final String SOAP_RESPONSE = "trigger.soapResponse"; //$NON-NLS-1$
	/**
	 * Built from the key, so this reads "${trigger.soapRequest}", and the response form below
	 * reads "${trigger.soapResponse}".
	 */
	public static final String VAR_SOAP_REQUEST = "${" + SOAP_REQUEST + "}"; //$NON-NLS-1$ //$NON-NLS-2$
	public static final String VAR_SOAP_RESPONSE = "${" + SOAP_RESPONSE + "}"; //$NON-NLS-1$ //$NON-NLS-2$

	public enum WsdlStyle {
		DOCUMENT_LITERAL, RPC_ENCODED
	}
	public enum IoType {
		BODY_PARAMETER, ENVELOPE
	}

	private String endPoint;
	private String operationName;
	private String nameSpace;
	private WsdlStyle wsdlStyle;
	private IoType ioType;
	/**
	 * A LinkedHashMap iterates in insertion order, but setInType and setOutType swap in whatever
	 * map the caller passes and keep a reference to it.
	 */
	private Map<String, String> inType = new LinkedHashMap<String, String>();
	private Map<String, String> outType = new LinkedHashMap<String, String>();
	private boolean useScriptVariableName;
	private String wsdlByHand;

	/**
	 * The endpoint field is exposed under the name path, and copyTrigger and urlArray read it
	 * through this getter.
	 */
	public String getPath() {
		return endPoint;
	}

	public void setPath(String path) {
		endPoint = path;
	}

	public String getOperationName() {
		return operationName;
	}

	public void setOperationName(String name) {
		operationName = name;
	}

	public String getNameSpace() {
		return nameSpace;
	}

	public void setNameSpace(String namespace) {
		nameSpace = namespace;
	}

	public WsdlStyle getWsdlStyle() {
		return wsdlStyle;
	}

	public void setWsdlStyle(WsdlStyle wsdlStyle) {
		this.wsdlStyle = wsdlStyle;
	}

	public IoType getIoType() {
		return ioType;
	}

	public void setIoType(IoType ioType) {
		this.ioType = ioType;
	}

	public boolean isUseScriptVariableName() {
		return useScriptVariableName;
	}

	public void setUseScriptVariableName(boolean useScriptVariableName) {
		this.useScriptVariableName = useScriptVariableName;
	}

	public String getWsdlByHand() {
		return wsdlByHand;
	}

	public void setWsdlByHand(String wsdlByHand) {
		this.wsdlByHand = wsdlByHand;
	}

	public void setInType(Map<String, String> inType) {
		this.inType = inType;
	}

	public Map<String, String> getInType() {
		return inType;
	}

	public void setOutType(Map<String, String> outType) {
		this.outType = outType;
	}

	public Map<String, String> getOutType() {
		return outType;
	}

	public String getDescription() {
		// The path must start with WS_TRIGGER_BASE and be at least as long as it, or substring
		// throws. For example, WS_TRIGGER_BASE + "/orders" gives "/orders".
		String path = getPath().substring(WebServicesTriggerOperation.WS_TRIGGER_BASE.length());
		String desc = Messages.getString("WebServicesTrigger.AT_ACCESSING", path); //$NON-NLS-1$
		desc += Messages.getString("WebServicesTrigger.EXECUTE", getOperationName()); //$NON-NLS-1$
		return desc;
	}

	@Override
	public String toString() {
		return getDescription();
	}

	public String getDisplayName() {
		return "WebServicesTrigger";
	}
}
