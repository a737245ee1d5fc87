/*
 * parse walks the document's top-level nodes in order, and emit recurses depth-first, so each
 * element yields startElement, then its children's events, then endElement. Entity references are
 * expanded by emitting their children, and node types without a case, such as a document type,
 * produce nothing. No prefix-mapping events are generated, and every attribute is given the type
 * CDATA. Exceptions from the handler propagate out of parse.
 */
package com.zenlatix.ds.xmlfw.xml;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Reports a DOM document to a handler as SAX events. Names are passed as the nodes hold them, so
 * a document built without namespaces gives null namespace URIs and local names.
 */
public final class DomXmlParser implements XmlParser {

    private final Document document;

    public DomXmlParser(Document document) {
        Assert.notNull(document, "Document");
        this.document = document;
    }

    public void parse(XmlHandler handler) throws Exception {
        Assert.notNull(handler, "handler");
        handler.startDocument();
        for (Node node = document.getFirstChild(); node != null; node = node.getNextSibling()) {
            emit(node, handler);
        }
        handler.endDocument();
    }

    private static void emit(Node node, XmlHandler handler) throws SAXException {
        switch (node.getNodeType()) {
        case Node.ELEMENT_NODE:
            AttributesImpl atts = new AttributesImpl();
            NamedNodeMap map = node.getAttributes();
            // Attributes follow the NamedNodeMap's order, which DOM leaves undefined; xmlns
            // declarations in the map are emitted as ordinary attributes.
            for (int i = 0; i < map.getLength(); i++) {
                Node att = map.item(i);
                // A missing namespace becomes "" and a missing local name falls back to the node
                // name, unlike the element names, which are passed as they are.
                atts.addAttribute(att.getNamespaceURI() == null ? "" : att.getNamespaceURI(),
                        att.getLocalName() == null ? att.getNodeName() : att.getLocalName(), att.getNodeName(), "CDATA",
                        att.getNodeValue());
            }
            handler.startElement(node.getNamespaceURI(), node.getLocalName(), node.getNodeName(), atts);
            for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
                emit(child, handler);
            }
            handler.endElement(node.getNamespaceURI(), node.getLocalName(), node.getNodeName());
            break;
        case Node.TEXT_NODE:
            char[] text = node.getNodeValue().toCharArray();
            handler.characters(text, 0, text.length);
            break;
        case Node.CDATA_SECTION_NODE:
            char[] cdata = node.getNodeValue().toCharArray();
            // Bracketing with startCDATA and endCDATA lets a builder tell a CDATA section from
            // plain text.
            handler.startCDATA();
            handler.characters(cdata, 0, cdata.length);
            handler.endCDATA();
            break;
        case Node.COMMENT_NODE:
            char[] comment = node.getNodeValue().toCharArray();
            handler.comment(comment, 0, comment.length);
            break;
        case Node.PROCESSING_INSTRUCTION_NODE:
            handler.processingInstruction(node.getNodeName(), node.getNodeValue());
            break;
        case Node.ENTITY_REFERENCE_NODE:
            for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
                emit(child, handler);
            }
            break;
        default:
            break;
        }
    }
}
