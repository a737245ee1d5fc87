/*
 * Loads a WSDL document from a URL or from the file manager, parses it into a WSDL4J Definition,
 * rejects it if any extension element is marked required, and converts its embedded XML Schema
 * into a type map and a namespace-to-prefix map. All of that work happens once, in the constructor
 * through init, and the Definition is then shared by every lookup method. The lookups find
 * services, ports, operations, messages, SOAP binding style and schema element names, and build
 * skeleton message documents. Lookups that use the definition assume init succeeded and destroy
 * has not run; destroy clears the definition.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.mgr.ResourceNotUsedException;
import com.zenlatix.ds.dp.modules.adapter.webservices.schema.SchemaUtil;
import com.zenlatix.ds.dp.modules.adapter.webservices.schema.Type;
import com.zenlatix.ds.dp.modules.adapter.webservices.schema.XmlSchemaConverter;
import com.zenlatix.ds.dp.share.adapter.clientcertificate.ClientCertificateStoreFile;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;

import javax.net.ssl.HttpsURLConnection;
import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.OperationType;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.Types;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ElementExtensible;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Provides WSDL resource.
 */
class WebServicesResource implements Resource {

	private final ResourceContext context;

	private final String wsdlUri;
	private final boolean networkFlag;
	private final int timeout;

	private final String usingAuthentication;
	private final String userName;
	private final String password;
	/**
	 * Set by init during construction and cleared by destroy.
	 */
	private Definition definition;
	/**
	 * Stays this empty map when the WSDL has no types section, because init only replaces it when
	 * types exist.
	 */
	private Map<QName, Type> typeMap = new HashMap<>();
	/** namespace to prefix map. */
	private Map<String, String> namespaceMap = new HashMap<>();
	/**
	 * <p>
	 * Specify the Map (resourceName->(namespace->prefix)).
	 * </p>
	 * <p>
	 * If nsDefinitions contains the resourceName, getNamespaceMap(resourceName)
	 * uses the Map in nsDefinitions. If not, it uses the namespaceMap.
	 * </p>
	 */
	private final Map<String, Map<String, String>> nsDefinitions;

	private final Optional<ClientCertificateStoreFile> clientCertificateStoreFile;

	/**
	 * Construction is all-or-nothing: it validates the URI, then loads, parses and checks the
	 * WSDL, so any network, parse or validation failure surfaces as an exception from the
	 * constructor.
	 */
	WebServicesResource(ResourceContext context, String wsdlUri, boolean networkFlag, int timeout, String usingAuthentication, String userName,
	        String password, Map<String, Map<String, String>> nsDefinitions, Optional<ClientCertificateStoreFile> clientCertificateStoreFile)
	        throws Exception {
		Assert.notNull(context, "ResourceContext");
		// A null or empty URI fails before any field is set or any stream is opened.
		if (wsdlUri == null || wsdlUri.equals("")) {
			throw new InvalidPropertyConfigurationException(Messages.getString("InvalidResourcePropertyException")
			        + Messages.getString("URIConstraint.Label"));
		}

		this.context = context;
		this.wsdlUri = wsdlUri;
		this.networkFlag = networkFlag;
		this.timeout = timeout;
		this.usingAuthentication = usingAuthentication;
		this.userName = userName;
		this.password = password;
		this.nsDefinitions = nsDefinitions;
		this.clientCertificateStoreFile = clientCertificateStoreFile;

		init();
	}

	/**
	 * The order matters: the stream is fully parsed and closed before the Definition is built, the
	 * required-attribute check runs before any schema conversion, and the namespace map is built
	 * last because it reads the type map and the target namespace.
	 */
	private void init() throws Exception {
		InputStream inStream = null;
		Document wsdlDoc = null;
		try {
			inStream = this.createWSDLInputStream();
			wsdlDoc = XMLUtil.parseStream(inStream);
		} finally {
			// The stream is closed even when parsing throws, since this method owns the stream it
			// opened.
			if (inStream != null) {
				inStream.close();
			}
		}

		this.definition = this.createDefinition(wsdlDoc);

		checkRequiredAttribute();

		// Without a types section, typeMap and namespaceMap keep their empty initial maps.
		if (this.definition.getTypes() != null) {
			this.typeMap = createTypeMap(wsdlDoc);
			this.namespaceMap = createNamespaceMap();
		}
	}

	private Definition createDefinition(Document wsdlDoc) throws Exception {
		WSDLFactory factory = WSDLFactory.newInstance();

		WSDLReader reader = factory.newWSDLReader();
		// Turns off the reader's verbose output.
		reader.setFeature("javax.wsdl.verbose", false);
		try {
			return reader.readWSDL("", wsdlDoc);
		} catch (WSDLException e) {
			throw new ResourceNotUsedException(Messages.getString("WebServicesResource.invalid.WSDL"), e);
		}
	}

	private Map<QName, Type> createTypeMap(Document wsdlDoc) throws Exception {
		return XmlSchemaConverter.xmlSchemaConvert(SchemaUtil.selectXmlSchemaFromWsdl(wsdlDoc));
	}

	/**
	 * Returns the namespace to prefix map.
	 * 
	 */
	private Map<String, String> createNamespaceMap() {
		// A LinkedHashMap keeps prefixes in the order they were assigned, so the copy returned by
		// getNamespaceMap lists them the same way.
		Map<String, String> namespaceMap = new LinkedHashMap<>();
		Map<QName, Type> typeMap = this.getTypeMap();
		String defaultNamespaceURI = this.getTargetNamespace();

		int prefixIndex = 0;
		for (Entry<QName, Type> entry : typeMap.entrySet()) {
			String namespaceURI = entry.getKey().getNamespaceURI();
			// Only non-simple types outside the target namespace get a prefix, and each namespace
			// gets one prefix at most. For example, complex types in namespaces A, A, B met in
			// that order give A to ns0 and B to ns1; the counter advances only on a new namespace.
			if (!entry.getValue().isSimpleType() && !namespaceURI.equals(defaultNamespaceURI) && !namespaceMap.containsKey(namespaceURI)) {
				namespaceMap.put(namespaceURI, "ns" + prefixIndex);
				prefixIndex++;
			}
		}
		return namespaceMap;
	}

	/**
	 * Returns a freshly opened stream that the caller must close; init closes its own, and each
	 * getWSDLInputStream call opens another.
	 */
	private InputStream createWSDLInputStream() throws Exception {
		InputStream inStream = null;
		if (this.networkFlag) {
			URL url = new URL(this.wsdlUri);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// The timeout is in seconds and converted to milliseconds; the upper bound keeps
			// timeout * 1000 from overflowing int (30 gives 30000 ms). A zero, negative or
			// too-large value leaves the connection's default timeouts in place.
			if (this.timeout > 0 && this.timeout <= Integer.MAX_VALUE / 1000) {
				conn.setConnectTimeout(this.timeout * 1000);
				conn.setReadTimeout(this.timeout * 1000);
			}
			// The Basic authorization header is added only when the setting equals this exact
			// string.
			if ("USE_BASIC_AUTHENTICATION".equals(this.getUsingAuthentication())) {
				Util.addAuthorizationHeader(conn, this.getUserName(), this.getPassword());
			}

			// SSL setup with the optional client certificate store must happen before
			// getInputStream, which is the call that actually connects.
			if (conn instanceof HttpsURLConnection) {
				Util.useSSL(conn, this.clientCertificateStoreFile, this.context.log());
				inStream = conn.getInputStream();
			} else {
				inStream = conn.getInputStream();
			}
		} else {
			// Non-network URIs are read through the FileManager proxy obtained from the resource
			// context.
			FileManager manager = this.context.getProxy(FileManager.class);
			inStream = manager.getInputStream(wsdlUri);
		}

		return inStream;
	}

	/**
	 * Reports an unloaded WSDL, for example after destroy, as IllegalStateException.
	 */
	Map<QName, Service> getWSDLServices() {
		if (this.definition == null) {
			throw new IllegalStateException("WSDL file not loaded.");
		}
		return definition.getServices();
	}

	/**
	 * Searches every port type for an operation with this name and returns the input message of
	 * the first match; when no port type has it, IllegalArgumentException is thrown rather than
	 * null returned.
	 */
	Message getInputMessageFromOperation(final String operation) {
		Map<QName, PortType> portTypeMap = null;
		portTypeMap = this.definition.getPortTypes();
		Message m = null;
		PortType portType = null;
		List<Operation> operationList = null;
		for (Iterator<QName> i = portTypeMap.keySet().iterator(); i.hasNext();) {
			QName qname = i.next();
			portType = portTypeMap.get(qname);
			operationList = portType.getOperations();
			Operation ope = null;
			for (Iterator<Operation> iter = operationList.iterator(); iter.hasNext();) {
				ope = iter.next();
				if (operation.equals(ope.getName())) {
					m = ope.getInput().getMessage();
					return m;
				}
			}
		}

		throw new IllegalArgumentException("Unknown operation name:" + operation);
	}

	/**
	 * Same search as getInputMessageFromOperation but returns the first matching operation's
	 * output message.
	 */
	Message getOutputMessageFromOperation(final String operation) {
		Map<QName, PortType> portTypeMap = null;
		portTypeMap = this.definition.getPortTypes();
		Message m = null;
		PortType portType = null;
		List<Operation> operationList = null;
		for (Iterator<QName> i = portTypeMap.keySet().iterator(); i.hasNext();) {
			QName qname = i.next();
			portType = portTypeMap.get(qname);
			operationList = portType.getOperations();
			Operation ope = null;
			for (Iterator<Operation> iter = operationList.iterator(); iter.hasNext();) {
				ope = iter.next();
				if (operation.equals(ope.getName())) {
					m = ope.getOutput().getMessage();
					return m;
				}
			}
		}

		throw new IllegalArgumentException("Unknown operation name:" + operation);
	}

	InputStream getWSDLInputStream() throws Exception {
		return this.createWSDLInputStream();
	}

	String getTargetNamespace() {
		return this.definition.getTargetNamespace();
	}

	/**
	 * Services are matched by local name only, ignoring the namespace, so the first service whose
	 * local part matches wins; null means no match.
	 */
	Service getService(final String serviceName) {
		Assert.notNullNorBlank("serviceName", serviceName);

		Map<QName, Service> serviceMap = this.getWSDLServices();
		QName qname;
		for (Iterator<QName> i = serviceMap.keySet().iterator(); i.hasNext();) {
			qname = i.next();
			if (serviceName.equals(qname.getLocalPart())) {
				return serviceMap.get(qname);
			}
		}

		return null;
	}

	/**
	 * Returns null, not an empty map, when the service is unknown.
	 */
	Map<String, Port> getPorts(final String serviceName) {
		Service service = getService(serviceName);
		if (service == null) {
			return null;
		}

		return service.getPorts();
	}

	/**
	 * Returns null when either the service or the named port is absent.
	 */
	Port getPort(final String serviceName, final String portName) {
		Service service = getService(serviceName);
		if (service == null) {
			return null;
		}

		Map<String, Port> portMap = service.getPorts();
		for (Iterator<String> i = portMap.keySet().iterator(); i.hasNext();) {
			if (portName.equals(i.next())) {
				return portMap.get(portName);
			}
		}

		return null;
	}

	/**
	 * Merges every schema in the types section into the first schema's element and returns it, or
	 * null when there are no types. The first element gains an xmlns attribute for each namespace
	 * declared on the definition; each later schema's attributes are copied onto it and its child
	 * elements are moved into it by appendChild, so the DOM elements held by the definition are
	 * changed in place.
	 */
	Element getTypeElement() {
		Types types = definition.getTypes();
		if (types == null) {
			return null;
		}

		Element typeElement = null;
		Element element = null;
		List<Schema> list = types.getExtensibilityElements();
		for (Schema schema : list) {
			element = schema.getElement();
			// Only the first schema seeds typeElement; later ones fall through to the merge below.
			if (typeElement == null) {
				typeElement = element;

				Map<String, String> nsMap = definition.getNamespaces();
				for (Iterator<String> i = nsMap.keySet().iterator(); i.hasNext();) {
					String key = i.next();
					String value = nsMap.get(key);

					StringBuilder xmlns = new StringBuilder();
					// An empty prefix in the definition's namespace map is the default namespace
					// and is written as a bare xmlns attribute.
					if (key.equals("")) {
						xmlns.append("xmlns");
					} else {
						xmlns.append("xmlns:").append(key);
					}

					typeElement.setAttribute(xmlns.toString(), value);
				}
				continue; // first.
			}
			// Attributes from later schemas overwrite same-named attributes already on the merged
			// element, such as targetNamespace.
			NamedNodeMap nodeMap = element.getAttributes();
			int length = nodeMap.getLength();
			for (int i = 0; i < length; i++) {
				Attr attr = (Attr) nodeMap.item(i);
				typeElement.setAttribute(attr.getName(), attr.getValue());
			}

			NodeList nodeList = element.getChildNodes();
			int childCount = nodeList.getLength();
			for (int i = 0; i < childCount; i++) {
				Node node = nodeList.item(i);
				if (node == null || node.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				// appendChild moves the node out of element, so the live child list shrinks while
				// this loop runs and the index steps back. The null check covers indexes past its
				// new end.
				typeElement.appendChild(node);
				i--;
			}
		}

		// Serializing the merged element only when debug logging is on avoids the cost otherwise.
		if (this.context.log().isDebugEnabled()) {
			try {
				this.context.log().debug("** type element:\n" + XMLUtil.toString(typeElement));
			} catch (Exception e) {
				// debug output only; ignore serialization failures.
			}
		}
		return typeElement;
	}

	/**
	 * Looks only at the first part in the message's parts map and returns its element's local
	 * name; it returns null when the message has no parts or that part has no element name.
	 */
	String getSchemaName(Message message) {
		Part part = null;
		Map<String, Part> partsMap = message.getParts();
		String schemaName;

		for (Iterator<String> i = partsMap.keySet().iterator(); i.hasNext();) {
			String key = i.next();
			part = partsMap.get(key);
			QName elementQName = part.getElementName();
			if (elementQName == null) {
				return null;
			}
			schemaName = elementQName.getLocalPart();
			return schemaName;
		}

		return null;
	}

	/**
	 * Same lookup as the message methods, returning the operation itself; unknown names throw
	 * IllegalArgumentException.
	 */
	Operation getOperation(final String operation) {
		Map<QName, PortType> portTypeMap = null;
		portTypeMap = this.definition.getPortTypes();
		PortType portType = null;
		List<Operation> operationList = null;
		for (Iterator<QName> i = portTypeMap.keySet().iterator(); i.hasNext();) {
			QName qname = i.next();
			portType = portTypeMap.get(qname);
			operationList = portType.getOperations();
			Operation ope = null;
			for (Iterator<Operation> iter = operationList.iterator(); iter.hasNext();) {
				ope = iter.next();
				if (operation.equals(ope.getName())) {
					return ope;
				}
			}
		}

		throw new IllegalArgumentException("Unknown operation name:" + operation);
	}

	/**
	 * Takes the SOAP binding extension of the named port's binding, or null when the binding
	 * carries none.
	 */
	private SOAPBinding getSoapBinding(final String serviceName, final String portName) {
		Port port = this.getPort(serviceName, portName);
		List extensibilityElements = port.getBinding().getExtensibilityElements();
		for (Iterator i = extensibilityElements.iterator(); i.hasNext();) {
			Object obj = i.next();
			if (obj instanceof SOAPBinding) {
				return (SOAPBinding) obj;
			}
		}
		return null;
	}

	String getSoapBindingStyle(final String serviceName, final String portName) {
		SOAPBinding soapBinding = getSoapBinding(serviceName, portName);
		if (soapBinding != null) {
			// "rpc"or"document".
			return soapBinding.getStyle();
		}

		// Falls back to rpc when the port's binding has no SOAP binding extension.
		return "rpc"; // default value.
	}

	/**
	 * Creates an XML document for the operation with one child element per
	 * message part.
	 */
	String createMessageSchema(final String operationName, final Message message) throws Exception {
		// Passing null asks for all parts in the message's declared order, so an operation add
		// with parts a and b produces a root add holding empty child elements a then b.
		List<Part> order = message.getOrderedParts(null);
		Document doc = XMLUtil.createDocument();
		Element element = XMLUtil.appendNewElement(doc, operationName);
		Part part = null;
		for (Iterator<Part> i = order.iterator(); i.hasNext();) {
			part = i.next();
			XMLUtil.appendNewElement(element, part.getName());
		}
		return XMLUtil.toString(doc);
	}

	/**
	 * Only request-response, one-way or unspecified styles are returned; solicit-response and
	 * notification operations are rejected as configuration errors with the operation name in the
	 * message.
	 */
	OperationType getOperationType(final String operationName) throws InvalidPropertyConfigurationException {
		Operation operation = this.getOperation(operationName);
		OperationType type = operation.getStyle();
		if (type == OperationType.SOLICIT_RESPONSE) {
			throw new InvalidPropertyConfigurationException(Messages.getString("WebServicesResource.invalidSolResp", operationName));
		}
		if (type == OperationType.NOTIFICATION) {
			throw new InvalidPropertyConfigurationException(Messages.getString("WebServicesResource.invalidNotif", operationName));
		}
		return type;
	}

	/**
	 * Walks the definition, types, messages, port type operations, bindings and their operations,
	 * inputs, outputs and faults, and services and their ports, throwing ResourceNotUsedException
	 * at the first extensibility element marked required.
	 */
	private void checkRequiredAttribute() throws ResourceNotUsedException {
		checkRequiredAttribute(definition);
		checkRequiredAttribute(definition.getTypes(), new QName("http://www.w3.org/2001/XMLSchema", "schema"));

		checkRequiredAttribute(definition.getMessages());

		if (definition.getPortTypes() != null) {
			Map<QName, PortType> portTypes = definition.getPortTypes();
			for (Entry<QName, PortType> portType : portTypes.entrySet()) {
				if (portType.getValue() == null) {
					continue;
				}
				List<javax.wsdl.Operation> operations = portType.getValue().getOperations();
				for (Operation operation : operations) {
					checkRequiredAttribute(operation);
				}
			}
		}

		if (definition.getBindings() != null) {
			Map<QName, Binding> bindings = definition.getBindings();
			for (Entry<QName, Binding> binding : bindings.entrySet()) {
				checkRequiredAttribute(binding.getValue(), new QName("http://schemas.xmlsoap.org/wsdl/soap/", "binding"));
				// The null check after the call is needed because the nested binding operations
				// below would otherwise be read from a null binding; the call itself already
				// ignores null.
				if (binding.getValue() == null) {
					continue;
				}
				List<BindingOperation> operations = binding.getValue().getBindingOperations();
				for (BindingOperation operation : operations) {
					checkRequiredAttribute(operation, new QName("http://schemas.xmlsoap.org/wsdl/soap/", "operation"));
					if (operation == null) {
						continue;
					}
					checkRequiredAttribute(operation.getBindingInput(), new QName("http://schemas.xmlsoap.org/wsdl/soap/", "body"));
					checkRequiredAttribute(operation.getBindingOutput(), new QName("http://schemas.xmlsoap.org/wsdl/soap/", "body"));
					checkRequiredAttribute(operation.getBindingFaults());
				}
			}
		}

		if (definition.getServices() != null) {
			Map<QName, Service> services = definition.getServices();
			for (Entry<QName, Service> service : services.entrySet()) {
				checkRequiredAttribute(service.getValue());
				if (service.getValue() == null) {
					continue;
				}
				checkRequiredAttribute(service.getValue().getPorts(), new QName("http://schemas.xmlsoap.org/wsdl/soap/", "address"));
			}
		}
	}

	/**
	 * Checks each value of a map of WSDL elements; each value is cast to ElementExtensible, and a
	 * null map or null entry is skipped.
	 */
	private void checkRequiredAttribute(Map extensibles, QName... omitQNames) throws ResourceNotUsedException {
		if (extensibles == null) {
			return;
		}
		for (Object extensible : extensibles.entrySet()) {
			Entry entry = (Entry) extensible;
			if (entry == null) {
				continue;
			}
			checkRequiredAttribute((ElementExtensible) entry.getValue(), omitQNames);
		}

	}

	private void checkRequiredAttribute(ElementExtensible extensible, QName... omitQNames) throws ResourceNotUsedException {
		if (extensible == null) {
			return;
		}

		List<ExtensibilityElement> elementList = extensible.getExtensibilityElements();
		for (ExtensibilityElement element : elementList) {
			// Elements with no required flag set are skipped; only an explicit true fails.
			if (element == null || element.getRequired() == null) {
				continue;
			}
			for (QName omitQName : omitQNames) {
				if (element.equals(omitQName)) {
					// omitted elements are not skipped.
				}
			}

			// The exception message names the element's local name, such as binding or address.
			if (element.getRequired()) {
				throw new ResourceNotUsedException(Messages.getString("WebServicesResource.include.required.attribute", element.getElementType()
				        .getLocalPart()));
			}
		}

	}

	String getWsdlUri() {
		return wsdlUri;
	}

	boolean isNetworkResource() {
		return this.networkFlag;
	}

	int getTimeoutSec() {
		return this.timeout;
	}

	Map<QName, Type> getTypeMap() {
		return this.typeMap;
	}

	/**
	 * Returns a copy of the namespace map defined for the resource name, or of
	 * the namespace map created from the WSDL types.
	 * 
	 */
	Map<String, String> getNamespaceMap(String resourceName) {
		if (this.nsDefinitions.containsKey(resourceName)) {
			return new LinkedHashMap<>(this.nsDefinitions.get(resourceName));
		}
		return new LinkedHashMap<>(this.namespaceMap);
	}

	String getUsingAuthentication() {
		return usingAuthentication;
	}

	String getUserName() {
		return userName;
	}

	String getPassword() {
		return password;
	}

	Message getMessage(QName name) {
		return definition.getMessage(name);
	}

	Map<String, Binding> getBindings() {
		return definition.getBindings();
	}

	Optional<ClientCertificateStoreFile> getClientCertificateStoreFile() {
		return clientCertificateStoreFile;
	}

	@Override
	public void setup() throws Exception {
		if (this.context.log().isDebugEnabled()) {
			this.context.log().debug("setup");
		}

	}

	@Override
	public void cleanup() throws Exception {
		if (this.context.log().isDebugEnabled()) {
			this.context.log().debug("cleanup");
		}
	}

	@Override
	public void destroy() throws Exception {
		if (this.context.log().isDebugEnabled()) {
			this.context.log().debug("destroy");
		}

		// After this, getWSDLServices reports the WSDL as not loaded.
		this.definition = null;
	}

}
