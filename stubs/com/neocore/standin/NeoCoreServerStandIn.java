/*
 * Stand-in for a NeoCore XMS server and its client API (a proprietary XML database no registry
 * serves): an in-memory store, found by host and port, holding one XML document of stored trees,
 * with user logins; queries are XPath expressions over it, answering the matching nodes as XML.
 */
package com.neocore.standin;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class NeoCoreServerStandIn {

    private static final Map<String, NeoCoreServerStandIn> SERVERS = new ConcurrentHashMap<>();

    public final Map<String, String> users = new LinkedHashMap<>();
    private final Document store;

    private NeoCoreServerStandIn(String storeXml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        store = factory.newDocumentBuilder().parse(new InputSource(new StringReader(storeXml)));
    }

    public static NeoCoreServerStandIn start(String host, int port, String storeXml) throws Exception {
        NeoCoreServerStandIn server = new NeoCoreServerStandIn(storeXml);
        SERVERS.put(host + ":" + port, server);
        return server;
    }

    public static void stop(String host, int port) {
        SERVERS.remove(host + ":" + port);
    }

    public static NeoCoreServerStandIn login(String host, int port, String user, String password) {
        NeoCoreServerStandIn server = SERVERS.get(host + ":" + port);
        if (server == null) {
            throw new IllegalStateException("cannot connect to NeoCore server " + host + ":" + port);
        }
        if (!password.equals(server.users.get(user))) {
            throw new SecurityException("login failed: " + user);
        }
        return server;
    }

    /** The nodes the XPath query selects, each as an XML fragment. */
    public synchronized List<String> query(String xpath) throws Exception {
        NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, store, XPathConstants.NODESET);
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        List<String> result = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                StringWriter out = new StringWriter();
                t.transform(new DOMSource(node), new StreamResult(out));
                result.add(out.toString());
            } else {
                result.add(node.getTextContent());
            }
        }
        return result;
    }
}
