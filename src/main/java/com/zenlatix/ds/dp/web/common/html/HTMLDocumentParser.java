/*
 * Turns an XhtmlDocument into a sorted map of WizardViewerDataModel entries, one per non-blank
 * text run in the page, keyed by that run's start offset. getDataModels creates the TreeMap on
 * first call and runs parse. parse first calls setUp, which parses the XHTML form into a DOM and
 * collects its text nodes; it then reads the raw HTML into a Swing HTMLDocument and walks its
 * elements. Each text run found by the walk gets its offsets, any enclosing link target and the
 * XPath of the first DOM text node whose normalized text equals it. setUp fills document,
 * characterData and needAddDefaultNS, and getXPath reads them, so setUp must finish before the
 * walk.
 */
package com.zenlatix.ds.dp.web.common.html;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.StringUtil;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.dp.web.common.WebLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;
import com.zenlatix.ds.dp.web.common.wizard.InfWizardData;
import com.zenlatix.ds.dp.web.common.wizard.WizardViewerDataModel;
import com.zenlatix.ds.dp.web.common.xml.WebAdapterXMLUtil;
import com.zenlatix.ds.dp.web.common.xml.WebAdapterXPathUtil;

import java.awt.Point;
import java.io.StringReader;
import java.net.ConnectException;
import java.util.Collections;
import java.util.EmptyStackException;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.ElementIterator;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Contains whole HTML document information.
 *
 * @see XhtmlDocument
 */
public class HTMLDocumentParser {
    
    /**
     * line separator
     */
    static final String CARRIAGE_RETURN = System.getProperty("line.separator");
    
    // XhtmlDocument.
    private final XhtmlDocument xhtmlDocument;

    // DataModels.
    private SortedMap dataModels;
    
    // text values. NodeList contains text values in xhtml document CDATA
    private CharacterData[] characterData;
    
    // parsed document.
    private Document document;

    // need add default xmlns attribute name space
    private boolean needAddDefaultNS;

    /**
     * Construct the instance from XhtmlDocument.
     *
     * @param xhtmlDocument XhtmlDocument
     * @exception NullPointerException if xhtmlDocument is null.
     */
    public HTMLDocumentParser(XhtmlDocument xhtmlDocument) {
        Assert.notNull(xhtmlDocument, "xhtmlDocument");
        this.xhtmlDocument = xhtmlDocument;
    }

    /**
     * Get DataModels.
     *
     * @return Unmodified SortedMap which contains DataModels.
     * @exception Exception when uncaught exception occurs.
     */
    public synchronized SortedMap getDataModels() throws Exception {
        // Synchronized lazy setup: createContainer must run before parse, because parse and
        // setDataModel call checkContainer, which throws if the map is missing.
        if (dataModels == null) {
            createContainer();
            parse();
        }
        // Callers get a read-only view over the internal map.
        return Collections.unmodifiableSortedMap(dataModels);
    }
    
    /*
     * Set up. 
     */
    private void setUp() throws Exception {
        String xhtmlStr = xhtmlDocument.getXhtmlDocument();
        try {
            document = XMLUtil.parseString(xhtmlStr, true);
            Element root = document.getDocumentElement();
            String uri = root.getNamespaceURI();
            String prefix = root.getPrefix();
            // True when the root element has a namespace URI but no prefix, as with a root written
            // as <html xmlns=...>; getXPath then adds a default namespace prefix to each XPath so
            // it can address the unprefixed elements.
            needAddDefaultNS = (uri != null && prefix == null);
            setUpTextValue();
        } catch (XMLException xmle) {
            // Only a ConnectException cause is turned into HTMLReadFailException with a localized
            // message; any other XML error propagates unchanged.
            Throwable rootCause = xmle.getCause();
            if (rootCause instanceof ConnectException) {
                ConnectException ce = (ConnectException)rootCause;
                String err = WebRes.getString(
                        WebLocalKeys.MESSAGE_CAN_NOT_CONNECT_W3C);
                throw new HTMLReadFailException(err, ce);
            } else {
                throw xmle;
            }
        }
    }
    
    /*
     * Set up Text values
     */
    private void setUpTextValue() throws Exception {
        Assert.notNull(document, "Document");
        // Selects every text node in document order; that order decides which node getXPath
        // returns when several have the same text.
        String xpathString = "//text()";
        
        NodeList nodeList 
            = WebAdapterXPathUtil.selectNodeList(document, xpathString);
        
        characterData 
            = (CharacterData[])WebAdapterXMLUtil.toArray(nodeList, 
                                                         new CharacterData[0]);
    }

    /*
     * Parse html string to DataModels.
     */
    private void parse() throws Exception {
        // Throws IllegalStateException unless createContainer has already run.
        checkContainer();
        
        setUp();

        HTMLEditorKit kit = new HTMLEditorKit();
        HTMLDocument htmlDoc = (HTMLDocument)kit.createDefaultDocument();

        // Ignoring the charset directive keeps a charset declaration inside the page from
        // interrupting the read, since the input is already a decoded String.
        htmlDoc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
        htmlDoc.putProperty("i18n", Boolean.TRUE);
        
        String htmlString = xhtmlDocument.getHtmlDocument();
        try {
            // The Swing reader can fail with unchecked exceptions; EmptyStackException maps to the
            // HTML-unreadable message and StringIndexOutOfBoundsException to the CSS-unreadable
            // message, both with the page URL and the original as cause.
            kit.read(new StringReader(htmlString), htmlDoc, 0);
        } catch (EmptyStackException ese) {
            throw new HTMLReadFailException(WebRes.getString(
                WebLocalKeys.MESSAGE_HTML_CAN_NOT_READ, 
                new String[]{xhtmlDocument.getURL().toString()}), ese);
        } catch (StringIndexOutOfBoundsException soute) {
            throw new HTMLReadFailException(WebRes.getString(
                WebLocalKeys.MESSAGE_CSS_CAN_NOT_READ, 
                new String[]{xhtmlDocument.getURL().toString()}), soute);
        }

                      
        ElementIterator iterator = new ElementIterator(htmlDoc);
        
        // ElementIterator returns null once the element tree is exhausted; getDataModel returns
        // null for elements that carry no usable text, and those are skipped.
        while (true) {
            if (iterator.next() == null) {
                break;
            } else {
                javax.swing.text.Element element = iterator.current();
                InfWizardData dataModel = getDataModel(htmlDoc, element);
                if (dataModel != null) {
                    setDataModel(dataModel);
                }
            }
        }
    }

    /*
     * Get InfWizardData from HTMLDocument and Element.
     */
    private InfWizardData getDataModel(HTMLDocument doc, 
                                       javax.swing.text.Element element) throws 
                                                           BadLocationException, 
                                                           XMLException {
        InfWizardData dataModel = null;
        String name = element.getName();

        // Only elements named "content", which hold text runs, are considered. The Point is a pair
        // of offsets, not a screen position: x is the start offset and y the end offset, e.g. a
        // run from 10 to 15 gives Point(10, 15) and a 5-character text.
        if ("content".equals(name)) {
            Point point = new Point(element.getStartOffset(), 
                                    element.getEndOffset());
            String text = doc.getText(element.getStartOffset(),
                                      element.getEndOffset() - 
                                        element.getStartOffset());

            // isValidString rejects only null and the exact strings "\n", "" and " "; text such as
            // two spaces still passes.
            if (HTMLDocumentParserUtil.isValidString(text)) {
                String href = getHyperReference(element);
                // May be null when no DOM text node matches the run's text.
                String xpath = getXPath(text);
                dataModel = new WizardViewerDataModel(xhtmlDocument.getURL(), 
                                                      point, 
                                                      text, 
                                                      xpath, 
                                                      href);
            }
        }

        return dataModel;
    }

    /*
     * Set new InfWizardData.
     */
    private void setDataModel(InfWizardData dataModel) {
        checkContainer();
        if (dataModel == null) {
            throw new IllegalArgumentException(
                    WebRes.getString(WebLocalKeys.MESSAGE_DATAMODEL_NULL));
        }
        Point point = dataModel.getTxtPoint();
        // The start offset is the key, so the TreeMap keeps entries in document order; a second
        // model with the same start offset would replace the first.
        Integer key = new Integer((int) point.getX());
        dataModels.put(key, dataModel);
    }
    
    /*
     * Get hyper text reference.
     */
    private String getHyperReference(javax.swing.text.Element element) {
        if (element == null) {
            return null;
        }
        AttributeSet attrSet = element.getAttributes();
        if (attrSet != null) {
            // Swing stores an enclosing <a> tag's attributes under the HTML.Tag.A key as a nested
            // AttributeSet; a run outside any link has none, and null is returned.
            Object obj = attrSet.getAttribute(HTML.Tag.A);
            if (obj != null && obj instanceof AttributeSet) {
                AttributeSet ancor = (AttributeSet)obj;
                Object obj2 = ancor.getAttribute(HTML.Attribute.HREF);
                if (obj2 instanceof String) {
                    return (String)obj2;
                }
            }
        }
        return null;
    }

    /*
     * Get XPath from text.
     */
    private String getXPath(String text) throws XMLException {
        Assert.notNull(characterData, "CharacterData");
        
        if (text == null) {
            return null;
        }
        
        // Linear scan where the first match wins: two links both reading "Next" both get the XPath
        // of the first matching text node.
        for (int i = 0; i < characterData.length; i++) {
            CharacterData charData = characterData[i];
            
            if (characterMatch(charData.getData(), text)) {
                String xpath = WebAdapterXPathUtil.getXPath(charData);

                if (needAddDefaultNS) {
                    xpath = WebAdapterXPathUtil.addDefaultNamespacePrefix(xpath);
                }
                return xpath;
            }
        }

        return null;
    }

    /*
     * Create element container.
     */
    private void createContainer() {
        dataModels = new TreeMap();
    }

    /*
     * check container exists.
     */
    private void checkContainer() {
        if (dataModels == null) {
            throw new IllegalStateException(
                    WebRes.getString(WebLocalKeys.MESSAGE_DATAMODEL_CONTAINER_NULL));
        }
    }

    /*
     * Match character data.
     */
    private static boolean characterMatch(String base, String target) {
        // Both sides are normalized before comparing. In base, newlines are removed, the character
        // 0xa0 becomes a space and the result is trimmed. In target, only 0xa0 is replaced before
        // trimming. For example, base "\n  Hello\n" becomes "Hello" and equals target "Hello\n"
        // after its trim.
        if (base == null) {
            throw new IllegalArgumentException("base can not be null.");
        }
        if (target == null) {
            throw new IllegalArgumentException("target can not be null.");
        }
        String newBaseStr = StringUtil.replaceAll(base, "\n", "").trim();
        newBaseStr = StringUtil.replaceAll(newBaseStr, 
                                           String.valueOf((char)0xa0), " ");
        newBaseStr = newBaseStr.trim();
        
        String newTargetStr = StringUtil.replaceAll(target, 
                                            String.valueOf((char)0xa0), " ");
        newTargetStr = newTargetStr.trim();
        return newBaseStr.equals(newTargetStr);
    }
}
