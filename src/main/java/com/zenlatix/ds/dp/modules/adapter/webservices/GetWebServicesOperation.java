/*
 * Runs one configured SOAP operation from a WSDL-backed web-services resource and turns the reply
 * into the adapter's output map. The constructor reads every setting once; execute checks the
 * names, builds or takes the request envelope, adds any attachment files, and sends it through
 * Apache Axis. Non-one-way replies are turned into a DOM document and optionally prefix-renamed.
 * Received attachments are written to a configured directory, and their IDs and paths are returned
 * as joined strings. Cookies received from each host are kept in context attributes, so later
 * executions that share that context can send them back.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices;

import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.StringOutput;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;
import com.zenlatix.ds.dp.modules.adapter.webservices.GetWebServicesOperationFactory.AttachRecvWriteMode;
import com.zenlatix.ds.dp.modules.adapter.webservices.GetWebServicesOperationFactory.AttachSendType;
import com.zenlatix.ds.dp.modules.adapter.webservices.schema.SchemaUtil;
import com.zenlatix.ds.dp.share.adapter.clientcertificate.ClientCertificateConstraints;
import com.zenlatix.ds.dp.share.adapter.clientcertificate.ClientCertificateStoreFile;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLSocketFactory;
import javax.servlet.http.Cookie;
import javax.xml.soap.MimeHeader;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPFault;

import org.apache.axis.AxisFault;
import org.apache.axis.EngineConfiguration;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.SimpleTargetedChain;
import org.apache.axis.client.AxisClient;
import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.transport.http.CommonsHTTPSender;
import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds only values fixed at construction, so repeated execute calls vary only by input and by the
 * cookie maps stored in the shared context.
 */
class GetWebServicesOperation implements Operation {

	/**
	 * Context attribute keys; each attribute maps a target host name to a map of cookie name to
	 * Cookie, one attribute for Set-Cookie and one for Set-Cookie2 headers.
	 */
	static final String KEY_SAVE_VERSION_1_COOKIE_MAP = "webservices_adapter.webservices_exec.save_version_1_cookie_map";
	static final String KEY_SAVE_VERSION_2_COOKIE_MAP = "webservices_adapter.webservices_exec.save_version_2_cookie_map";

	private final OperationContext context;
	private final WebServicesResource resource;
	private final String serviceName;
	private final String portName;
	private final String operationName;
	/**
	 * Null means the envelope is built from the input document; non-null, even when empty, means
	 * this text is sent as the whole SOAP message.
	 */
	private final String manualEnvelope;
	private final String usingAuthentication;
	private final String userName;
	private final String password;
	private final boolean sendCookieEnable;
	private final String usingSecurity;
	private final String securityUserName;
	private final String securityPassword;
	private final boolean appendPrefix;
	private final String resourceName;
	private final String soapHeader;

	private static final String OUTPUT_ATTACHMENT_ID = "attachment_id";
	private static final String OUTPUT_ATTACHMENT_PATH = "attachment_path";

	private final FileManager fileManager;
	private final DataSpiderFileDataSource[] attachSendFiles;
	private final AttachSendType attachSendType;
	private final boolean attachRecvEnabled;
	private final FilePath attachRecvDir;
	private final AttachRecvWriteMode attachRecvWriteMode;

	/**
	 * Declares the outputs: "main_data" only when the factory returns a non-null schema, plus two
	 * string outputs when attachment receiving is on. The attachment outputs hold joined lists
	 * built by Response.
	 */
	static OutputValueConstraint[] getOutput(OperationConfiguration conf, OperationContext context) throws Exception {
		List<OutputValueConstraint> outputs = new ArrayList<>();
		String xmlSchema = GetWebServicesOperationFactory.createOutXMLSchema(conf, context);
		if (xmlSchema != null) {
			XMLOutput output = new XMLOutput("main_data");
			output.setSchema(xmlSchema);
			outputs.add(output);
		}
		// Uses the same flag check as the constructor, so declared outputs and the keys that
		// doExecute puts in its map stay in step.
		if (isAttachRecvEnabled(conf)) {
			outputs.add(new StringOutput(OUTPUT_ATTACHMENT_ID));
			outputs.add(new StringOutput(OUTPUT_ATTACHMENT_PATH));
		}
		return outputs.toArray(new OutputValueConstraint[outputs.size()]);
	}

	/**
	 * Always declares exactly one XML input, "main_data", whose schema comes from the factory; a
	 * null schema is passed through unchanged.
	 */
	static InputValueConstraint[] getInput(OperationConfiguration conf, OperationContext context) throws Exception {
		XMLInput input = new XMLInput("main_data");
		String xmlSchema =  GetWebServicesOperationFactory.createInXMLSchema(conf, context);
		input.setSchema(xmlSchema);
		return new InputValueConstraint[] { input };
	}

	/**
	 * Reads all settings eagerly and fails construction on bad attachment rows, so problems
	 * surface before any request is sent. Rows are checked in table order, so the first bad row
	 * raises the error.
	 */
	GetWebServicesOperation(OperationConfiguration conf, OperationContext context, WebServicesResource resource) throws Exception {
		Assert.notNull(conf, "OperationConfiguration");
		Assert.notNull(context, "OperationContext");
		Assert.notNull(resource, "resource");
		this.context = context;
		this.resource = resource;
		serviceName = conf.getValue("SERVICES_NAME").toString("");
		portName = conf.getValue("PORT_NAME").toString("");
		operationName = conf.getValue("OPERATION_NAME").toString("");
		// The envelope text is read only when the manual flag is set; otherwise any stored text is
		// ignored.
		boolean manual = conf.getValue("ENVELOPE_CHECK").toBoolean(false);
		if (manual) {
			manualEnvelope = conf.getValue("ENVELOPE_TEXTAREA").toString("");
		} else {
			manualEnvelope = null;
		}
		usingAuthentication = conf.getValue("USING_AUTHENTICATION").toString("USE_GR_SETTING");
		userName = conf.getValue("KEY_AUTHENTICATION_USER_NAME").toString("");
		// Encrypted values are decrypted here and kept in plain form for the life of the
		// operation; unencrypted values default to an empty string.
		Configuration.Value passwordValue = conf.getValue("KEY_AUTHENTICATION_PASSWORD");
		if (passwordValue.isEncrypted()) {
			password = passwordValue.decryptPassword();
		} else {
			password = passwordValue.toString("");
		}
		usingSecurity = conf.getValue("KEY_SECURITY_USING_AUTHENTICATION").toString("VALUE_SECURITY_NOT_USE_AUTHENTICATION");
		securityUserName = conf.getValue("KEY_SECURITY_AUTHENTICATION_USER_NAME").toString("");
		Configuration.Value securityPasswordValue = conf.getValue("KEY_SECURITY_AUTHENTICATION_PASSWORD");
		if (securityPasswordValue.isEncrypted()) {
			securityPassword = securityPasswordValue.decryptPassword();
		} else {
			securityPassword = securityPasswordValue.toString("");
		}
		soapHeader = conf.getValue("REQUEST_SOAP_HEADER").toString();
		sendCookieEnable = conf.getValue("KEY_SEND_COOKIE_ENABLE").toBoolean(false);
		appendPrefix = conf.getValue("KEY_PREFIX_ENABLE").toBoolean(false);

		resourceName = conf.getValue("WSDL_RESOURCE").toString("");

		fileManager = context.getProxy(FileManager.class);
		Configuration.Table attachSendTable = conf.getTable("ATTACH_SEND_TABLE");
		List<DataSpiderFileDataSource> list = new ArrayList<DataSpiderFileDataSource>();
		// Each row needs a path that exists in the FileManager, or construction throws; the error
		// message shows the 1-based row number, so row index 0 is reported as "1".
		for (int i = 0, rowCount = attachSendTable.getRowCount(); i < rowCount; i++) {
			String path = attachSendTable.getValue(i, "ATTACH_SEND_COLUMN_FILE_PATH").toString(null);
			if (path == null) {
				throw new InvalidPropertyConfigurationException(Messages.getString("GetWebServicesOperation.Attach.Send.Table.Column.Path.Empty", String.valueOf(i + 1)));
			}
			if (!fileManager.exists(path)) {
				throw new FileNotFoundException(Messages.getString("GetWebServicesOperation.Attach.Send.Table.Column.Path.FileNotFound", path));
			}
			// The content ID may be null; a null ID later leaves the attachment part's Content-ID
			// unset.
			String id = attachSendTable.getValue(i, "ATTACH_SEND_COLUMN_CONTENT_ID").toString(null);
			list.add(new DataSpiderFileDataSource(id, path, fileManager));
		}
		attachSendFiles = list.toArray(new DataSpiderFileDataSource[list.size()]);
		attachSendType = AttachSendType.byKey(conf.getValue("ATTACH_SEND_TYPE").toString(null));

		attachRecvEnabled = isAttachRecvEnabled(conf);
		// Directory and write mode are only read when receiving is enabled; otherwise both stay
		// null and postRequest never reads them.
		if (attachRecvEnabled) {
			attachRecvDir = new FilePath(conf.getValue("ATTACH_RECV_DIRECTORY").toString());
			attachRecvWriteMode = AttachRecvWriteMode.byKey(conf.getValue("ATTACH_RECV_OVERWRITE").toString());
		} else {
			attachRecvDir = null;
			attachRecvWriteMode = null;
		}
	}

	/**
	 * A missing value counts as false.
	 */
	private static boolean isAttachRecvEnabled(OperationConfiguration conf) {
		return conf.getValue("ATTACH_RECV_ENABLED").toBoolean(false);
	}

	/**
	 * Wraps doExecute so the end message is logged even when the call throws.
	 */
	@Override
	public Map execute(Map inputData) throws Exception {
		context.log().finfo(Messages.getString("GetWebServicesOperation.WS_EXECUTE_START", operationName));
		try {
			return doExecute(inputData);
		} finally {
			context.log().finfo(Messages.getString("GetWebServicesOperation.WS_EXECUTE_END", operationName));
		}
	}

	/**
	 * Checks the three names again at run time, because the constructor stores empty strings when
	 * they are missing.
	 */
	private Map doExecute(Map inputData) throws Exception {
		if (serviceName == null || serviceName.equals("")) {
			throw new InvalidPropertyConfigurationException(Messages
					.getString("InvalidPropertyException") + Messages.getString("ServiceConstraint.Label"));
		}

		if (portName == null || portName.equals("")) {
			throw new InvalidPropertyConfigurationException(Messages
					.getString("InvalidPropertyException") + Messages.getString("PortConstraint.Label"));
		}

		if (operationName == null || operationName.equals("")) {
			throw new InvalidPropertyConfigurationException(Messages
					.getString("InvalidPropertyException") + Messages.getString("OperationConstraint.Label"));
		}

		// One-way operations get no reply, so an empty map is returned and no outputs are set.
		if (resource.getOperationType(operationName) == javax.wsdl.OperationType.ONE_WAY) {
			this.postRequest(inputData, true);
			return new HashMap();
		} else {
			Response response = this.postRequest(inputData, false);
			SOAPEnvelope responseEnvelope = response.getSOAPEnvelope();
			SOAPBody body = responseEnvelope.getBody();
			// A SOAP fault in the body is only logged as a warning; the body is still converted
			// and returned as data.
			if (body.hasFault()) {
				SOAPFault fault = body.getFault();
				context.log().warn(XMLUtil.toString(fault));
			}
			// The same namespace map built from the resource name is used here and for prefix
			// renaming, so both steps see the same prefixes.
			org.w3c.dom.Document responseDocument = Util.createMessageBodyDocument(body, operationName, resource.getNamespaceMap(resourceName), appendPrefix);
			Map<String, Object> ret = new HashMap<String, Object>();
			if (appendPrefix) {
				Object renamedResponse = SchemaUtil.createPrefixRenamedResponse(responseDocument, resource.getNamespaceMap(resourceName));
				ret.put("main_data", renamedResponse);
			} else {
				ret.put("main_data", responseDocument);
			}
			 // Both values are joined strings; with no attachments received they are empty
			 // strings, not null.
			 if (attachRecvEnabled) {
				 ret.put(OUTPUT_ATTACHMENT_ID, response.getAttachementIDs());
				 ret.put(OUTPUT_ATTACHMENT_PATH, response.getAttachementPaths());
			 }
			return ret;
		}
	}

	/**
	 * Builds an Axis service from the WSDL stream, configures the call, builds the message and
	 * attachments, then invokes it. For request-response calls it also saves cookies and writes
	 * attachments. Returns null for one-way calls; otherwise it returns the wrapped response
	 * envelope.
	 */
	private Response postRequest(Map inputData, boolean oneWay) throws Exception {
		Response response = null;
		InputStream inputStream = null;

		org.apache.axis.client.Call call = null;
		AxisFault fault = null;
		try {
			inputStream = resource.getWSDLInputStream();
			javax.wsdl.Service selectedService = resource.getService(serviceName);
			javax.xml.namespace.QName selectedServiceQName = selectedService.getQName();
	        org.apache.axis.client.Service service = new org.apache.axis.client.Service(inputStream, selectedServiceQName);
	        // If the engine can't be set up, the service keeps its default engine and the request
	        // still goes out; each failure is only logged at debug level.
	        try {
				// commons-codecがロードできる場合のみCommonsHTTPSenderを使用
				PostMethod.class.getClassLoader().loadClass("org.apache.commons.codec.Decoder");
				service.setEngine(getHttpSender());
			} catch (NoClassDefFoundError ex) {
				// （必要なものが存在しない場合）NoClassDefFoundErrorをキャッチ
				if (context.log().isDebugEnabled()) {
					context.log().debug("Loaded httpClient version is different. Send request using HTTP/1.0.", ex);
				}
			} catch (NoSuchMethodError ex) {
				// （必要なメソッドが存在しない場合やメソッドの返り値にインスタンスが存在しない場合も含む）NoSuchMethodErrorをキャッチ
				if (context.log().isDebugEnabled()) {
					context.log().debug("Loaded httpClient version is different. Send request using HTTP/1.0.", ex);
				}
			} catch (ClassNotFoundException ex) {
				// （loadClassでロードするclassが存在しない場合）ClassNotFoundExceptionをキャッチ
				if (context.log().isDebugEnabled()) {
					context.log().debug("Different library is loaded. Send request using HTTP/1.0.", ex);
				}
			}
			// The port name is qualified with the WSDL target namespace to select the port.
			call = (org.apache.axis.client.Call) service.createCall(new javax.xml.namespace.QName(resource.getTargetNamespace(), portName), operationName);

			configureAuthentication(call);

			configureSendCookie(call);

			// Seconds are turned into milliseconds as a long to avoid int overflow; negative or
			// too-large values become 0. Example: 3,000,000 s gives 3,000,000,000 ms, which is
			// above Integer.MAX_VALUE, so the timeout is set to 0.
			long timeout = resource.getTimeoutSec() * 1000L;
			if (timeout < 0 || timeout > Integer.MAX_VALUE) {
				call.setTimeout(0);
			} else {
				call.setTimeout((int) timeout);
			}

			if (context.log().isDebugEnabled()) {
				context.log().debug("** soapAction:" + call.getSOAPActionURI());
			}

			// With no input, the body becomes an empty element named after the operation, so the
			// request still names its operation.
			Object inputObject = inputData.get("main_data");
			Message message;
			if (manualEnvelope == null) {
				Element body;
				if (inputObject != null) {
		    		Document bodyDoc = XmlFrameworkUtil.toDocument(inputObject);
		    		body = bodyDoc.getDocumentElement();
				} else {
					org.w3c.dom.Document bodyDoc = XMLUtil.createDocument();
		    		body = bodyDoc.createElement(operationName);
				}
	    		SoapEnvelopeFactory messageFactory = new SoapEnvelopeFactory(body, resource.getNamespaceMap(resourceName));
	    		// The security header is added only for this exact setting value; any other value
	    		// sends no security header.
	    		if ("VALUE_SECURITY_USE_BASIC_AUTHENTICATION".equals(usingSecurity)) {
	    			messageFactory.setSoapHeaderSecurity(securityUserName, securityPassword);
	    		}
	        	if (soapHeader != null && !soapHeader.isEmpty()) {
		    		messageFactory.setSoapHeader(soapHeader);
	        	}
	    		message = new Message(messageFactory.createSoapEnvelope());
			} else {
				message = new Message(manualEnvelope);
			}
			if (context.log().isDebugEnabled()) {
	    		context.log().debug("** Request SOAP Message:\n" + toDebugString(message));
			}

			message.getSOAPHeader();
			// attachSendFiles is built from a list in the constructor and is never null, so the
			// length check decides whether attachments are added.
			if (attachSendFiles != null && attachSendFiles.length > 0) {
				org.apache.axis.attachments.Attachments axisAttachments = message.getAttachmentsImpl();
				if (attachSendType != null) {
					axisAttachments.setSendType(attachSendType.getType());
					if (context.log().isDebugEnabled()) {
						context.log().debug("** Request Attachments SendType: " + attachSendType.getLabel());
					}
				}
				for (DataSpiderFileDataSource attachSendFile : attachSendFiles) {
					if (context.log().isDebugEnabled()) {
						context.log().debug("** Request AttachmentPart: " + attachSendFile.getDSFilePath() + " [" + attachSendFile.getContentType() + "]");
					}
					javax.activation.DataHandler dh = new javax.activation.DataHandler(attachSendFile);
					org.apache.axis.attachments.AttachmentPart axisAttachmentPart = new org.apache.axis.attachments.AttachmentPart(dh);
					// The Content-ID is set only when the table row gave one.
					if (attachSendFile.getID() != null) {
						axisAttachmentPart.setContentId(attachSendFile.getID());
						if (context.log().isDebugEnabled()) {
							context.log().debug("** Request AttachmentPart ID: " + attachSendFile.getID());
						}
					}
					// Content-Location and Content-Disposition carry the encoded file name and are
					// set only for the MIME send type.
					if (attachSendType == AttachSendType.MIME) {
						axisAttachmentPart.setContentLocation(MimeUtil.encodeContentLocation(attachSendFile.getName()));
						axisAttachmentPart.setMimeHeader("Content-Disposition", MimeUtil.encodeFileNameToContentDisposition(attachSendFile.getName()));
					}
					axisAttachments.addAttachmentPart(axisAttachmentPart);
				}
			}

			// One-way calls send only the body elements; headers and attachments on the message
			// object are not passed to invokeOneWay.
			if (oneWay) {
				call.invokeOneWay(message.getSOAPEnvelope().getBodyElements().toArray());
			} else {
				// Cookies are saved right after a successful invoke, so a faulting call stores no
				// cookies.
				response = new Response(call.invoke(message));

				saveReceiveCookie(call);

				// For each received attachment, a target file name is chosen, the path is
				// recorded, and the data is copied into the FileManager.
				if (attachRecvEnabled) {
					Message resMessage = call.getResponseMessage();
					try {
					Iterator iter = resMessage.getAttachments();
					while(iter.hasNext()) {
						javax.xml.soap.AttachmentPart attachPart = (javax.xml.soap.AttachmentPart)iter.next();
						javax.activation.DataHandler dh = attachPart.getDataHandler();
						String fileName = parseAttachmentFileName(attachPart);
						String attachRecvFilePath;
						// SEQUENTIAL mode adds _1, _2 and so on when the name is already taken;
						// any other mode writes to the same path and replaces an existing file.
						if (attachRecvWriteMode == AttachRecvWriteMode.SEQUENTIAL) {
							attachRecvFilePath = getUniqueFilePath(attachRecvDir.getAbsolutePath(), fileName, fileManager);
						} else {
							attachRecvFilePath = new FilePath(attachRecvDir, fileName).getAbsolutePath();
						}
						if (context.log().isDebugEnabled()) {
							context.log().debug("** Response Attachment Path: " + attachRecvFilePath);
						}

						// The ID and path are recorded before the copy; if the copy throws, the
						// exception leaves this method and the response is not returned.
						response.addAttachement(attachPart.getContentId(), attachRecvFilePath);
						try (InputStream in = new BufferedInputStream(dh.getInputStream())) {
							try (OutputStream out = new BufferedOutputStream(fileManager.getOutputStream(attachRecvFilePath))) {
								// Copies in 1024-byte chunks until read returns -1;
								// try-with-resources closes both streams even when the copy fails.
								byte[] buf = new byte[1024];
								int len ;
								while ((len = in.read(buf)) != -1) {
									out.write(buf, 0, len);
								}
							}
						}
						// Memory-managed data sources are deleted once copied, which frees their
						// buffer or temporary file before the next part.
						javax.activation.DataSource ds = dh.getDataSource();
						if (ds instanceof org.apache.axis.attachments.ManagedMemoryDataSource) {
							((org.apache.axis.attachments.ManagedMemoryDataSource)ds).delete();
						}
					}
					} finally {
						// The response message is disposed of after every attachment has been
						// copied out, or when copying fails.
						resMessage.dispose();
					}
				}
			}
		} catch (AxisFault catchedFault) {
			// Logs the fault and rethrows it; keeping it in fault lets the finally block rethrow
			// it if debug logging fails.
			context.log().finfo(Messages.getString("GetWebServicesOperation.WS_EXECUTE_FAULT", operationName));
			fault = catchedFault;
			throw fault;
		} finally {
			// Response logging runs even after a failure. If it throws, the saved fault takes
			// priority over the logging error, so the caller still gets the SOAP fault.
			try {
				if (context.log().isDebugEnabled()) {
					if (oneWay) {
						context.log().debug("** Executed One Way Operation **");
					} else {
						if ((call != null) &&
								(call.getResponseMessage() != null) &&
								(call.getResponseMessage().getSOAPEnvelope() != null)) {
							context.log().debug("** Response SOAP Message:\n" + Util.toString(call.getResponseMessage().getSOAPEnvelope().getAsDocument()));
						}
					}
				}
			} catch (Exception e) {
				// An exception thrown in finally replaces the one in flight, so the saved
				// AxisFault is rethrown to keep the original error.
				if (fault != null) {
					throw fault;
				} else {
					throw e;
				}
			} finally {
				// The WSDL stream is closed last, whether the call succeeded, faulted or logging
				// failed.
				if (null != inputStream) {
					inputStream.close();
				}
			}
		}
		return response;
	}

	/**
	 * Keeps the reply envelope plus two parallel lists, where index i of the IDs matches index i
	 * of the paths.
	 */
	private static final class Response {
		private final SOAPEnvelope envelope;
		private List<String> attachementIDs;
		private List<String> attachementPaths;
		Response(SOAPEnvelope envelope) {
			this.envelope = envelope;
			attachementIDs = new ArrayList<String>();
			attachementPaths = new ArrayList<String>();
		}
		void addAttachement(String contentID, String path) {
			attachementIDs.add(contentID);
			attachementPaths.add(path);
		}
		SOAPEnvelope getSOAPEnvelope() {
			return envelope;
		}
		/**
		 * Joins with the configured ID delimiter; a null content ID is joined as the text "null".
		 */
		String getAttachementIDs() {
			return String.join(WebServiceAdapterProperties.get().getAttachmentIdDelimiter(), attachementIDs.toArray(new String[attachementIDs.size()]));
		}
		String getAttachementPaths() {
			return String.join(WebServiceAdapterProperties.get().getAttachmentPathDelimiter(), attachementPaths.toArray(new String[attachementPaths.size()]));
		}
	}

	/**
	 * Builds an Axis client whose "http" transport uses a CommonsHTTPSender subclass, so client
	 * certificates can be added per request.
	 */
	private AxisClient getHttpSender() {
		SimpleProvider clientConfig= new SimpleProvider();
		clientConfig.deployTransport("http", new SimpleTargetedChain(new CommonsHTTPSender() {
			@Override
			protected HostConfiguration getHostConfiguration(HttpClient client, MessageContext context, URL targetUrl) {
				HostConfiguration hostconfig = super.getHostConfiguration(client, context, targetUrl);
				// The host setup is replaced only for https URLs when the resource has a client
				// certificate store; otherwise the default setup is used.
				if ("https".equalsIgnoreCase(targetUrl.getProtocol()) &&
						resource.getClientCertificateStoreFile().isPresent()) {
					String host = (hostconfig.getHost() != null) ? hostconfig.getHost() : targetUrl.getHost();
					int port;
					if (hostconfig.getPort() > -1) {
						port = hostconfig.getPort();
					} else if (targetUrl.getPort() > -1) {
						port = targetUrl.getPort();
					} else {
						port = 443;
					}
					ProtocolSocketFactory tlsSocketFacotry = TLSSocketFactory.newInstance(
							resource.getClientCertificateStoreFile(), GetWebServicesOperation.this.context.log());
					// A new socket factory is built on each call, from the resource's certificate
					// store.
					hostconfig.setHost(host, port, new Protocol("https", tlsSocketFacotry, 443));
					return hostconfig;
				}
				return hostconfig;
			}
		}));
		return new DSTempAxisClient(clientConfig);
	}

	 /**
	  * An AxisClient that registers a current message context when it is created, so attachments
	  * are buffered in the local temporary directory.
	  */
	 private static class DSTempAxisClient extends org.apache.axis.client.AxisClient {
			private DSTempAxisClient(EngineConfiguration config) {
			super(config);
			// The context is made current right away, so its attachments.directory property
			// applies to messages handled through this client.
			MessageContext previousContext = new MessageContext(this);
	        previousContext.setProperty("attachments.directory", LocalSystem.getTmpDir());
	        setCurrentMessageContext(previousContext);
	    }
	 }

	/**
	 * Explicit basic settings use the operation's own credentials. USE_GR_SETTING copies the
	 * resource's credentials only when the resource itself uses basic auth. Any other case sets no
	 * credentials.
	 */
	private void configureAuthentication(org.apache.axis.client.Call call) {
		if ("USE_BASIC_AUTHENTICATION".equals(usingAuthentication)) {
			call.setUsername(userName);
			call.setPassword(password);
		} else if ("USE_GR_SETTING".equals(usingAuthentication) &&
				"USE_BASIC_AUTHENTICATION".equals(resource.getUsingAuthentication())) {
			call.setUsername(resource.getUserName());
			call.setPassword(resource.getPassword());
		}
	}

	/**
	 * Does nothing unless cookie sending is enabled; it reads the stored maps for the endpoint's
	 * host only.
	 */
	private void configureSendCookie(org.apache.axis.client.Call call) throws Exception {
		if (!sendCookieEnable) {
			return;
		}

		// Setup send Cookie
		String targetEndPointHost = new URL(call.getTargetEndpointAddress()).getHost();
		// These calls create and store empty maps if none exist yet, so sending with no saved
		// cookies leaves empty maps behind.
		Map<String, Cookie> ver1CookieMap = getCookieMap(KEY_SAVE_VERSION_1_COOKIE_MAP, targetEndPointHost);
		Map<String, Cookie> ver2CookieMap = getCookieMap(KEY_SAVE_VERSION_2_COOKIE_MAP, targetEndPointHost);

		// Builds "name=value" pairs joined by "; " in HashMap order. Example: cookies a=1 and b=2
		// give "a=1; b=2" or "b=2; a=1".
		StringBuilder cookieVer1 = new StringBuilder();
		for (Cookie cookie : ver1CookieMap.values()) {
			if (cookieVer1.length() > 0) {
				cookieVer1.append("; ");
			}
			cookieVer1.append(cookie.getName() + "=" + cookie.getValue());
		}

		StringBuilder cookieVer2 = new StringBuilder();
		for (Cookie cookie : ver2CookieMap.values()) {
			if (cookieVer2.length() > 0) {
				cookieVer2.append("; ");
			}
			cookieVer2.append(cookie.getName() + "=" + cookie.getValue());
		}

		// Session maintenance and the header property are set only when there is something to
		// send.
		if (cookieVer1.length() > 0) {
			call.setMaintainSession(true);
			call.setProperty("Cookie", cookieVer1.toString());
		}
		// Sends the version-2 string under its own Cookie2 property when it is non-empty.
		if ((cookieVer2.length() > 0) ||
				(cookieVer2.length() > 0)) {
			call.setMaintainSession(true);
			call.setProperty("Cookie2", cookieVer2.toString());
		}
	}

	/**
	 * Collects Set-Cookie and Set-Cookie2 headers from the reply and files each parsed cookie
	 * under its name in the endpoint host's map.
	 */
	private void saveReceiveCookie(org.apache.axis.client.Call call) throws Exception {
		List<String> ver1SetCookieHeaderList = new ArrayList<String>();
		List<String> ver2SetCookieHeaderList = new ArrayList<String>();

		// Save receive Cookie
		Message responseMessage = call.getResponseMessage();
		if (context.log().isDebugEnabled()) {
			context.log().debug("** Get Cookies **");
		}
		// Header names are compared without regard to case, so "set-cookie" also matches.
		for (Iterator iterator = responseMessage.getMimeHeaders().getAllHeaders(); iterator.hasNext(); ) {
			MimeHeader header = (MimeHeader) iterator.next();
			if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
				ver1SetCookieHeaderList.add(header.getValue());
				if (context.log().isDebugEnabled()) {
					context.log().debug(header.getValue());
				}
			} else if ("Set-Cookie2".equalsIgnoreCase(header.getName())) {
				ver2SetCookieHeaderList.add(header.getValue());
				if (context.log().isDebugEnabled()) {
					context.log().debug(header.getValue());
				}
			}
		}

		// Store received Cookie per host
		String targetEndPointHost = new URL(call.getTargetEndpointAddress()).getHost();
		Map<String, Cookie> ver1CookieMap = getCookieMap(KEY_SAVE_VERSION_1_COOKIE_MAP, targetEndPointHost);
		Map<String, Cookie> ver2CookieMap = getCookieMap(KEY_SAVE_VERSION_2_COOKIE_MAP, targetEndPointHost);

		// Cookies that fail to parse (null) are skipped without an error.
		for (String setCookieHeader : ver1SetCookieHeaderList) {
			Cookie cookie = CookieParser.parse(setCookieHeader);
			if (cookie == null) {
				continue;
			}
			// Putting by name means a later cookie with the same name replaces the earlier one, in
			// header order. The map is the stored one, so the change is kept in the context.
			ver1CookieMap.put(cookie.getName(), cookie);
		}
		for (String setCookieHeader : ver2SetCookieHeaderList) {
			Cookie cookie = CookieParser.parse(setCookieHeader);
			if (cookie == null) {
				continue;
			}
			ver2CookieMap.put(cookie.getName(), cookie);
		}
	}

	/**
	 * Returns the live map stored in the context, creating the per-version map and the per-host
	 * map on first use, so callers update saved state in place.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Cookie> getCookieMap(String cookieVersionKey, String targetEndPointHost) throws Exception {
		Map<String, Map<String, Cookie>> savedCookieMap = (Map<String, Map<String, Cookie>>)context.getAttribute(cookieVersionKey);
		// The first use of a key stores a new outer map, so later calls that share this context
		// see the same instance.
		if (savedCookieMap == null) {
			savedCookieMap = new HashMap<String, Map<String, Cookie>>();
			context.setAttribute(cookieVersionKey, savedCookieMap);
		}
		// Host names are used exactly as URL.getHost returns them, so differently written names
		// for one server get separate maps.
		Map<String, Cookie> cookieMap = savedCookieMap.get(targetEndPointHost);
		if (cookieMap == null) {
			cookieMap = new HashMap<String, Cookie>();
			savedCookieMap.put(targetEndPointHost, cookieMap);
		}
		return cookieMap;
	}

	/**
	 * Wraps an SSLSocketFactory from Util.createSSLSocketFactory so commons-httpclient can open
	 * TLS sockets with the given key managers.
	 */
	private static class TLSSocketFactory extends SSLProtocolSocketFactory {
		private final SSLSocketFactory delegate;

		private TLSSocketFactory() throws Exception {
			this(null);
		}

		private TLSSocketFactory(javax.net.ssl.KeyManager[] km) throws Exception {
			this.delegate = Util.createSSLSocketFactory(km, null);
		}

		/**
		 * Loads the key store, logs its details, and builds PKIX key managers with the store
		 * password. Any failure is rethrown as IllegalArgumentException, so it leaves
		 * getHostConfiguration as an unchecked exception.
		 */
		private static TLSSocketFactory newInstance(
				Optional<ClientCertificateStoreFile> clientCertificateStoreFile,
				LoggingContext log) {
			try {
				if (!clientCertificateStoreFile.isPresent()) {
					return new TLSSocketFactory();
				} else {
					KeyStore keyStore = ClientCertificateConstraints.loadKeyStore(clientCertificateStoreFile);
					log.finest(() -> Messages.getString("GetWebServicesOperation.ClientCert.Info",
							clientCertificateStoreFile.get().getFilePath(),
							clientCertificateStoreFile.get().getStoreType()));
					// The debugger is a Supplier that lists every certificate alias in the store
					// when get() is called.
					log.debug(new KeyStoreDebugger(keyStore, log));
					KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("PKIX");
					keyManagerFactory.init(keyStore, clientCertificateStoreFile.get().getPassword());
					return new TLSSocketFactory(keyManagerFactory.getKeyManagers());
				}
			} catch (Exception e) {
				throw new IllegalArgumentException(e);
			}
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
			return this.delegate.createSocket(socket, host, port, autoClose);
		}

		@Override
		public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
			return this.delegate.createSocket(host, port);
		}

		public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort) throws IOException, UnknownHostException {
			return this.delegate.createSocket(host, port, clientHost, clientPort);
		}

		/**
		 * A null params argument is rejected. A connection timeout of 0 uses a plain connect; a
		 * non-zero timeout binds to the local address first, then connects with that timeout in
		 * milliseconds.
		 */
		@Override
		public Socket createSocket(String host, int port, InetAddress localAddress, int localPort, HttpConnectionParams params)
				throws IOException, UnknownHostException, ConnectTimeoutException {
			if (params == null) {
				throw new IllegalArgumentException("Parameters may not be null");
			} else {
				int timeout = params.getConnectionTimeout();
				if (timeout == 0) {
					return this.delegate.createSocket(host, port, localAddress, localPort);
				}
				// An unconnected socket is needed so that connect can be called with a timeout.
				Socket socket = this.delegate.createSocket();
				SocketAddress localaddr = new InetSocketAddress(localAddress, localPort);
				SocketAddress remoteaddr = new InetSocketAddress(host, port);
				socket.bind(localaddr);
				socket.connect(remoteaddr, timeout);
				return socket;
			}
		}

		/**
		 * Builds a text dump of every certificate in the key store when get() is called.
		 */
		private static class KeyStoreDebugger implements java.util.function.Supplier<String> {

			private final KeyStore keyStore;
			private final LoggingContext log;

			public KeyStoreDebugger(KeyStore keyStore, LoggingContext log) {
				this.keyStore = keyStore;
				this.log = log;
			}
			/**
			 * On a KeyStoreException, the error is logged and the text built so far is returned.
			 */
			@Override
			public String get() {
				StringBuilder messageBuilder = new StringBuilder();
				try {
					for (String alias : Collections.list(this.keyStore.aliases())) {
						messageBuilder.append(this.keyStore.getCertificate(alias));
					}
				} catch (KeyStoreException e) {
					log.debug(e.getMessage(), e);
				}

				return messageBuilder.toString();
			}
		}
	}

	/**
	 * Holds no resources between calls, so there is nothing to release.
	 */
	@Override
	public void destroy() throws Exception {
	}

	/**
	 * Manual envelopes are shown as configured; otherwise the envelope is serialized, and a
	 * serialization error yields the exception's text instead of throwing.
	 */
	private String toDebugString(Message message) {
		if (manualEnvelope != null) {
			return manualEnvelope;
		}
		try {
			return Util.toString(message.getSOAPEnvelope().getAsDocument());
		} catch (Exception e) {
			return e.toString();
		}
	}

	/**
	 * Returns the decrypted operation password read in the constructor.
	 */
	String getPassword() {
		return password;
	}

	/**
	 * Picks a file name in this order: a decodable Content-Disposition filename, else the last
	 * path segment of Content-Location, else a Content-Type name, else the Content-ID, else a
	 * generated ID. The result then has invalid characters replaced.
	 */
	private String parseAttachmentFileName(javax.xml.soap.AttachmentPart attachmentPart) {
		String contentId = attachmentPart.getContentId();
		if (context.log().isDebugEnabled()) {
			context.log().debug("** Response Attachment ID: " + contentId);
		}

		String fileName = null;
		// Example: a Content-Location of "docs/2/a.txt" decodes to a path, and only "a.txt", the
		// text after the last '/', is kept.
		String contentLocation = attachmentPart.getContentLocation();
		if (contentLocation != null && !contentLocation.isEmpty()) {
			fileName = MimeUtil.decodeContentLocation(contentLocation);
			if (fileName.indexOf('/') != -1) {
				fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
			}
			if (context.log().isDebugEnabled()) {
				context.log().debug("** Response Attachment Name by Content-Location: " + fileName);
			}
		}

		// The first Content-Disposition value that yields a filename wins and replaces any
		// Content-Location name. Values that throw are logged and skipped.
		String[] contentDispositions = attachmentPart.getMimeHeader("Content-Disposition");
		if (contentDispositions != null) {
			for (String contentDisposition : contentDispositions) {
				try {
					String fileNameInCD = MimeUtil.decodeFileNameFromContentDisposition(contentDisposition);
					if (fileNameInCD != null) {
						fileName = fileNameInCD;
						if (context.log().isDebugEnabled()) {
							context.log().debug("** Response Attachment Name by Content-Disposition filename: " + fileName);
						}
						break;
					}
				} catch (Exception e) {
					if (context.log().isFwarnEnabled()) {
						context.log().fwarn(Messages.getString("GetWebServicesOperation.Failed_decodeFileNameFromContentDisposition", contentDisposition), e);
					}
				}
			}
		}

		// Content-Type is checked only when neither header above gave a name.
		if (fileName == null) {
			String[] contentTypes = attachmentPart.getMimeHeader("Content-Type");
			if (contentTypes != null) {
				for (String contentType : contentTypes) {
					try {
						String nameInCT = MimeUtil.decodeNameFromContentType(contentType);
						if (nameInCT != null) {
							fileName = nameInCT;
							if (context.log().isDebugEnabled()) {
								context.log().debug("** Response Attachment Name by Content-Type name: " + fileName);
							}
							break;
						}
					} catch (Exception e) {
						if (context.log().isFwarnEnabled()) {
							context.log().fwarn(Messages.getString("GetWebServicesOperation.Failed_decodeNameFromContentType", contentType), e);
						}
					}
				}
			}
		}

		// Falls back to the Content-ID, which may contain characters that are replaced below, and
		// then to a generated ID, so fileName is never null after this block.
		if (fileName == null) {
			if(contentId != null) {
				fileName = contentId;
				if (context.log().isDebugEnabled()) {
					context.log().debug("** Response Attachment Name by Content-ID: " + fileName);
				}
			} else {
				fileName = GID.nextID();
				if (context.log().isDebugEnabled()) {
					context.log().debug("** Response Attachment Name by GID.nextID: " + fileName);
				}
			}
		}

		// The original name is kept only so the debug line is logged when replacement changed
		// something.
		String origFileName = fileName;
		fileName = repalceValidFileName(fileName, WebServiceAdapterProperties.get().getReplacementCharForInvalidFilename());
		if (context.log().isDebugEnabled() && !origFileName.equals(fileName)) {
			context.log().debug("** Response Attachment Name replaced: " + fileName);
		}
		return fileName;
	}

	/**
	 * Replaces each character that FilePath rejects, or that the user configured for replacement,
	 * with the replacement char. Length is kept, so "a:b" becomes "a_b" when ':' is rejected and
	 * '_' is the replacement.
	 */
	private static String repalceValidFileName(String fileName, char replacement) {
		char[] ch = fileName.toCharArray();
		for(int i = 0, len = ch.length; i < len; i++){
			if (!FilePath.isValidChar(ch[i]) ||
					WebServiceAdapterProperties.get().isUserSettingReplacementChar(ch[i])) {
				ch[i] = replacement;
			}
		}
		return String.valueOf(ch);
	}

	/**
	 * Returns path/filename when it is free; otherwise it searches numbered names from 1 upward.
	 * Example: if "d/r.pdf" exists, "d/r_1.pdf" is tried, then "d/r_2.pdf", and so on.
	 */
	private static final String getUniqueFilePath(String path, String filename, FileManager manager) throws Exception {
		String absPath = path + '/' + filename;
	    if (manager.exists(absPath)) {
	    	String baseName = getBaseName(filename);
	    	String extensionWithSeparator = getExtensionWithSeparator(filename);
	    	return getUniqueFilePath(path, baseName, extensionWithSeparator, 1, manager);
	    } else {
	    	return absPath;
	    }
	}

	/**
	 * Recursion depth grows by one for each taken number, so it ends at the first free name.
	 */
	private static final String getUniqueFilePath(String path, String baseName, String extensionWithSeparator, int sequentialNumber, FileManager manager) throws Exception {
		String absPath = path + '/' + createFileNameWithSequentialNumber(baseName, extensionWithSeparator, sequentialNumber);
		if (manager.exists(absPath)) {
			return getUniqueFilePath(path, baseName, extensionWithSeparator, sequentialNumber + 1, manager);
		} else {
			return absPath;
		}
    }

	/**
	 * Splits at the last dot, so "a.tar.gz" gives "a.tar", and a name without a dot is returned
	 * whole.
	 */
	private static final String getBaseName(String filename) {
		if (filename == null) {
			return null;
		}
		int index = filename.lastIndexOf('.');
		if (index != -1) {
			return filename.substring(0, index);
		} else {
			return filename;
		}
	}

	/**
	 * Keeps the dot with the extension, so "a.tar.gz" gives ".gz" and a dotless name gives "". The
	 * base part and this part rejoin to the original name.
	 */
	private static final String getExtensionWithSeparator(String filename) {
		if (filename == null) {
			return null;
		}
		int index = filename.lastIndexOf('.');
		if (index != -1) {
			return filename.substring(index);
		} else {
			return "";
		}
	}

	/**
	 * Example: base "report", extension ".pdf" and number 3 give "report_3.pdf"; a dotless name
	 * "log" gives "log_3".
	 */
	private static final String createFileNameWithSequentialNumber(String baseName, String extensionWithSeparator, int sequentialNumber) {
		return baseName + "_" + sequentialNumber + extensionWithSeparator;
	}
}
