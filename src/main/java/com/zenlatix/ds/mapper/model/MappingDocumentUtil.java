/*
 * Edits mapping XML documents through the DOM, and reads and writes the properties model of a
 * variable-processing component. getModelProperties and setModelProperties turn the component's
 * model string into Properties and back, and getMapping builds a Mapping from two of those
 * properties. The remove methods turn a logic element's link inputs into null placeholders. A
 * detached real input then replaces the first ref with its id, or otherwise goes into a layer. The
 * query methods find logic elements that use a custom logic definition id, either by XPath over a
 * parsed DOM or by a SAX scan that stops at the first match.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.fw.xml.XPathUtil;
import com.zenlatix.ds.common.xmlfw.xml.EndOfProcessingException;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerAdapter;
import com.zenlatix.ds.script.model.VariableProcessingComponent;
import com.zenlatix.ds.xmlfw.xml.SaxXmlParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * MappingDocument のユーティリティクラスである。
 *
 */
public class MappingDocumentUtil {
    /** カスタムロジック定義ＩＤを保持する field 要素の name 属性値 */
    static final String DEFINITION_ID = "definitionId";
    
    /**
     * 変数複写のモデルからマッピング情報内の Properties インスタンスを取得する。 
     * @param component 変数複写モデル
     * @return Properties インスタンス
     * @throws IOException プロパティのロード時に例外が発生した場合
     */
    public static Properties getModelProperties(VariableProcessingComponent component) throws IOException {
        Properties prop = new Properties();
        String model = component.getModel();        
        // Properties.load(InputStream) reads the bytes as ISO 8859-1 with backslash escapes, which
        // is the form setModelProperties writes through store.
        try(ByteArrayInputStream is = new ByteArrayInputStream(model.getBytes());) {
            prop.load(is);
        }
        return prop;
    }

    /**
     * 変数複写のモデルにセットする。
     * @param component 変数複写のモデル
     * @param prop セットするプロパティ
     * @throws IOException 例外発生時
     */
    public static void setModelProperties(
            VariableProcessingComponent component, Properties prop)
            throws IOException{
        String model = null;
        try(ByteArrayOutputStream os = new ByteArrayOutputStream()) {
            // store writes a comment line from the empty text, then a timestamp comment, then one
            // escaped key=value line per entry, in no fixed order.
            prop.store(os, "");
            model = new String(os.toByteArray());
        }
        component.setModel(model);
    }

    /**
     * 渡された要素をＸＭＬドキュメントから削除する。
     * リンクも削除した上で {@code null} ノードとして削除する。
     * @param element 削除するノード
     * @return 削除したノードのＩＤを返す
     */
    public static String removeNodeInFile(final Element element) {
        // The element must have an Element parent; if it were the document element, the parent
        // would be the Document and this cast would throw ClassCastException.
        Element logicsElement = (Element) element.getParentNode();

        String id = element.getAttribute("id");
        Element linksElem = XMLUtil.getChildElementByTagName(element, "links");
        if (linksElem != null) {
            // Each link input is detached first, so a real node held there moves to its first ref
            // or to a layer instead of being deleted with the element.
            Element[] links = getChildren(linksElem);
            for (int i = 0; i < links.length; i++) {
                changeInputToNullInFile(links[i]);
            }
        }
        // The element is dropped outright: no null placeholder takes its place, and ref elements
        // naming its id are left as they are.
        logicsElement.removeChild(element);
        
        return id;
    }

    /**
     * 渡された要素を削除する。 
     * リンクは {@code null} ノードとして保存する。
     * 参照は {@code null} ノードとして保存する。
     * @param element 削除する要素
     * @throws XMLException XPath 評価エラーが発生した場合
     */
    public static void removeLogicInFile(final Element element) throws XMLException {
        // The id is read before toNullElement takes the element out of the tree, because the ref
        // search below needs it.
        String id = element.getAttribute("id");
        Element linksElem = XMLUtil.getChildElementByTagName(element, "links");
        if (linksElem != null) {
            Element[] links = getChildren(linksElem);
            for (int i = 0; i < links.length; i++) {
                changeInputToNullInFile(links[i]);
            }
        }
        // change content to null
        toNullElement(element);
        
        // change refs to null
        NodeList refs = XPathUtil.selectNodeList(element.getOwnerDocument(), "//ref[@id='" + id + "']");
        for(int i=0; i<refs.getLength(); i++) {
            Element oldElement = (Element)refs.item(i);
            toNullElement(oldElement);
        }
    }
    
    /**
     * Replaces oldElement in place: the null is appended at the end of the parent, insertBefore
     * moves it in front of oldElement, and then oldElement is removed.
     */
    private static void toNullElement(Element oldElement) {
        Element parent = (Element) oldElement.getParentNode();
        Element newElement = XMLUtil.appendNewElement(parent, "null");
        parent.insertBefore(newElement, oldElement);
        parent.removeChild(oldElement);
    }

    /**
     * リンク要素の入力要素に {@code ref} 要素か {@code null}
     * 要素を保存する。 入力要素が {@code ref} 要素か {@code null} 要素で
     * 無い場合はポート要素にて入力要素の複写を保存する。そして入力要素の複写を最初の
     * 出現位置に {@code ref} 要素として保存する。
     * @param inputElement リンク要素の入力要素
     * @return 保存した {@code null} 要素
     */
    public static Element changeInputToNullInFile(final Element inputElement) {
        Element links = (Element) inputElement.getParentNode();
        String name = inputElement.getTagName();
        // Placeholders are returned unchanged, so a caller such as removeInputHandlerFromFile can
        // remove whatever comes back without a special case.
        if (name.equals("ref") || name.equals("null")) { return inputElement; }
        // The same append-then-insertBefore pattern puts the null exactly where the input was, so
        // the input's index in links stays filled.
        Element n = XMLUtil.appendNewElement(links, "null");
        links.insertBefore(n, inputElement);
        Element e = (Element) links.removeChild(inputElement);
        Document doc = links.getOwnerDocument();
        
        // replace the first <ref> element with real node
        if(!replaceFirstRefIdWithReal(doc.getDocumentElement(), e)) {
            moveToLayerData(doc, e);
        }
        
        return n;
    }
    
    /**
     * 渡された要素から {@code moved} 要素に一致する最初の要素 {@code ref} を
     * {@code moved} 要素のコピーで置き換える。
     * @param checked リファレンスを探す要素
     * @param moved 置き換え用の要素
     * @return 参照要素を置き換えた場合は true、それ以外は false
     */
    private static boolean replaceFirstRefIdWithReal(Element checked, Element moved) {
        // Depth-first preorder check; the first ref in document order whose id equals the moved
        // element's id wins.
        if(checked.getTagName().equals("ref")) {
            String refId = checked.getAttribute("id");
            if(refId != null && refId.equals(moved.getAttribute("id"))) {
                Element parent = (Element)checked.getParentNode();
                // After these three calls, moved sits where the ref was and the ref is gone.
                parent.appendChild(moved); parent.insertBefore(moved, checked); parent.removeChild(checked);
                Element links = XMLUtil.getChildElementByTagName(moved, "links");
                if (links != null) {
                    Element[] linkChildren = getChildren(links);
                    for (int i = 0; i < linkChildren.length; i++) {
                        Element link = linkChildren[i];
                        String tag = link.getTagName();
                        // Real inputs of moved are swapped for ref elements and then relocated in
                        // turn, so each real node appears once and every other use of it is a ref.
                        if (tag.equals("ref") || tag.equals("null")) continue;
                        Element ref = XMLUtil.appendNewElement(links, "ref");
                        ref.setAttribute("id", link.getAttribute("id"));
                        links.insertBefore(ref, link);
                        Element e2 = (Element)links.removeChild(link);
                        Document doc = links.getOwnerDocument();
                        // The new ref is already in the tree inside moved, so this search always
                        // finds a match: an earlier ref with the same id, or that new ref itself.
                        replaceFirstRefIdWithReal(doc.getDocumentElement(), e2);
                    }
                }
                return true;
            }
        }
        // getChildren returns a snapshot array, and the loop returns as soon as one subtree
        // reports a replacement.
        for(Element child : getChildren(checked)) {
            if(replaceFirstRefIdWithReal(child, moved)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 渡された要素を、最初のレイヤデータに移動させる。
     * レイヤが存在しない場合は、デフォルトレイヤを作成し、そのレイヤに移動させる。
     * レイヤセクションが存在しない場合は、新たに作成する。
     * @param doc ドキュメント
     * @param moved 移動させる要素
     */
    private static void moveToLayerData(Document doc, Element moved) {
        // A layerName attribute on the moved element takes precedence; DOM getAttribute returns an
        // empty string when the attribute is absent.
        String layerName = moved.getAttribute("layerName");
        
        if("".equals(layerName)) {
            try {
                // The path is relative to the document node, so it expects the root element to be
                // named mapping; an empty result or an XPath error falls back to the default layer
                // name.
                layerName = XPathUtil.selectString(doc, "mapping/layers/layer[1]/@name");
                if("".equals(layerName)) {
                    layerName = Layer.getDefaultLayerName();
                }
            } catch (XMLException e) {
                layerName = Layer.getDefaultLayerName();
            }
        }
        
        // getElementsByTagName counts layers elements at any depth below the root, not only direct
        // children.
        if(doc.getDocumentElement().getElementsByTagName("layers").getLength() == 0) {
            // create new layer
            Element layersElement = XMLUtil.appendNewElement(doc.getDocumentElement(), "layers");
            Element layerElement = XMLUtil.appendNewElement(layersElement, "layer");
            layerElement.setAttribute("name", layerName);
            layerElement.appendChild(moved);
        } else {
            // try to move into existing layer
            try {
                // The layer name is placed inside double quotes in the expression; on XMLException
                // the warning is logged and moved stays detached from the document.
                Element layerElement = (Element) XPathUtil.selectFirstNode(doc, "mapping/layers/layer[@name = \"" + layerName + "\"]");
                layerElement.appendChild(moved);
            } catch (XMLException e) {
                Res.mappercommon().warn("Failed to find layer element (name = " + layerName + ")", e);
            }
        }
        
    }

    /**
     * マッピングドキュメント内のロジックの入力ハンドラを追加する。 
     * 最後の入力ハンドラは {@code null} 値のノードとして保存させる。
     * 入力ハンドラが存在しない場合は、新規作成してつける。
     * @param logic ロジック
     */
    public static void addInputHandlerToFile(final Element logic) {
        // The links container is created on demand, so a logic with no inputs yet can still
        // receive one.
        Element linksElem = XMLUtil.getChildElementByTagName(logic, "links");
        if (linksElem == null) {
            linksElem = XMLUtil.appendNewElement(logic, "links");
        }
        // The new input slot is a null element appended last, so its index equals the previous
        // number of inputs.
        XMLUtil.appendNewElement(linksElem, "null");
    }

    /**
     * ロジックのマッピングドキュメントから入力ハンドラを削除する。
     * @param logic ロジック
     * @param index 削除する入力ハンドラのインデックス値 （0 起算）
     */
    public static void removeInputHandlerFromFile(final Element logic, final int index) {
        Element linksElem = XMLUtil.getChildElementByTagName(logic, "links");
        if (linksElem == null) return ;
        
        Element[] inputElements = getChildren(linksElem);
        // An index at or beyond the number of inputs leaves the document unchanged.
        if (inputElements.length > index) {
            Element target = inputElements[index];
            // The returned node always occupies the target's index: the placeholder that replaced
            // a real input (which was relocated), or the ref or null itself. Example: inputs [A,
            // ref, null] with index 0 become [ref, null] after A is moved out.
            Element n = changeInputToNullInFile(target);
            linksElem.removeChild(n);
        }
    }

    /**
     * マッピングドキュメント内で指定したカスタム定義ＩＤから参照する全て
     * のカスタムロジック要素のリストを返す。
     * @param xml マッピングドキュメント
     * @param definitionId カスタムロジック定義ＩＤ
     * @return マッピングドキュメント内で指定したカスタム定義ＩＤから参照する全て
     * のカスタムロジック要素のリスト
     * @throws XMLException xpath 評価時に発生
     */
    public static List<Element> getAllCustomLogicElements(String xml, String definitionId) throws XMLException {
        // Each call parses a new Document, so the returned elements belong to that document and
        // not to any tree the caller holds.
        Document doc = XMLUtil.parseString(xml);
        NodeList list = XPathUtil.selectNodeList(doc, xPathFor(CustomLogicIcon.class, definitionId));
        List<Element> result = new ArrayList<Element>();
        int i = 0;
        for (int len = list.getLength(); i < len; i++) {
            result.add((Element) list.item(i));
        }
        return result;
    }

    /**
     * マッピングドキュメント内で指定したカスタム定義ＩＤから参照する全て
     * のカスタム共通ロジック要素のリストを返す。
     * @param xml マッピングドキュメント
     * @param definitionId カスタム共通ロジック定義ＩＤ
     * @return マッピングドキュメント内で指定したカスタム定義ＩＤから参照する全て
     * のカスタムロジック要素のリスト
     * @throws XMLException xpath 評価時に発生
     */
    public static List<Element> getAllGlobalCustomLogicElements(String xml, String definitionId) throws XMLException {
        Document doc = XMLUtil.parseString(xml);
        NodeList list = XPathUtil.selectNodeList(doc, xPathFor(GlobalCustomLogicIcon.class, definitionId));
        List<Element> result = new ArrayList<Element>();
        for (int i = 0, len = list.getLength(); i < len; i++) {
            Element e = (Element) list.item(i);
            result.add(e);
        }
        return result;
    }
    
    private static String xPathFor(final Class<? extends CustomLogicIcon> clazz, String definitionId) {
        final StringBuilder b = new StringBuilder()
            .append("//logic[@class='").append(clazz.getCanonicalName()).append("'")
            .append(" and ")
            .append("field[@name='").append(DEFINITION_ID).append("'")
            .append(" and ")
            .append("@value='").append(definitionId).append("']");
        // This closes the logic predicate; the nested field predicate was closed by the preceding
        // bracket.
        return b.append(']').toString();
    }
    
    /**
     * マッピングドキュメント内にカスタムロジック定義を参照するものがあるかを調べる。
     * @param xml マッピングドキュメント
     * @param definitionId カスタムロジック定義のＩＤ
     * @return カスタムロジック定義を参照する要素があるかどうか
     */
    public static boolean hasCustomLogicDefinition(String xml, String definitionId) {
        
        // The anonymous handler cannot assign a captured local, so a mutable AtomicBoolean carries
        // the result out of it.
        final AtomicBoolean result = new AtomicBoolean();
        try {
            SaxXmlParser p = new SaxXmlParser(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            p.parse(new XmlHandlerAdapter() {
                public void startElement(String uri, String ln, String name, Attributes attrs) throws SAXException {
                    // Any field element matches, whatever its parent or logic class, so this can
                    // return true where the XPath queries above would find nothing.
                    if ("field".equals(ln)) {
                        if (DEFINITION_ID.equals(attrs.getValue("name"))) {
                            if (definitionId.equals(attrs.getValue("value"))) {
                                result.set(true);
                                // Throwing ends the parse at the first match; the first catch
                                // clause below absorbs it.
                                throw new EndOfProcessingException();
                            }
                        }
                    }
                }
            });
        } catch (EndOfProcessingException e) {
            // ignore
        } catch (Exception e) {
            // Any other parse failure is logged, and the result keeps its current value, which is
            // false unless a match was set before the error.
            Res.mappercommon().warn(e.getMessage(), e);
        }
        
        return result.get();
    }

    /**
     * ノードの子要素リストを返す。
     * @param parentElement 親要素ノード
     * @return 子要素リスト
     */
    public static Element[] getChildren(Element parentElement) {
        List<Element> list = new ArrayList<Element>();
        // Only element nodes are kept; text and comment nodes are skipped. Returning an array lets
        // callers change the DOM while looping over it.
        for(Node n = parentElement.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                list.add((Element)n);
            }
        }
        return list.toArray(new Element[list.size()]);
    }


    /**
     * 要素の子要素の field 要素から指定された属性 name を持つものから
     * value を取得する。
     * @param parentElement 親要素
     * @param fieldName フィールド要素の name 属性値
     * @return フィールド要素の value 属性値
     */
    public static Optional<String> getFieldElementValue(Element parentElement, String fieldName) {
        // Only direct children are examined, and the first field with a matching name wins.
        Element[] children = XMLUtil.getChildElements(parentElement);
        for(Element child : children) {
            if("field".equals(child.getTagName())) {
                if(fieldName.equals(child.getAttribute("name"))) {
                    // DOM getAttribute yields an empty string for a missing value attribute, so a
                    // matching field without value gives Optional.of("").
                    return Optional.ofNullable(child.getAttribute("value"));
                }
            }
        }
        
        return Optional.empty();
    }

    /**
     * 変数複写のモデルから Mapping を生成して返す。
     * @param component VariableProcessingComponent 変数複写モデル
     * @return Mapping インスタンス
     * @throws IOException プロパティのロードに失敗した場合
     */
    public static Mapping getMapping(VariableProcessingComponent component) throws IOException {
        Properties prop = getModelProperties(component);
        // When MAPPING_DOCUMENT_2 is absent, null is passed to the reader as it is.
        String mappingDocument = prop.getProperty("MAPPING_DOCUMENT_2");
        String type = prop.getProperty("TYPE");
        Mapping result = null;
        // A missing TYPE or a TYPE other than these two values leaves result null.
        if (type == null) {
            return null;
        }
        switch (type) {
        // Each supported type creates its own Mapping subclass and fills it from the document
        // without loading custom logic.
        case "variableMapper":
            VariableMapping m = new VariableMapping();
            MappingFileReader2.initVariableMappingWithoutCustomLogic(m, mappingDocument);
            result = m;
            break;
        case "dataMapper":
            DocumentMapping dm = new DocumentMapping();
            MappingFileReader2.initDocumentMappingWithoutCustomLogic(dm, mappingDocument);
            result = dm;
            break;
        }
        return result;
    }
    
}
