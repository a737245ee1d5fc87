package com.zenlatix.ds.dp.modules.adapter.webservices;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.MultipleLineFillin;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.XMLSchemaPreviewerConstraint;

/**
 * Utility class for defining constraint names that will be used in the Services Adapter Module Component.
 */
class WebServicesAdapterUtil {

	/**
	 * These strings are the lookup names of the adapter's properties. Code that reads a property
	 * by key depends on the exact value.
	 */
	public static final String KEY_SERVICES_NAME = "SERVICES_NAME";

	public static final String KEY_PORT_NAME = "PORT_NAME";

	public static final String KEY_OPERATION_NAME = "OPERATION_NAME";

	public static final String KEY_PARAMETER_NAME = "PARAMETER_NAME";

	public static final String KEY_WSDL_PREVIEW = "WSDL_PREVIEW";

	public static final String KEY_ENVELOPE_CHECK = "ENVELOPE_CHECK";

	public static final String KEY_ENVELOPE_TEXTAREA = "ENVELOPE_TEXTAREA";

	public static final String KEY_ENVELOPE_INSCHEMA = "ENVELOPE_INSCHEMA";

	public static final String KEY_REQUEST_SOAP_HEADER = "REQUEST_SOAP_HEADER";

	public static final String KEY_REQUEST_SOAP_HEADER_ACTION = "REQUEST_SOAP_HEADER_ACTION";

	/**
	 * Constraint to choose a WSDL operation to use.
	 *
	 * @return The constraint to choose a WSDL operation to use.
	 */
	static PropertyConstraint createOperation() {
		// Required choice. createServicesChoice and createPortChoice follow the same shape, with
		// their own labels and shortcuts.
		Multi constraint = new Multi();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("OperationConstraint.Label"));
		constraint.setShortcut("E");
		constraint.setDescription(Messages.getString("OperationConstraint.Desc"));
		return constraint;
	}

	/**
	 * Constraint to choose a WSDL service.
	 *
	 * @return The constraint to choose a WSDL service.
	 */
	static PropertyConstraint createServicesChoice() {
		Multi constraint = new Multi();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("ServiceConstraint.Label"));
		constraint.setShortcut("S");
		constraint.setDescription(Messages.getString("ServiceConstraint.Desc"));
		return constraint;
	}

	/**
	 * Constraint for choosing which WSDL port to use.
	 *
	 * @return The constraint to choose a WSDL service port.
	 */
	static PropertyConstraint createPortChoice() {
		Multi constraint = new Multi();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("PortConstraint.Label"));
		constraint.setShortcut("P");
		constraint.setDescription(Messages.getString("PortConstraint.Desc"));
		return constraint;
	}

	/**
	 * Constraint for triggering the WSDL viewer.
	 *
	 * @return The constraint for action to view a WSDL.
	 */
	static ActionConstraint createWSDLViewer() throws Exception {
		// This is the only factory here declaring throws Exception, so callers must handle a
		// checked exception.
		XMLSchemaPreviewerConstraint constraint = new XMLSchemaPreviewerConstraint();
		constraint.setLabel(Messages.getString("WSDLViewerConstraint.Label"));
        constraint.setShortcut("D");

        // an empty text is passed instead of actual data
        constraint.setData("");

        return constraint;
	}

	/**
	 * Constraint for choosing whether to use SOAP envelope.
	 *
	 * @return The constraint to choose whether to use SOAP envelope.
	 */
	static PropertyConstraint createEnvelopeCheck() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("EnvelopeCheckConstraint.Label"));
		// Starts unchecked, so the envelope option stays off until the user turns it on.
		constraint.setChecked(false);
		constraint.setShortcut("C");
		constraint.setDescription(Messages.getString("EnvelopeCheckConstraint.Desc"));
		return constraint;
	}

	/**
	 * Constraint for text area for pasting SOAP envelope.
	 *
	 * @return The constraint for pasting a SOAP envelope.
	 */
	static PropertyConstraint createEnvelopeTextArea() {
		MultipleLineFillin constraint = new MultipleLineFillin();
		constraint.setLabel(Messages.getString("EnvelopeTextAreaConstraint.Label"));
		// E is also the shortcut of the operation choice.
		constraint.setShortcut("E");
		constraint.setDescription(Messages.getString("EnvelopeTextAreaConstraint.Desc"));
		return constraint;
	}

	/**
	 * Constraint for launching the WSDL input schema.
	 *
	 * @return The constraint for launching the input schema.
	 */
	static ActionConstraint createInputEnvelope() {
		// Action constraints get a label and a shortcut but no description, unlike the property
		// constraints.
		ActionConstraint constraint = new ActionConstraint();
		constraint.setLabel(Messages.getString("InputEnvelopeConstraint.Label"));
		constraint.setShortcut("W");
		return constraint;
	}

	/**
	 * Constraint for SOAP header node.
	 *
	 * @return The constraint for SOAP header node.
	 */
	static MultipleLineFillin createRequestSoapHeaderFillin() {
		// Declared as MultipleLineFillin rather than PropertyConstraint, so callers can use
		// fillin-specific methods without a cast.
		MultipleLineFillin constraint = new MultipleLineFillin();
		constraint.setLabel(Messages.getString("RequestSoapHeaderConstraint.Label"));
		constraint.setShortcut("H");
		constraint.setDescription(Messages.getString("RequestSoapHeaderConstraint.Desc"));
		return constraint;
	}

	/**
	 * Constraint for the action for modifying the SOAP header.
	 *
	 * @return The constraint for editing the SOAP header.
	 */
	static ActionConstraint createRequestSoapHeaderAction() {
		ActionConstraint constraint = new ActionConstraint();
		constraint.setLabel(Messages.getString("RequestSoapHeaderActionConstraint.Label"));
		// W is also the shortcut of createInputEnvelope.
		constraint.setShortcut("W");
		return constraint;
	}

}
