/*
 * Static helpers for the web services adapter's HTTP transport and SOAP response handling. useSSL
 * and createSSLSocketFactory install a TLS socket factory on an HTTPS connection and add a client
 * key store when one is given. addAuthorizationHeader sets Basic credentials.
 * createMessageBodyDocument copies a SOAP body into a new DOM under a chosen root name, inlines
 * multiRef content at each href, and normalizes prefixes and xmlns declarations with
 * reassembleAppendedNode and isDefaultNS.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.util.Codec;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.dp.share.adapter.clientcertificate.ClientCertificateConstraints;
import com.zenlatix.ds.dp.share.adapter.clientcertificate.ClientCertificateStoreFile;

import java.io.IOException;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.xml.soap.SOAPBody;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.axis.message.MessageElement;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class Util {
	
	/**
	 * The connection must be an HttpsURLConnection, or the cast at the end throws
	 * ClassCastException. Without a key store file, km stays null and no client certificate is
	 * offered.
	 */
	static void useSSL(HttpURLConnection conn, Optional<ClientCertificateStoreFile> clientCertificateStoreFile, LoggingContext log) throws Exception {
		KeyManager[] km = null;
		// null selects the platform's default certificate validation
		TrustManager[] tm = null;
		
		if (clientCertificateStoreFile.isPresent()) {
			KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("PKIX");
			// The key store is opened with the password held by the certificate file object.
			keyManagerFactory.init(ClientCertificateConstraints.loadKeyStore(clientCertificateStoreFile), clientCertificateStoreFile.get().getPassword());
			km = keyManagerFactory.getKeyManagers();
		}

		SSLSocketFactory sslsf = createSSLSocketFactory(km, tm);

		((HttpsURLConnection)conn).setSSLSocketFactory(sslsf);
	}
	
	/**
	 * SSLSocketFactory取得
	 * @param km
	 * @param tm
	 * @return
	 */
	static SSLSocketFactory createSSLSocketFactory(KeyManager[] km, TrustManager[] tm) throws Exception {
	    SSLContext sslContext = SSLContext.getInstance("TLS");
	    // Null key or trust managers make the SSLContext use its defaults.
	    sslContext.init(km, tm, new SecureRandom());
	    return sslContext.getSocketFactory();
	}
	
	/**
	 * The multiRef map is built first from every multiRef descendant of the body. Each other
	 * direct child of the body is then replaced by an element named newRootName that holds deep
	 * copies of that child's children.
	 */
	static Document createMessageBodyDocument(SOAPBody body, String newRootName, Map<String, String> namespaceMap, boolean appendPrefix) throws Exception {
		final Document doc = XMLUtil.createDocument();

		final Map<String, Node> multiRefMap = createMultiRefMap(doc, body.getElementsByTagName("multiRef"));

		final NodeList nodeList = body.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			final Node node = nodeList.item(i);
			if (!"multiRef".equals(node.getLocalName())) {
				final Element newRootElement = doc.createElement(newRootName);

                final NodeList rootElementChildren = node.getChildNodes();
                for (int j = 0; j < rootElementChildren.getLength(); j++) {
                    Node child = rootElementChildren.item(j);
                    // Axis MessageElement children are turned into plain DOM through getAsDOM
                    // before import; other nodes are imported as they are, with a deep copy.
                    if (child instanceof MessageElement) {
                        newRootElement.appendChild(doc.importNode(((MessageElement) child).getAsDOM(), true));
                    } else {
                        newRootElement.appendChild(doc.importNode(child, true));
                    }
                }
				// The prefix cleanup runs on the new root before it joins the document and again
				// on the whole document after, then href references are resolved under the new
				// root.
				reassembleAppendedNode(newRootElement, namespaceMap, appendPrefix);
				if (appendPrefix) {
					newRootElement.setAttribute("xmlns", "http://schemas.xmlsoap.org/soap/envelope/");
				}
				doc.appendChild(newRootElement);
				reassembleAppendedNode(doc, namespaceMap, appendPrefix);
				importNode(doc, multiRefMap, newRootElement);
			}
		}

		return doc;
	}

	/**
	 * Children are handled first, so the pass is post-order. A node whose namespace URI has no
	 * prefix in namespaceMap loses its prefix; with appendPrefix, each xmlns:* declaration is
	 * removed from elements.
	 */
	private static void reassembleAppendedNode(Node node, Map<String, String> namespaceMap, boolean appendPrefix) {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			reassembleAppendedNode(child, namespaceMap, appendPrefix);
		}

		String namespaceUri = node.getNamespaceURI();
		if (isDefaultNS(namespaceUri, namespaceMap)) {
			node.setPrefix("");
		}

		if (node.hasAttributes() == true) { // アトリビュートを保持するか？

			NamedNodeMap atts = node.getAttributes();
            // The attribute map is live and shrinks on removal, so it is walked from the end to
            // keep the remaining indices valid. The null check is kept as a guard.
            final int length = atts.getLength();
             for (int i = length - 1; i >= 0; --i) {

                 Node attrNode = atts.item(i);
                 if (attrNode != null) { // アトリビュートが存在する？

					// xmlns:[namespace prefix]="..." は取り除く。
					if ((node instanceof Element) && (attrNode.getNodeName().startsWith("xmlns:")) && appendPrefix) {
						((Element) node).removeAttribute(attrNode.getNodeName());
					}
				}
			}
		}
	}

	/**
	 * Keys are the id attribute values, so each multiRef must carry an id, and a duplicate id
	 * keeps the last node. Axis elements are converted into doc; other nodes are stored as they
	 * are.
	 */
	private static Map<String, Node> createMultiRefMap(Document doc, NodeList list) throws Exception {
		HashMap<String, Node> map = new HashMap<String, Node>();
		for (int i = 0; i < list.getLength(); i++) {
			final Node node = list.item(i);
			final String id = node.getAttributes().getNamedItem("id").getNodeValue();
			if (node != null) {
                if (node instanceof MessageElement) {
                    map.put(id, doc.importNode(((MessageElement) node).getAsDOM(), true));
                } else {
                    map.put(id, node);
                }
			}
		}
		return map;
	}

	/**
	 * Depth-first: a node with href is filled from its multiRef and its existing children are not
	 * visited; other nodes recurse into their children.
	 */
	private static void importNode(Document doc, Map<String, Node> multiRefMap, Node node) {
		String href = getHref(node);
		if (href != null) {
			importMultiRef(doc, multiRefMap, (Element) node, href);
		} else {
			final NodeList chirdlen = node.getChildNodes();
			for (int i = 0; i < chirdlen.getLength(); i++) {
				final Node child = chirdlen.item(i);
				importNode(doc, multiRefMap, child);
			}
		}
	}

	/**
	 * Text and other nodes without attributes, like elements lacking href, give null.
	 */
	private static String getHref(Node child) {
		final NamedNodeMap attributes = child.getAttributes();
		if (attributes == null) {
			return null;
		} else {
			final Node hrefNode = attributes.getNamedItem("href");
			if (hrefNode == null) {
				return null;
			} else {
				return hrefNode.getNodeValue();
			}
		}
	}

	/**
	 * href is removed even when no multiRef matches. "#id2" looks up "id2". The clone is resolved
	 * first, so nested references expand, and then only its children are copied, not the multiRef
	 * element itself.
	 */
	private static void importMultiRef(Document doc, Map<String, Node> multiRefMap, Element element, String href) {
		element.removeAttribute("href");

		final Node entity = multiRefMap.get(href.replaceFirst("^#", ""));
		if (entity == null) {
			return;
		}
		final Node cloneEntity = entity.cloneNode(true);
		importNode(doc, multiRefMap, cloneEntity);

		final NodeList nodeList = cloneEntity.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			final Node node = nodeList.item(i);
			element.appendChild(doc.importNode(node, true));
		}
	}
	
	/**
	 * 指定した名前空間がデフォルト名前空間の場合trueを返す。
	 */
	static boolean isDefaultNS(String namespaceUri, Map<String, String> namespaceMap) {
		// namesapace uriがあり、prefix mappingがない場合はデフォルト名前空間
		if(namespaceUri != null && namespaceUri.length() != 0) {
			// With {"urn:a": "a"}: "urn:a" gives false, "urn:b" gives true, and a null or empty
			// URI gives false.
			String prefix = namespaceMap.get(namespaceUri);
			if(prefix == null || prefix.length() == 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * WebサーバにBasic認証を使用する場合にAuthorizationを設定します。
	 */
	static void addAuthorizationHeader(HttpURLConnection conn, String userName, String password) throws IOException {
		// user:password is encoded with the platform default charset via getBytes().
		conn.addRequestProperty(
				"Authorization",
				"Basic " + Codec.Base64.encode((userName + ":" + password).getBytes()));
	}

	/**
	 * Uses the JAXP default transformer with a two-space indent and does not omit the XML
	 * declaration.
	 */
	static String toString(Document doc) throws TransformerException {
		final StringWriter writer = new StringWriter();
		final TransformerFactory factory = TransformerFactory.newInstance();
		final Transformer transformer = factory.newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT,"yes");
		transformer.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "2");
		transformer.transform(new DOMSource(doc), new StreamResult(writer));
		return writer.toString();
	}
}
