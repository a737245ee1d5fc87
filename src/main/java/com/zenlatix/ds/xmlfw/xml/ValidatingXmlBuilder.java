/*
 * Wraps another XmlBuilder and passes each SAX event on to it. Depending on a flag, it either
 * rejects bad names, attribute values and character content with typed exceptions, or cuts invalid
 * characters out of them before forwarding. Which checks run is fixed at construction from an
 * XmlBuilderConfiguration plus the cutting flag. When structure checking is on, a stack of open
 * element qNames and a root-found flag enforce one well-nested root; startElement, endElement,
 * characters and endDocument all share them. Lexical, DTD, entity and prefix-mapping events pass
 * through unchanged apart from debug logging, and getResult works only after endDocument has
 * succeeded.
 */
package com.zenlatix.ds.xmlfw.xml;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.xml.InvalidXMLAttributeValueException;
import com.zenlatix.ds.common.xmlfw.xml.InvalidXMLContentException;
import com.zenlatix.ds.common.xmlfw.xml.InvalidXMLNameException;
import com.zenlatix.ds.common.xmlfw.xml.InvalidXMLStructureException;
import com.zenlatix.ds.common.xmlfw.xml.RootElementNotFoundException;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlDataUtil;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * このクラスは<code>XmlBuilder</code>インターフェースのバリデーション機能を提供する実装です。
 * このクラスは他の<code>XmlBuilder</code>インターフェースの実装をデコレートし、
 * 構成に応じてXMLの名前、内容、属性値および構造の構文チェックを行います。
 * 不正文字をカットするオプションが指定された場合は、構文チェックの代わりに
 * 不正な構文となる文字列を取り除いてから<code>XmlBuilder</code>に渡します。
 *
 * @see XmlBuilder
 */
public final class ValidatingXmlBuilder extends AbstractXmlBuilder {
    /**
     * Read once when the class loads, so turning debug logging on or off later does not change
     * what this class logs.
     */
    private static final boolean DEBUG = Res.xmlfw().isDebugEnabled();

    /**
     * Every event is forwarded here after checking or cleansing. getResult consults the
     * validating builder's own getEndDocumentCalled flag, not this builder's.
     */
    private final XmlBuilder builder;

    /**
     * When true, cutting replaces the name, attribute and content checks entirely; only the
     * structure check still runs in that mode.
     */
    private final boolean ignoreInvalidChar;
    /**
     * These five flags are copied from the configuration once, in the constructor, so later
     * changes to the configuration object do not affect an existing instance.
     */
    private final boolean validateElementName;
    private final boolean validateAttributeName;
    private final boolean validateElementContent;
    private final boolean validateAttributeValue;
    private final boolean validateStructure;

    /**
     * ルート要素が見つかったかどうか
     */
    private boolean rootElementFound = false;

    /**
     * 開き要素名をスタックする用
     */
    private Stack openingElementNameStack = new Stack();

    /**
     * デフォルト設定の<code>XmlBuilder</code>でインスタンスを構築します。
     * @param builder XMLを構築する<code>XMLBuilder</code>のインスタンス
     */
    public ValidatingXmlBuilder(XmlBuilder builder) {
        // Uses a default XmlBuilderConfiguration with cutting off, so which checks run depends on
        // that class's defaults.
        this(builder, new XmlBuilderConfiguration(), false);
    }
    
    /**
     * <code>XmlBuilderConfiguration</code>構築されたBuilderを利用して、
     * デフォルト設定の<code>XmlBuilder</code>でインスタンスを構築します。
     * @param builder XMLを構築する<code>XMLBuilder</code>のインスタンス
     * @param ignoreInvalidChar 不正文字をカットするオプション
     */
    public ValidatingXmlBuilder(XmlBuilder builder, boolean ignoreInvalidChar) {
        this(builder, new XmlBuilderConfiguration(), ignoreInvalidChar);
    }

    /**
     * 指定した<code>XmlBuilderConfiguration</code>構築されたBuilderを利用して、
     * <code>XmlBuilder</code>のインスタンスを構築します。
     * @param builder XMLを構築するBuilderのインスタンス
     * @param conf 構文チェック内容の構成を持つ<code>XmlBuilderConfiguration</code>
     * @param ignoreInvalidChar 不正文字をカットするオプション
     */
    public ValidatingXmlBuilder(XmlBuilder builder
            , XmlBuilderConfiguration conf, boolean ignoreInvalidChar) {
        // Both arguments are checked before any field is assigned, so a null builder or
        // configuration fails construction outright.
        Assert.notNull(builder, "XmlBuilder");
        Assert.notNull(conf, "XmlBuilderConfiguration");

        this.builder = builder;

        this.ignoreInvalidChar    = ignoreInvalidChar;
        this.validateElementName   = conf.isValidateElementName();
        this.validateAttributeName = conf.isValidateAttributeName();
        this.validateElementContent = conf.isValidateElementContent();
        this.validateAttributeValue = conf.isValidateAttributeValue();
        this.validateStructure      = conf.isValidateStructure();

        // Logs the effective option values once per instance; the structure flag is not among
        // those logged.
        if (DEBUG) {
            // 不正文字パージのオプションの状態
            Res.xmlfw().debug(Messages.getString(
                            "builder.sax.init.ignoreinvalidchars"
                            , Boolean.toString(ignoreInvalidChar)));
            // 要素名の構文チェックのオプションの状態
            Res.xmlfw().debug(Messages.getString(
                    "builder.sax.init.validate.elementname"
                    , Boolean.toString(this.validateElementName)));

            // 要素内容の構文チェックのオプションの状態
            Res.xmlfw().debug(Messages.getString(
                    "builder.sax.init.validate.elementcontent"
                    , Boolean.toString(this.validateElementContent)));

            // 属性名の構文チェックのオプションの状態
            Res.xmlfw().debug(Messages.getString(
                            "builder.sax.init.validate.attributename"
                            , Boolean.toString(this.validateAttributeName)));

            // 属性値の構文チェックのオプションの状態
            Res.xmlfw().debug(Messages.getString(
                            "builder.sax.init.validate.attributevalue"
                            , Boolean.toString(this.validateAttributeValue)));
        }
    }

    /**
     * Uses this builder's endDocument flag, not the wrapped one's. A result requested before that
     * call completes successfully fails with structure error 4.
     */
    public Object getResult() {
        if (!getEndDocumentCalled()) {
            // endDocumentが呼ばれていない
            throw new InvalidXMLStructureException(4);
        }
        return builder.getResult();
    }

    /**
     * ドキュメントの開始を委譲先のBuilderに通知します。
     */
    public void startDocument()
    throws SAXException {
        if (DEBUG) {
            Res.xmlfw().debug(Messages.getString(
                    "builder.startdocument"));
        }
        this.builder.startDocument();
    }

    /**
     * The wrapped builder receives endDocument before the root check. With structure checking on
     * and no element ever started, it has already finished when RootElementNotFoundException is
     * thrown. The end flag is set last, only on success, so after that failure getResult keeps
     * throwing code 4.
     */
    public void endDocument()
    throws SAXException {
        if (DEBUG) {
            Res.xmlfw().debug(Messages.getString(
                    "builder.enddocument"));
        }

        this.builder.endDocument();
        if (this.validateStructure
                && !this.rootElementFound) {
            throw new RootElementNotFoundException();
        }
        setEndDocumentCalled(true);
    }

    /**
     * With structure checking on, a start element that arrives after the root has been seen while
     * the stack is empty is a second top-level element and throws code 1. For example, in
     * <a/><b/>, the end of a empties the stack, so <b> throws. In check mode the original
     * Attributes object is forwarded; in cut mode a rebuilt list replaces it.
     */
    public void startElement(String namespaceURI
            , String localName
            , String qName
            , Attributes atts)
    throws SAXException {
        if (DEBUG) {
            Res.xmlfw().debug(Messages.getString(
                            "builder.startelement", qName));
        }

        // 構文チェック(ルート要素が複数ある)
        if (this.validateStructure
                && this.rootElementFound
                    && this.openingElementNameStack.size() == 0) {
            throw new InvalidXMLStructureException(1);
        }

        if (!this.ignoreInvalidChar) {
            if (this.validateAttributeName
                    || this.validateAttributeValue) {
                // 属性名・属性値をチェックする。
                if (atts != null) {
                    // Each attribute is checked by its qualified name; each helper also skips work
                    // when its own flag is off, so an attribute passes if only the other flag is
                    // set.
                    int length = atts.getLength();
                    for (int i = 0; i < length; i++) {
                        String attrLocalName = atts.getLocalName(i);
                        String attrQName     = atts.getQName(i);
                        String attrValue     = atts.getValue(i);

                        checkAttributeName(attrQName);
                        checkAttributeValue(attrValue);
                    }
                }
            }
        } else {
            // The rebuilt list leaves out attributes that XmlDataUtil reports as namespace
            // declarations and retypes every kept one as CDATA, so the original attribute types
            // are lost.
            AttributesImpl attsImpl = new AttributesImpl();
            if (atts != null) {
                int length = atts.getLength();
                for (int i = 0; i < length; i++) {
                    String attrNamespaceURI = atts.getURI(i);
                    String attrLocalName = atts.getLocalName(i);
                    String attrQName     = atts.getQName(i);
                    String attrValue     = atts.getValue(i);

                    if (!XmlDataUtil.isNamespaceDeclarationAttribute(attrQName)) {
                        // 名前空間宣言属性は無視する。
                        addAttribute(attsImpl, attrNamespaceURI, attrLocalName, attrQName, attrValue);
                    }
                }
            }
            // Reassigning the parameter makes the rest of the method, including the delegation
            // call, use the rebuilt list.
            atts = attsImpl;
        }

        // An empty localName, which SAX supplies when namespace processing is off, is passed on as
        // empty; null or non-empty values go through cleanseName.
        if (this.ignoreInvalidChar) {
            // 変数でローカル名を不正な文字をカットするか判断
            if (localName == null
                    || !localName.equals("")) {
                // 空でない場合は不正な文字をカットする。
                localName = XmlDataUtil.cleanseName(localName);
            }
            qName = XmlDataUtil.cleanseName(qName);
        } else {
            checkElementName(qName);
        }

        this.builder.startElement(namespaceURI, localName, qName, atts);

        // 構造チェック用のスタックへの追加は、builder.startElementが成功した場合のみ行う。
        if (this.validateStructure) {
            // The pushed name is the qName after cutting or checking, the same form that
            // endElement compares against after its own cutting.
            this.openingElementNameStack.push(qName);
            if (!this.rootElementFound) {
                this.rootElementFound = true;
            }
        }
    }

    /**
     * Applies the same empty-localName rule as startElement to attribute names, and cuts the value
     * with the attribute-value routine rather than the content routine used for text.
     */
    private void addAttribute(AttributesImpl attsImpl
            , String namespaceURI, String localName, String qName, String value) {
        if (DEBUG) {
            Res.xmlfw().debug(Messages.getString("builder.setattribute", qName, value));
        }

        if (this.ignoreInvalidChar) {
            // 変数でローカル名を不正な文字をカットするか判断
            if (localName == null
                    || !localName.equals("")) {
                // 空でない場合は不正な文字をカットする。
                localName = XmlDataUtil.cleanseName(localName);
            }

            qName = XmlDataUtil.cleanseName(qName);
            value = XmlDataUtil.cleanseAttributeValue(value);
        } else {
            checkAttributeName(qName);
            checkAttributeValue(value);
        }

        attsImpl.addAttribute(namespaceURI, localName, qName, "CDATA", value);
    }

    /**
     * Name handling runs before the structure check, so a cut end name is compared with the cut
     * start name. For example, start "a" with end "b" pops "a" and throws code 0 with "a" as its
     * argument, while an end tag on an empty stack throws code 3. Because the check comes before
     * delegation, the wrapped builder never sees an unmatched end tag.
     */
    public void endElement(String namespaceURI
            , String localName
            , String qName)
    throws SAXException {
        if (DEBUG) {
            Res.xmlfw().debug(Messages.getString(
                            "builder.endelement", qName));
        }

        if (this.ignoreInvalidChar) {
            // 変数でローカル名を不正な文字をカットするか判断
            if (localName == null
                    || !localName.equals("")) {
                // 空でない場合は不正な文字をカットする。
                localName = XmlDataUtil.cleanseName(localName);
            }

            qName = XmlDataUtil.cleanseName(qName);
        } else {
            this.checkElementName(qName);
        }

        // 構文チェック
        if (this.validateStructure) {
            if (this.openingElementNameStack.size() == 0) {
                // 対応する開始要素がない
                throw new InvalidXMLStructureException(3);
            }

            // 開始要素取得
            String openingElementName = (String) this.openingElementNameStack.pop();
            if (!qName.equals(openingElementName)) {
                // 開始要素と閉じ要素が一致しない
                throw new InvalidXMLStructureException(0,
                    new String[]{openingElementName});
            }
        }

        this.builder.endElement(namespaceURI, localName, qName);
    }

    /**
     * Zero-length chunks are dropped before any check or logging side effect reaches the wrapped
     * builder. Text before the first start element throws code 2. Since rootElementFound never
     * resets, text after the root closes is not rejected here.
     */
    public void characters(char[] ch, int start, int length)
    throws SAXException {
        if (DEBUG) {
            Res.xmlfw().debug(Messages.getString(
                            "builder.characters", new String(ch, start, length)));
        }
        if (length == 0) return;

        // 構文チェック
        if (this.validateStructure
                && !this.rootElementFound) {
            // ルート要素がない
            throw new InvalidXMLStructureException(2);
        }

        if (this.ignoreInvalidChar) {
            // 文字列変換(不正文字カット)
            String value = XmlDataUtil.cleanseContent(ch, start, length);
            char[] characters = value.toCharArray();

            this.builder.characters(characters, 0, characters.length);
        } else {
            this.checkElementContent(ch, start, length);
            this.builder.characters(ch, start, length);
        }
    }

    /**
     * Prefix mappings are forwarded even in cut mode, where the matching namespace declaration
     * attributes were removed from the attributes given to startElement.
     */
    public void startPrefixMapping(String prefix, String uri)
    throws SAXException {
        if (DEBUG) {
            Res.xmlfw().debug(Messages.getString(
                            "builder.startprefixmapping", prefix, uri));
        }

        this.builder.startPrefixMapping(prefix, uri);
    }

    public void endPrefixMapping(String prefix)
    throws SAXException {
        if (DEBUG) {
            Res.xmlfw().debug(Messages.getString(
                            "builder.endprefixmapping", prefix));
        }

        this.builder.endPrefixMapping(prefix);
    }

    /**
     * Unlike characters, whitespace is forwarded with no cutting, content check or structure test;
     * only empty chunks are dropped.
     */
    public void ignorableWhitespace(char[] ch, int start, int length)
    throws SAXException {
        if (DEBUG) {
            Res.xmlfw().debug(Messages.getString(
                        "builder.ignorablewhitespace", new String(ch, start, length)));
        }

        if (length == 0) return;

        this.builder.ignorableWhitespace(ch, start, length);
    }

    /**
     * Target and data pass through with no name or content check in either mode.
     */
    public void processingInstruction(String target, String data)
    throws SAXException {
        if (DEBUG) {
            Res.xmlfw().debug(Messages.getString(
                    "builder.processinginstruction", target, data));
        }

        this.builder.processingInstruction(target, data);
    }

    /**
     * Forwarded without logging, as are skippedEntity and the entity, notation and unparsed-entity
     * events below.
     */
    public void setDocumentLocator(Locator locator) {
        this.builder.setDocumentLocator(locator);
    }

    public void skippedEntity(String name)
    throws SAXException {
        this.builder.skippedEntity(name);
    }

    /**
     * Comment text is neither checked nor cut, even when invalid-character cutting is on.
     */
    public void comment(char[] ch, int start, int length)
    throws SAXException {
        if (DEBUG) {
            Res.xmlfw().debug(Messages.getString("builder.comment", new String(ch, start, length)));
        }

        this.builder.comment(ch, start, length);
    }

    public void startCDATA()
    throws SAXException {
        if (DEBUG) {
            Res.xmlfw().debug(Messages.getString("builder.startcdata"));
        }

        this.builder.startCDATA();
    }

    public void endCDATA()
    throws SAXException {
        if (DEBUG) {
            Res.xmlfw().debug(Messages.getString("builder.endcdata"));
        }

        this.builder.endCDATA();
    }

    /**
     * The DTD name and identifiers are forwarded unchanged; no name validation applies to them.
     */
    public void startDTD(String name, String publicId, String systemId)
    throws SAXException {
        if (DEBUG) {
            Res.xmlfw().debug(Messages.getString("builder.startdtd"));
        }

        this.builder.startDTD(name, publicId, systemId);
    }

    public void endDTD()
    throws SAXException {
        if (DEBUG) {
            Res.xmlfw().debug(Messages.getString("builder.enddtd"));
        }

        this.builder.endDTD();
    }

    public void startEntity(String name)
    throws SAXException {
        this.builder.startEntity(name);
    }

    public void endEntity(String name)
    throws SAXException {
        this.builder.endEntity(name);
    }

    public void notationDecl(String name, String publicId, String systemId)
    throws SAXException {
        this.builder.notationDecl(name, publicId, systemId);
    }

    public void unparsedEntityDecl(String name
            , String publicId, String systemId, String notationName)
    throws SAXException {
        this.builder.unparsedEntityDecl(name, publicId, systemId, notationName);
    }

    /**
     * Each check helper runs its XmlDataUtil validation only when its own configuration flag is
     * set, and lets the typed exception escape through the SAX method that called it.
     */
    private void checkElementName(String name)
    throws InvalidXMLNameException {
        if (this.validateElementName) {
            XmlDataUtil.validateName(name);
        }
    }

    private void checkAttributeName(String name)
    throws InvalidXMLNameException {
        if (this.validateAttributeName) {
            XmlDataUtil.validateName(name);
        }
    }

    private void checkElementContent(char[] ch, int start, int length)
    throws InvalidXMLContentException {
        if (this.validateElementContent) {
            XmlDataUtil.validateContent(ch, start, length);
        }
    }

    private void checkAttributeValue(String value)
    throws InvalidXMLAttributeValueException {
        if (this.validateAttributeValue) {
            XmlDataUtil.validateAttributeValue(value);
        }
    }
}
