package com.zenlatix.ds.dp.web.common.xml;

import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.dp.web.common.WebAdapterLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Attr;
import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Provides the utility methods for the XML-document.
 * 
 */
public class WebAdapterXMLUtil {

    /**
     * Static methods only; the class is never instantiated.
     */
    private WebAdapterXMLUtil() {
    }

    /**
     * Appends new element as a child to node specified by parameter 1.
     * 
     * @param node
     *            a Node for which new Element object is appended.
     * @param elementName
     *            a {@link java.lang.String} that defines Element object's
     *            name.
     * @return newly generated Element object.
     * @throws XMLException
     *             {@link com.zenlatix.ds.common.fw.xml.XMLException},
     *             if failing to generate an Element object.
     * @throws IllegalArgumentException
     *             {@link java.lang.IllegalArgumentException},if node is null,
     *             elementName is null.
     * @see com.zenlatix.ds.common.fw.xml.XMLUtil
     */
    public static Element appendChildElement(Node node, String elementName)
            throws XMLException {
        if (node == null) {
            throw new IllegalArgumentException(WebRes
                    .getString(WebAdapterLocalKeys.MESSAGE_XML_NODE_NULL));
        }
        if (elementName == null) {
            throw new IllegalArgumentException(WebRes
                    .getString(WebAdapterLocalKeys.MESSAGE_XML_ELEMENT_NAME_NULL));
        }

        // The element is created by the document that owns node, or by node itself when it is a
        // Document, so appendChild receives a node from the same document.
        Document owner = getDocument(node);
        Element element = XMLUtil.createElement(owner, elementName);
        return appendChildElement(node, element);
    }

    /**
     * Appends the element as a child to node specified by parameter 1.
     * 
     * @param node
     *            a Node for which the Element object is appended.
     * @param element
     *            the Element object to append.
     * @return the appended Element object.
     * @throws XMLException
     *             {@link com.zenlatix.ds.common.fw.xml.XMLException},
     *             if failing to append the {@link org.w3c.dom.Element} object.
     * @throws IllegalArgumentException
     *             {@link java.lang.IllegalArgumentException},if node is null,
     *             element is null.
     * @see org.w3c.dom.Element
     */
    public static Element appendChildElement(Node node, Element element)
            throws XMLException {
        if (node == null)
            throw new IllegalArgumentException(WebRes
                    .getString(WebAdapterLocalKeys.MESSAGE_XML_NODE_NULL));
        if (element == null)
            throw new IllegalArgumentException(WebRes
                    .getString(WebAdapterLocalKeys.MESSAGE_XML_ELEMENT_NULL));
        try {
            // appendChild returns the node passed in. DOM failures, such as an illegal hierarchy,
            // become XMLException.
            return (Element) node.appendChild(element);
        } catch (DOMException dome) {
            throw new XMLException(dome);
        } catch (ClassCastException cce) {
            throw new XMLException("can not cast to element.", cce);
        }
    }

    /**
     * Generates & appends the Attribute object to the specified
     * {@link org.w3c.dom.Node}.
     * 
     * @param node
     *            a Node for which new Attr object is appended
     * @param attrName
     *            a {@link java.lang.String} object that defines new
     *            Attribute's name
     * @param attrValue
     *            a {@link java.lang.String} object that defines new
     *            Attribute's value
     * @return newly generated {@link org.w3c.dom.Attr} object that equals to
     *         the parameter attrName.
     * @throws XMLException
     *             Throws
     *             {@link com.zenlatix.ds.common.fw.xml.XMLException},if
     *             failing in creating Attr object or this Node is not Element.
     * @throws IllegalArgumentException
     *             Throws
     *             {@link java.lang.IllegalArgumentException},if node is null,
     *             attrName is null.
     * @see org.w3c.dom.Attr
     */
    public static Attr appendAttribute(Node node, String attrName,
            String attrValue) throws XMLException {
        if (node == null) {
            throw new IllegalArgumentException(WebRes
                    .getString(WebAdapterLocalKeys.MESSAGE_XML_NODE_NULL));
        }
        if (attrName == null) {
            throw new IllegalArgumentException(WebRes
                    .getString(WebAdapterLocalKeys.MESSAGE_XML_ATTR_NAME_NULL));
        }
        // A null value is stored as an empty attribute value.
        if (attrValue == null) {
            attrValue = "";
        }

        Document owner = getDocument(node);
        // Only elements take attributes; any other node type yields XMLException. setAttributeNode
        // replaces an existing attribute of the same name.
        if (Element.class.isInstance(node)) {
            Attr attr = XMLUtil.createAttribute(owner, attrName, attrValue);
            ((Element) node).setAttributeNode(attr);
            return attr;
        }
        throw new XMLException(WebRes
                .getString(WebAdapterLocalKeys.MESSAGE_XML_HIERARCHY_ILLEGAL));
    }

    /**
     * Gets Document object to which the Node object appended to.
     * 
     * @param node
     *            a Node object.
     * @return the Node itself if it is a Document, otherwise its owner
     *         Document, or null if it does not exist.
     * @throws IllegalArgumentException,
     *             Throws {@link java.lang.IllegalArgumentException},
     *             if a Node is <B>null</B>.
     * @see org.w3c.dom.Document
     */
    public static Document getDocument(Node node) {
        if (node == null) {
            throw new IllegalArgumentException(WebRes
                    .getString(WebAdapterLocalKeys.MESSAGE_XML_NODE_NULL));
        }
        Document doc = null;
        // A Document has no owner document, so it is returned itself. For other nodes,
        // getOwnerDocument may still return null.
        if (Document.class.isInstance(node)) {
            doc = (Document) node;
        } else {
            doc = node.getOwnerDocument();
        }

        return doc;
    }

    /**
     * Set the string for TextValue of a NodeList object.
     * 
     * @param nodeList
     *            a NodeList object for which string data will be set.
     * @param text
     *            a {@link java.lang.String} object that will be set to a
     *            NodeList object.
     * @return a new NodeList holding the Nodes in which text is set.
     * @throws XMLException
     *             Throws{@link com.zenlatix.ds.common.fw.xml.XMLException},
     *             if failing operation of Node against Text.
     * @throws IllegalArgumentException
     *             Throws
     *             {@link java.lang.IllegalArgumentException},if a
     *             NodeList is null.
     */
    public static NodeList appendText(NodeList nodeList, String text)
            throws XMLException {
        if (nodeList == null) {
            throw new IllegalArgumentException(WebRes
                    .getString(WebAdapterLocalKeys.MESSAGE_XML_NODELIST_NULL));
        }
        List<Node> list = new ArrayList<Node>();
        // Each node is changed in place, and the same node objects go into the new list. If one
        // node fails, the earlier nodes keep their new text.
        for (int i = 0; i < nodeList.getLength(); i++) {
            list.add(appendText(nodeList.item(i), text));
        }
        Node[] nodes = list.toArray(new Node[0]);
        return new NodeListImpl(nodes);
    }

    /**
     * Set the string for TextValue of a Node object.
     * 
     * @param node
     *            a Node object for which string data will be set.
     * @param text
     *            a {@link java.lang.String} object that will be set to a
     *            Node object.
     * @return the Node object in which text is set, it has same reference of
     *         parameter 1.
     * @throws XMLException
     *             Throws{@link com.zenlatix.ds.common.fw.xml.XMLException},
     *             if failing operation of Node against Text.
     * @throws IllegalArgumentException
     *             Throws
     *             {@link java.lang.IllegalArgumentException},if a
     *             Node is null.
     */
    public static Node appendText(Node node, String text) throws XMLException {

        if (node == null) {
            throw new IllegalArgumentException(WebRes
                    .getString(WebAdapterLocalKeys.MESSAGE_XML_NODELIST_NULL));
        }
        Document owner = getDocument(node);
        try {
            switch (node.getNodeType()) {
            case Node.ELEMENT_NODE:
                // An element gets a new CDATA section after its existing children, so earlier text
                // is kept rather than replaced.
                CharacterData data = owner.createCDATASection(text);
                node.appendChild(data);
                node.normalize();
                break;
            case Node.ATTRIBUTE_NODE:
                ((Attr) node).setValue(text);
                break;
            default:
                // Node types other than element and attribute throw IllegalArgumentException, not
                // XMLException.
                throw new IllegalArgumentException(
                        WebRes
                                .getString(WebAdapterLocalKeys.MESSAGE_XPATH_NOT_SUPPORT_NODE_TYPE));
            }
        } catch (DOMException dome) {
            throw new XMLException(dome);
        }
        return node;
    }

    /**
     * Append the CharacterData object to each Node of a NodeList.
     * 
     * @param nodeList
     *            a NodeList object.
     * @param charData
     *            a CharacterData object that is appended to the Nodes.
     * @return a NodeList that contains the appended CharacterData objects.
     * @throws com.zenlatix.ds.common.fw.xml.XMLException
     *             an XMLException is thrown if failing appending character
     *             data.
     * @throws IllegalArgumentException
     *             is thrown if nodeList is null.
     */
    public static NodeList appendTextValue(NodeList nodeList,
            CharacterData charData) throws XMLException {
        if (nodeList == null) {
            throw new IllegalArgumentException(WebRes
                    .getString(WebAdapterLocalKeys.MESSAGE_XML_NODELIST_NULL));
        }
        List<CharacterData> list = new ArrayList<CharacterData>();
        // The same charData object is appended to every node. DOM appendChild first removes a node
        // from its current parent, so the object ends up only under the last node. The returned
        // list holds that one object once per input node. An empty nodeList appends nothing.
        for (int i = 0; i < nodeList.getLength(); i++) {
            list.add(appendTextValue(nodeList.item(i), charData));
        }
        CharacterData[] charDataArray = list.toArray(new CharacterData[0]);
        return new NodeListImpl(charDataArray);
    }

    /**
     * Append the CharacterData object to a Node.
     * 
     * @param node
     *            a Node object.
     * @param charData
     *            a CharacterData object that is appended to the Node.
     * @return the appended CharacterData object.
     * @throws com.zenlatix.ds.common.fw.xml.XMLException
     *             an XMLException is thrown if failing appending character
     *             data.
     * @throws IllegalArgumentException
     *             is thrown if node is null or charData is null.
     */
    public static CharacterData appendTextValue(Node node,
            CharacterData charData) throws XMLException {
        if (node == null) {
            throw new IllegalArgumentException(WebRes
                    .getString(WebAdapterLocalKeys.MESSAGE_XML_NODE_NULL));
        }
        if (charData == null) {
            throw new IllegalArgumentException(WebRes
                    .getString(WebAdapterLocalKeys.MESSAGE_XML_CHARDATA_NULL));
        }

        try {
            // If charData already has a parent, it is moved here.
            node.appendChild(charData);
        } catch (DOMException dome) {
            throw new XMLException(dome);
        }
        return charData;
    }

    /**
     * To obtain String of TextValue that Node has.
     * 
     * @param node
     *            the Node
     * @return TextValue that exists in the Node.
     * @throws IllegalArgumentException
     *             Throws
     *             {@link java.lang.IllegalArgumentException},if a
     *             Node is null.
     */
    public static String getTextValue(Node node) {
        if (node == null) {
            throw new IllegalArgumentException(WebRes
                    .getString(WebAdapterLocalKeys.MESSAGE_XML_NODE_NULL));
        }

        // A one-item list lets the type dispatch in the NodeList overload handle a single node.
        return getTextValue(new NodeListImpl(new Node[] { node }));
    }

    /**
     * To obtain String of TextValue that Node has. In this case,
     * ({@link org.w3c.dom.Attr}, {@link org.w3c.dom.Element}-value
     * corresponds to character data.(
     * {@link org.w3c.dom.CharacterData}interface)
     * 
     * @param nodeList
     *            a NodeList object.
     * @return TextValue that exists in the NodeList.
     * @throws IllegalArgumentException
     *             Throws
     *             {@link java.lang.IllegalArgumentException},if a
     *             NodeList is null.
     */
    public static String getTextValue(NodeList nodeList) {
        if (nodeList == null) {
            throw new IllegalArgumentException(WebRes
                    .getString(WebAdapterLocalKeys.MESSAGE_XML_NODELIST_NULL));
        }
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            // Attr is tested before CharacterData and Element. CharacterData covers text, CDATA
            // sections and comments. Other node types add nothing, and the values are concatenated
            // with no separator.
            if (Attr.class.isInstance(node)) {
                buf.append(getAttributeNodeValue((Attr) node));
            } else if (CharacterData.class.isInstance(node)) {
                buf.append(getTextNodeValue((CharacterData) node));
            } else if (Element.class.isInstance(node)) {
                buf.append(getElementNodeValue((Element) node));
            }
        }
        return buf.toString();
    }

    /**
     * Get text value in Attr
     * 
     * @param attr
     *            a Attr Object.
     * @return text value in the Attr.
     * @throws IllegalArgumentException
     *             is thrown if attr is null.
     */
    private static String getAttributeNodeValue(Attr attr) {
        if (attr == null)
            throw new IllegalArgumentException(WebRes
                    .getString(WebAdapterLocalKeys.MESSAGE_XML_ATTR_NULL));
        return attr.getValue();
    }

    /**
     * Get text values in CharacterData
     * 
     * @param charData
     *            a CharacterData object.
     * @return text values in the CharacterData.
     * @throws IllegalArgumentException
     *             is thrown if charData is null.
     */
    private static String getTextNodeValue(CharacterData charData) {
        if (charData == null) {
            throw new IllegalArgumentException(WebRes
                    .getString(WebAdapterLocalKeys.MESSAGE_XML_CHARDATA_NULL));
        }

        return charData.getData();
    }

    /**
     * Get text values in Element
     * 
     * @param element
     *            an Element object.
     * @return text values in the Element.
     * @throws IllegalArgumentException
     *             is thrown if element is null.
     */
    private static String getElementNodeValue(Element element) {
        if (element == null) {
            throw new IllegalArgumentException(WebRes
                    .getString(WebAdapterLocalKeys.MESSAGE_XML_ELEMENT_NULL));
        }

        // Only direct character-data children count; text inside child elements is skipped.
        // Example: children "a", an element holding "x", then a CDATA "c" give "ac".
        CharacterData[] chars = (CharacterData[]) toArray(getTextNode(element),
                new CharacterData[0]);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            buf.append(chars[i].getData());
        }

        return buf.toString();
    }

    /**
     * Get NodeList of the child nodes that are character data.
     * 
     * @param node
     *            a Node object.
     * @return a new NodeList holding the character data children of the Node.
     * @throws IllegalArgumentException
     *             Throws {@link java.lang.IllegalArgumentException},
     *             if a Node is <B>null</B>.
     */
    public static NodeList getTextNode(Node node) {
        if (node == null) {
            throw new IllegalArgumentException(WebRes
                    .getString(WebAdapterLocalKeys.MESSAGE_XML_NODE_NULL));
        }
        NodeList nodeList = node.getChildNodes();

        List<Node> list = new ArrayList<Node>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            // Comment nodes are CharacterData too, so their data is included.
            if (CharacterData.class.isInstance(nodeList.item(i))) {
                list.add(nodeList.item(i));
            }
        }
        CharacterData[] cdata = list.toArray(new CharacterData[0]);
        return new NodeListImpl(cdata);

    }

    /**
     * replace system ID of the XML document
     * 
     * @param xmlString
     *            String representing XML document.
     * @param systemId
     *            systemId String to replace.
     * @return XML string with the replaced system ID, or xmlString itself if
     *         it cannot be replaced.
     * @throws IllegalArgumentException
     *             if xmlString is null.
     */
    public static String replaceSystemId(String xmlString, String systemId) {
        if (xmlString == null) {
            throw new IllegalArgumentException(WebRes
                    .getString(WebAdapterLocalKeys.MESSAGE_DOCUMENT_NULL));
        }
        if (systemId == null) {
            // do not replace system ID.
            return xmlString;
        }
        final String DOCTYPE = "<!DOCTYPE";
        final String END_TAG = ">";
        final String PUBLIC = "PUBLIC";
        final String SYSTEM = "SYSTEM";
        StringBuilder buf = new StringBuilder();

        String docType = getDocType(xmlString);
        if (docType == null) {
            return xmlString;
        }
        // getDocType found the first "<!DOCTYPE", so this is the start of that same declaration.
        int index = xmlString.indexOf(docType);

        // create XML string without doctype.
        buf.append(xmlString.substring(0, index));

        // create new doctype.
        // Token[0] is should be "<!DOCTYPE".
        // Token[1] is doctype name.
        // Token[2] is PUBLIC or SYSTEM.
        // Token[3] is systemId.

        String name = getDocTypeName(xmlString);
        // A declaration without name, keyword and identifier, such as "<!DOCTYPE html>", is left
        // unchanged.
        if (name == null) {
            return xmlString;
        }
        // The declaration is rebuilt with single spaces and double quotes, and anything else in
        // the old one is dropped. Example: "<!DOCTYPE r PUBLIC 'p' 'a.dtd'>" with systemId "b.dtd"
        // becomes "<!DOCTYPE r PUBLIC "p" "b.dtd">".
        buf.append(DOCTYPE).append(" ");
        buf.append(name).append(" ");

        String publicId = getPublicId(docType);
        // Without a readable public identifier the result uses SYSTEM, even if the old declaration
        // said PUBLIC.
        if (publicId != null) {
            buf.append(PUBLIC).append(" \"").append(publicId).append("\" \"");
        } else {
            buf.append(SYSTEM).append(" \"");
        }
        buf.append(systemId).append("\"").append(">");

        buf.append(xmlString.substring(index + docType.length()));
        return buf.toString();
    }

    /**
     * extract DOCTYPE from XML string.
     * 
     * @param xmlString
     *            String representing XML document.
     * @return doctype or <code>null</code> if not exists.
     */
    public static String getDocType(String xmlString) {
        if (xmlString == null)
            return null;

        final String DOC_TYPE = "<!DOCTYPE";
        final String END_TAG = ">";

        int beginIndex = xmlString.indexOf(DOC_TYPE);
        if (beginIndex < 0) {
            // do not replace if there are no DOCTYPE declared.
            return null;
        }
        // The first '>' after "<!DOCTYPE" ends the declaration, including one inside an internal
        // subset.
        int endIndex = xmlString.indexOf(END_TAG, beginIndex);
        if (endIndex < 0) {
            // do not replace if there are no END_TAG.
            return null;
        }
        return xmlString.substring(beginIndex, endIndex + END_TAG.length());
    }

    /**
     * extract DOCTYPE name declared in document instance.
     * 
     * @param xmlString
     *            String representing XML document.
     * @return doctype name or <code>null</code> if not exists.
     */
    public static String getDocTypeName(String xmlString) {
        if (xmlString == null)
            return null;

        String docType = getDocType(xmlString);
        if (docType == null)
            return null;

        StringTokenizer tokens = new StringTokenizer(docType, " ");
        // Tokens are split on single spaces only, so tabs or line breaks change the count. At
        // least four are needed: "<!DOCTYPE", name, keyword, identifier. Example: "<!DOCTYPE root
        // SYSTEM "r.dtd">" gives "root".
        if (tokens.countTokens() < 4)
            return null;

        tokens.nextToken(); // ignore doctype declaration.
        return tokens.nextToken();
    }

    /**
     * extract public ID string from doctype. This method returns public ID in
     * form as follow.
     * 
     * <pre>
     * ID-string : ("-" | "+") "//" owner "//" textdescriprion "//" lang
     * </pre>
     * 
     * @param string
     *            doctype string
     * @return public ID string or null if not exists.
     */
    public static String getPublicId(String string) {
        if (string == null) {
            return null;
        }
        final String PUBLIC = "PUBLIC";
        // Spaces come back as tokens, so everything after the first exact "PUBLIC" token is copied
        // with its spacing intact.
        StringTokenizer tokens = new StringTokenizer(string, " ", true);
        StringBuilder buf = new StringBuilder();
        boolean flag = false;
        while (tokens.hasMoreTokens()) {
            if (flag) {
                // copy until end.
                buf.append(tokens.nextToken());
                continue;
            }
            if (PUBLIC.equals(tokens.nextToken()))
                flag = true;
        }
        if (buf.length() == 0)
            return null;

        final String QUOT = "\"";
        final String APOS = "'";

        // Double quotes are used as delimiters if any occur in the remainder; otherwise
        // apostrophes are used.
        String quot = QUOT;
        String tmp = buf.toString();
        int index = tmp.indexOf(quot);
        if (index < 0) {
            quot = APOS;
            index = tmp.indexOf(quot);
            if (index < 0) {
                // not found QUOT.
                return null;
            }
        }
        tokens = new StringTokenizer(tmp, quot);
        // StringTokenizer skips empty tokens, so exactly five pieces means both identifiers are
        // present and non-empty. Example: ' "p" "s">' splits into " ", "p", " ", "s", ">" and
        // returns "p". A public identifier with no system identifier gives three pieces and null.
        if (tokens.countTokens() == 5) {
            // remove begin end string(white space).
            tokens.nextToken();
            return tokens.nextToken();
        }
        return null;
    }

    /**
     * extract system ID string from a doctype string.
     * 
     * @param string
     *            doctype string
     * @return systemID string or null if not exists.
     */
    public static String getSystemId(String string) {
        if (string == null) {
            return null;
        }

        boolean isPublic = false;
        final String SYSTEM = "SYSTEM";
        final String PUBLIC = "PUBLIC";
        final String QUOT = "\"";
        final String APOS = "'";

        String quot = QUOT;

        // SYSTEM is matched as a plain substring anywhere in the string, and it is preferred over
        // PUBLIC.
        int index = string.indexOf(SYSTEM);
        if (index < 0) {
            index = string.indexOf(PUBLIC);
            if (index < 0) {
                return null;
            }
            isPublic = true;
        }
        String tmp = null;
        if (isPublic)
            tmp = string.substring(index + PUBLIC.length());
        else
            tmp = string.substring(index + SYSTEM.length());

        index = tmp.indexOf(quot);
        if (index < 0) {
            quot = APOS;
            index = tmp.indexOf(quot);
            if (index < 0) {
                return null;
            }
        }
        StringTokenizer tokens = new StringTokenizer(tmp, quot);

        if (isPublic) {
            // The system identifier is the fourth of five pieces: leading space, public
            // identifier, space, system identifier, closing '>'.
            if (tokens.countTokens() == 5) {
                String whitespaces = tokens.nextToken();
                tokens.nextToken();
                whitespaces = tokens.nextToken();
                return tokens.nextToken();
            } else {
                return null;
            }
        } else {
            // Three pieces: leading space, identifier, closing '>'. Example: "<!DOCTYPE r SYSTEM
            // "r.dtd">" gives "r.dtd".
            if (tokens.countTokens() == 3) {
                // remove begin end string(white space).
                tokens.nextToken();
                return tokens.nextToken();
            }
            return null;
        }
    }

    /**
     * Converts a nodeList to an Node array.
     * 
     * @param nodeList
     *            a NodeList object to be converted
     * @param a
     *            an Object array to store converted Node.
     * @return an Object array that includes the Nodes of a NodeList.
     * @throws IllegalArgumentException
     *             Thrown's if a is null or nodeList is null.
     */
    public static Object[] toArray(NodeList nodeList, Object[] a) {
        if (nodeList == null)
            throw new IllegalArgumentException("nodeList is null.");
        if (a == null)
            throw new IllegalArgumentException("a is null.");

        int size = nodeList.getLength();
        // This works like Collection.toArray(T[]). An array that is too small is replaced by a new
        // one of the same component type, sized to the list. A large enough array is filled in
        // place, and slots past size are left untouched.
        if (a.length < size)
            a = (Object[]) Array.newInstance(a.getClass().getComponentType(),
                    size);

        try {
            for (int i = 0; i < size; i++) {
                // A node that is not assignable to the array's component type makes this store
                // throw ArrayStoreException.
                a[i] = nodeList.item(i);
            }
        } catch (ClassCastException e) {
            throw new ArrayStoreException(e.getMessage());
        }

        return a;

    }

}
