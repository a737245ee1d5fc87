/*
 * Builds a sample SOAP request envelope as XML text for one configured WSDL operation, with each
 * leaf element holding a local name as placeholder content. newInstance scans the bindings for the
 * operation's input SOAPBody use and SOAPHeader entries and uses them, along with the port's
 * binding style, to pick one of three subclasses. The subclasses decide only how a part's root
 * element and the operation wrapper are written. The shared code walks header and body parts
 * through buildPart and the recursive buildType, appending tags to one StringBuilder. Every
 * generate call appends to that same buffer, so an instance yields one template.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.dp.modules.adapter.webservices.schema.SchemaUtil;
import com.zenlatix.ds.dp.modules.adapter.webservices.schema.Type;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPHeader;
import javax.xml.namespace.QName;
import javax.xml.transform.OutputKeys;

import org.apache.xml.serializer.Serializer;
import org.apache.xml.serializer.SerializerFactory;
import org.apache.xmlbeans.XmlException;
import org.w3c.dom.Document;

/**
 * Subclasses are the nested builders only, because the sole constructor is private.
 */
abstract class SoapEnvelopeTempleteBuilder {
	protected final WebServicesResource resource;
	protected final String operationName;
	/**
	 * Keyed by schema type or element QName; a missing entry makes buildPart fall back to a bare
	 * Type named after the part.
	 */
	private final Map<QName, Type> typeMap;
	/**
	 * Maps namespace URI to prefix: the envelope writes each entry as xmlns:value="key".
	 */
	protected final Map<String, String> namespaceMap;
	private final List<SOAPHeader> headerList;

	/**
	 * Receives every tag and placeholder in call order.
	 */
	private final StringBuilder builder;

	/**
	 * Read from KEY_PREFIX_ENABLE and false when unset; when true, every mapping in namespaceMap
	 * is declared on the Envelope.
	 */
	protected final boolean appendPrefix;

	/**
	 * Reads the resource name, operation, service and port from the configuration and resolves the
	 * WebServicesResource through the context.
	 */
	static SoapEnvelopeTempleteBuilder newInstance(OperationConfiguration conf, OperationContext context) throws Exception {
		String referenceName = conf.getValue("WSDL_RESOURCE").toString("");
		WebServicesResource resource = (WebServicesResource) context.getResource(referenceName);
		String operationName = conf.getValue("OPERATION_NAME").toString("");

		List<SOAPHeader> headerList = new ArrayList<SOAPHeader>();
		Map<QName, Type> typeMap = resource.getTypeMap();
		Map<String, String> namespaceMap = resource.getNamespaceMap(referenceName);
		boolean appendPrefix = conf.getValue("KEY_PREFIX_ENABLE").toBoolean(false);

		// Only the exact style string "rpc" selects RPC handling; any other value, null included,
		// means document style.
		String style = resource.getSoapBindingStyle(conf.getValue("SERVICES_NAME").toString(""), conf.getValue("PORT_NAME").toString(""));
		boolean rpc = "rpc".equals(style);
		String use = null;

		// The break ends only the scan of one binding, so every binding holding the operation adds
		// its headers, and the last SOAPBody seen sets use; when nothing matches, use stays null.
		for (Map.Entry<String, Binding> entry : resource.getBindings().entrySet()) {
			final Binding binding = entry.getValue();
			final List<BindingOperation> operationList = binding.getBindingOperations();
			for (final BindingOperation bindingOperation : operationList) {
				if (operationName.equals(bindingOperation.getName())) {
					// The matched binding operation must have an input; its extensibility elements
					// give the body use and any header declarations.
					for (final Object element : bindingOperation.getBindingInput().getExtensibilityElements()) {
						if (element instanceof SOAPBody) {
							use = ((SOAPBody) element).getUse();
						}
						if (element instanceof SOAPHeader) {
							headerList.add((SOAPHeader) element);
						}
					}
					break;
				}
			}
		}

		// Use "encoded" picks the RPC-encoded builder whatever the style; otherwise style "rpc"
		// gives RPC-literal, and anything else gives document-literal.
		boolean encoded = "encoded".equals(use);
		if (encoded) {
			return new RpcEncodedTempleteBuilder(resource, operationName, typeMap, namespaceMap, appendPrefix, headerList);
		} else {
			if (rpc) {
				return new RpcLiteralTempleteBuilder(resource, operationName, typeMap, namespaceMap, appendPrefix, headerList);
			} else {
				return new DocumentLiteralTempleteBuilder(resource, operationName, typeMap, namespaceMap, appendPrefix, headerList);
			}
		}
	}

	private SoapEnvelopeTempleteBuilder(WebServicesResource resource, String operationName, Map<QName, Type> typeMap, Map<String, String> namespaceMap, boolean appendPrefix, List<SOAPHeader> headerList) {
		this.resource = resource;
		this.operationName = operationName;
		this.typeMap = typeMap;
		this.namespaceMap = namespaceMap;
		this.appendPrefix = appendPrefix;
		this.headerList = headerList;

		builder = new StringBuilder();
	}

	/**
	 * The order is fixed: envelope start, a Header only when headers exist, then Body and envelope
	 * end; the joined text is then parsed into a DOM and printed again with indentation.
	 */
	public String generateTemplete() throws Exception {
		buildStartEnvelope();
		if (!headerList.isEmpty()) {
			buildHeader();
		}
		buildBody();
		buildEndEnvelope();

		String soapTemplete = builder.toString();
		return PrintXMLWorkaround.toString(XMLUtil.parseString(soapTemplete));
	}


	/**
	 * Writes only the header parts, with no soapenv:Header wrapper or envelope, and returns the
	 * raw unindented text; with no headers it returns the buffer unchanged.
	 */
	public String generateHeaderTemplate() throws Exception {
		if (!headerList.isEmpty()) {
			buildHeaderPart();
		}
		return builder.toString();
	}

	/**
	 * typeMean is true for body parts and false for header parts, and each subclass uses it to
	 * decide whether to write the root element.
	 */
	protected abstract void buildStartRootElement(QName paramName, boolean typeMean);

	protected abstract void buildEndRootElement(QName paramName, boolean typeMean);

	protected abstract void buildStartOperationNameElement();

	protected abstract void buildEndOperationNameElement();


	/**
	 * A part with a type attribute gets an element named after the part, nested inside the root
	 * hook; a part with an element attribute lists that element's properties directly. Example: an
	 * RPC body part "x" typed xsd:string with no typeMap entry becomes <x>x</x>.
	 */
	protected void buildPart(Part part, boolean typeMean) {
		QName typeName;
		boolean element;
		if (part.getTypeName() != null) {
			typeName = part.getTypeName();
			element = false;
		} else {
			typeName = part.getElementName();
			element = true;
		}
		QName partName = new QName(part.getName());

		Type type = typeMap.get(typeName);
		// The fallback Type has no properties, so buildType writes a single leaf holding the part
		// name.
		if (type == null) {
			type = new Type();
			type.setName(partName);
		}

		buildStartRootElement(typeName, typeMean);
		if (!element) {
			buildType(partName, type);
		} else {
			// An element with no properties becomes a leaf whose text is the element's own local
			// name.
			if (type.getProperties() != null && type.getProperties().length != 0) {
				for (Type property : type.getProperties()) {
					buildType(property);
				}
			} else {
				buildContent(typeName);
			}
		}
		buildEndRootElement(typeName, typeMean);
	}

	private void buildType(Type type) {
		buildType(type.getName(), type);
	}

	/**
	 * Nesting follows the Type tree; a Type with no properties becomes a leaf whose text is the
	 * local part of its own name.
	 */
	private void buildType(QName paramName, Type type) {
		buildStartElement(paramName);
		if (type.getProperties() != null && type.getProperties().length != 0) {
			for (Type property : type.getProperties()) {
				buildType(property);
			}
		} else {
			buildContent(type.getName());
		}
		buildEndElement(paramName);

	}

	private void buildHeader() throws XmlException, IOException, WSDLException {
		buildStartElement("soapenv:Header");
		buildHeaderPart();
		buildEndElement("soapenv:Header");
	}

	/**
	 * Each header is resolved to its message by QName and to a part by name, then built with
	 * typeMean false, so every subclass wraps it in its root element.
	 */
	private void buildHeaderPart() {
		for (SOAPHeader header : headerList) {
			Message message = resource.getMessage(header.getMessage());
			Part part = message.getPart(header.getPart());
			buildPart(part, false);
		}
	}

	/**
	 * If the operation declares parameterOrdering, that list sets the order of the parts and
	 * filters them: listed names with no part are skipped, and unlisted parts are left out.
	 * Otherwise parts follow the iteration order of the parts map.
	 */
	private void buildBody() throws Exception {
		buildStartElement("soapenv:Body");

		Operation operation = resource.getOperation(operationName);
		List<String> list = operation.getParameterOrdering();
		Message message = operation.getInput().getMessage();
		Map<String, Part> map = message.getParts();

		buildStartOperationNameElement();
		if (list == null) {
			for (String key : map.keySet()) {
				buildPart(map.get(key), true);
			}
		} else {
			for (String key : list) {
				if (map.containsKey(key)) {
					buildPart(map.get(key), true);
				}
			}
		}
		buildEndOperationNameElement();
		buildEndElement("soapenv:Body");
	}

	/**
	 * The xsd and xsi prefixes are declared unless namespaceMap already uses them as prefixes.
	 */
	private void buildStartEnvelope() {
		StringBuilder startElement = new StringBuilder("Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"");
		if (!namespaceMap.containsValue(SchemaUtil.XSD.getPrefix())) {
			startElement.append(" xmlns:" + SchemaUtil.XSD.getPrefix() + "=\"" + SchemaUtil.XSD.getNamespaceURI() + "\"");
		}
		if (!namespaceMap.containsValue(SchemaUtil.XSI.getPrefix())) {
			startElement.append(" xmlns:" + SchemaUtil.XSI.getPrefix() + "=\"" + SchemaUtil.XSI.getNamespaceURI() + "\"");
		}
		if (appendPrefix) {
			for (Map.Entry<String, String> entry : namespaceMap.entrySet()) {
				startElement.append(" xmlns:" + entry.getValue() + "=\"" + entry.getKey() + "\"");
			}
		}

		// The start tag carries all declarations as attribute text, while buildEndEnvelope closes
		// with the bare name.
		buildStartElement("soapenv:" + startElement.toString());
	}

	private void buildEndEnvelope() {
		buildEndElement("soapenv:Envelope");
	}

	protected void buildStartElement(QName paramName) {
		buildStartElement(SchemaUtil.getElementName(appendPrefix, namespaceMap, paramName));
	}

	/**
	 * The string is written verbatim, so callers can append attribute text after the name; the
	 * matching end call must get only the name.
	 */
	protected void buildStartElement(String elementName) {
		builder.append("<" + elementName + ">");
	}

	private void buildContent(QName paramName) {
		builder.append(paramName.getLocalPart());
	}

	protected void buildEndElement(QName paramName) {
		buildEndElement(SchemaUtil.getElementName(appendPrefix, namespaceMap, paramName));
	}

	protected void buildEndElement(String elementName) {
		builder.append("</" + elementName + ">");
	}

	/**
	 * Body parts get a root element declaring the resource's target namespace as default; there is
	 * no operation wrapper.
	 */
	private static class DocumentLiteralTempleteBuilder extends SoapEnvelopeTempleteBuilder {
		private DocumentLiteralTempleteBuilder(WebServicesResource resource, String operationName, Map<QName, Type> typeMap, Map<String, String> namespaceMap, boolean appendPrefix,
				List<SOAPHeader> headerList) {
			super(resource, operationName, typeMap, namespaceMap, appendPrefix, headerList);
		}

		@Override
		protected void buildStartRootElement(QName paramName, boolean typeMean) {
			if (typeMean) {
				buildStartElement(SchemaUtil.getElementName(appendPrefix, namespaceMap, paramName) + " xmlns=\"" + resource.getTargetNamespace() + "\"");
			} else {
				buildStartElement(paramName);
			}
		}

		@Override
		protected void buildEndRootElement(QName paramName, boolean typeMean) {
			buildEndElement(paramName);
		}

		@Override
		protected void buildStartOperationNameElement() {
		}

		@Override
		protected void buildEndOperationNameElement() {
		}

	}

	/**
	 * Body parts are written without a root element, inside an element named after the operation
	 * that declares the target namespace as default; header parts keep their root element.
	 */
	private static class RpcEncodedTempleteBuilder extends SoapEnvelopeTempleteBuilder {
		private RpcEncodedTempleteBuilder(WebServicesResource resource, String operationName, Map<QName, Type> typeMap, Map<String, String> namespaceMap, boolean appendPrefix,
				List<SOAPHeader> headerList) {
			super(resource, operationName, typeMap, namespaceMap, appendPrefix, headerList);
		}

		@Override
		protected void buildStartRootElement(QName paramName, boolean typeMean) {
			if (!typeMean) {
				buildStartElement(paramName);
			}
		}

		@Override
		protected void buildEndRootElement(QName paramName, boolean typeMean) {
			if (!typeMean) {
				buildEndElement(paramName);
			}
		}

		@Override
		protected void buildStartOperationNameElement() {
			buildStartElement(operationName + " xmlns=\"" + resource.getTargetNamespace() + "\"");
		}

		@Override
		protected void buildEndOperationNameElement() {
			buildEndElement(operationName);
		}
	}

	/**
	 * Same element layout as the RPC-encoded builder, but it also drops parts flagged nil.
	 */
	private static class RpcLiteralTempleteBuilder extends SoapEnvelopeTempleteBuilder {
		private RpcLiteralTempleteBuilder(WebServicesResource resource, String operationName, Map<QName, Type> typeMap, Map<String, String> namespaceMap, boolean appendPrefix,
				List<SOAPHeader> headerList) {
			super(resource, operationName, typeMap, namespaceMap, appendPrefix, headerList);
		}

		// parts marked xsi:nil="1" or "true" are left out of the template
		@Override
		protected void buildPart(Part part, boolean typeMean) {
			// The attribute value is read as a QName, and its local part carries the nil flag.
			QName name = (QName) part.getExtensionAttribute(new QName("http://www.w3.org/2001/XMLSchema-instance", "nil"));
			if (null != name) {
				String nilValue = name.getLocalPart();
				if ("1".equals(nilValue) || "true".equals(nilValue)) {
					return;
				}
			}
			super.buildPart(part, typeMean);
		}

		@Override
		protected void buildStartRootElement(QName paramName, boolean typeMean) {
			if (!typeMean) {
				buildStartElement(paramName);
			}
		}

		@Override
		protected void buildEndRootElement(QName paramName, boolean typeMean) {
			if (!typeMean) {
				buildEndElement(paramName);
			}
		}

		@Override
		protected void buildStartOperationNameElement() {
			buildStartElement(operationName + " xmlns=\"" + resource.getTargetNamespace() + "\"");
		}

		@Override
		protected void buildEndOperationNameElement() {
			buildEndElement(operationName);
		}
	}
	
	/**
	 * Serializes with the Xalan serializer: two-space indent, newline line endings and no XML
	 * declaration.
	 */
	private static class PrintXMLWorkaround {
		private static String toString(Document doc) throws Exception {
			Properties props = new Properties();
			props.setProperty(OutputKeys.METHOD, "xml");
			props.setProperty(OutputKeys.INDENT, "yes");
			props.setProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			props.setProperty("{http://xml.apache.org/xalan}indent-amount", "2");
			props.setProperty("{http://xml.apache.org/xalan}line-separator", "\n");
	
			Serializer serializer = SerializerFactory.getSerializer(props);
			StringWriter writer = new StringWriter();
			serializer.setWriter(writer);
			serializer.asDOMSerializer().serialize(doc);
			writer.flush();
			return writer.toString();
		}
	}
}
