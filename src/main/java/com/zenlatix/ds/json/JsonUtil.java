/*
 * Converts between JSON text and an XML form of it, in both directions, using streaming parsers on
 * each side. toXmlData feeds javax.json parser events into JsonToXmlConverter, which sends start,
 * text and end calls to an XmlBuilder. The top value becomes a root element, object members become
 * elements named by their keys, and array items become element children, each with a type
 * attribute. toJsonString and writeJsonString go the other way: XmlToJsonConverter runs a SAX
 * reader over the XML, and XmlToJsonHandler writes JSON through a JsonGenerator as tags arrive.
 * Both converters track nesting with a depth counter and a depth-keyed map of types, so they can
 * tell unnamed array items from named object members.
 */
package com.zenlatix.ds.json;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlData;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerAdapter;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.xml.SaxParserFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import javax.json.Json;
import javax.json.stream.JsonGenerator;
import javax.json.stream.JsonGeneratorFactory;
import javax.json.stream.JsonParser;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

/**
 * JSONデータの変換を処理します。
 * すべてのメソッドはスレッド安全です。
 */
public final class JsonUtil {

    private JsonUtil() {}

    /**
     * Name of the outermost element: JSON to XML gives the top value this name, and XML to JSON
     * rejects any other root name.
     */
    public static final String JSON_ROOT = "root";

    /**
     * Attribute on each generated element that records its JSON type, one of the six type
     * constants below; the XML to JSON side reads it without regard to case.
     */
    public static final String JSON_TYPE_ATTR = "type";

    public static final String JSON_TYPE_OBJECT = "object";

    public static final String JSON_TYPE_STRING = "string";

    public static final String JSON_TYPE_NUMBER = "number";

    public static final String JSON_TYPE_BOOLEAN = "boolean";

    public static final String JSON_TYPE_NULL = "null";

    public static final String JSON_TYPE_ARRAY = "array";

    /**
     * Element name used for each array item, since JSON array items have no key.
     */
    public static final String JSON_ARRAY_ELEMENT = "element";

    /**
     * Element name used in place of a key that cannot be an XML element name; the original key
     * travels in the name attribute, e.g. key "a:b" becomes <member name="a:b">.
     */
    public static final String JSON_MEMBER_ELEMENT = "member";

    public static final String NAME_ATTR = "name";

    /**
     * Used to decode the generator's bytes; JsonGeneratorFactory.createGenerator(OutputStream)
     * writes UTF-8, so the two match.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * jsonデータを読み込んでXMLデータに変換します。
     * @param json JSONデータ
     * @param largeData 大量データの場合はtrue
     * @param log ロギングコンテキスト
     * @return XMLデータ
     * @throws Exception 例外
     */
    public static XmlData toXmlData(InputStream json, boolean largeData, LoggingContext log) throws Exception {
        // Same as the four-argument form with ignoreInvalidChar set to false.
        return toXmlData(json, largeData, false, log);
    }

    /**
     * jsonデータを読み込んでXMLデータに変換します。
     * @param json JSONデータ
     * @param largeData 大量データの場合はtrue
     * @param ignoreInvalidChar U+D800-U+DFFFの存在を無視する場合はtrue
     * @param log ロギングコンテキスト
     * @return XMLデータ
     * @throws Exception 例外
     */
    public static XmlData toXmlData(InputStream json, boolean largeData, boolean ignoreInvalidChar, LoggingContext log) throws Exception {
        // The two flags only choose how the builder is made; the conversion steps below are the
        // same either way.
        XmlBuilder builder = DataBuilderFactory.newXmlBuilder(largeData, ignoreInvalidChar);
        JsonToXmlConverter converter = new JsonToXmlConverter(builder, log);
        converter.parse(json);
        if (log.isFinestEnabled()) {
            log.finest(Messages.getString("JsonUtil.msg.json.to.xml"));
        }
        // The builder holds a complete document only after parse has sent endDocument, so the
        // result is read last.
        return (XmlData)builder.getResult();
    }

    /**
     * XMLデータをJSONデータに変換します。
     * @param xml XMLデータ
     * @param log ロギングコンテキスト
     * @return JSONデータ
     * @throws Exception 例外
     */
    public static String toJsonString(Object xml, LoggingContext log) throws Exception {
        // Defaults to pretty-printed output.
        return toJsonString(xml, true, log);
    }

    /**
     * XMLデータをJSONデータに変換します。
     * @param xml XMLデータ
     * @param prettyPrinting 整形する場合はtrue
     * @param log ロギングコンテキスト
     * @return JSONデータ
     * @throws Exception 例外
     */
    public static String toJsonString(Object xml, boolean prettyPrinting, LoggingContext log) throws Exception {
        // The whole JSON text is collected in memory before decoding; writeJsonString streams to a
        // caller's stream instead.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeJsonString(xml, out, prettyPrinting, log);
        // Decoded with the same UTF-8 encoding the generator used to write.
        String json = new String(out.toByteArray(), UTF_8);
        if(log.isDebugEnabled()){
            log.debug("JSON Data -------------------------------------");
            log.debug(json);
            log.debug("-----------------------------------------------");
        }
        return json;
    }

    /**
     * XMLデータをJSONデータに変換し、出力ストリームに出力します。
     * @param xml XMLデータ
     * @param json 出力ストリーム
     * @param prettyPrinting 整形する場合はtrue
     * @param log ロギングコンテキスト
     * @throws Exception 例外
     */
    public static void writeJsonString(Object xml, OutputStream json, boolean prettyPrinting, LoggingContext log) throws Exception {
        // A new converter and handler per call keeps the depth and map state of one conversion
        // apart from any other.
        XmlToJsonConverter converter = new XmlToJsonConverter(json, log, prettyPrinting);
        // Output is complete once this returns, because the handler's endDocument closes the
        // generator.
        converter.parse(xml);
        if (log.isFinestEnabled()) {
            log.finest(Messages.getString("JsonUtil.msg.xml.to.json"));
        }
    }

    /**
     * JSONデータをXMLデータに変換するクラスです。
     */
    private static class JsonToXmlConverter {

        private final XmlBuilder builder;
        private final LoggingContext log;
        /**
         * Names waiting to be opened or closed: each push is followed by a startElement that peeks
         * it and an endElement that pops it, so the top is the name of the element being started
         * or ended.
         */
        private final Stack<String> nameStack = new Stack<String>();
        /**
         * Type of the container opened at each depth; an entry is overwritten when a later
         * container opens at the same depth and is never removed, and isInArray only reads the
         * entry of a still-open parent.
         */
        private final Map<Integer, String> jsonTypeMap = new HashMap<Integer, String>();
        /**
         * Number of containers currently open; scalar values do not change it.
         */
        private int depth = 0;

        /**
         * JsonToXmlConverterオブジェクトを構築します。
         * @param builder XMLビルダー
         * @param log ロギングコンテキスト
         * @throws Exception 例外
         */
        public JsonToXmlConverter(XmlBuilder builder, LoggingContext log) throws Exception {
            this.builder = builder;
            this.log = log;
        }

        /**
         * JSONデータを読み込みます。
         * @param in JSONデータ
         * @throws SAXException 例外
         */
        public void parse(InputStream in) throws SAXException {
            JsonParser parser = null;
            try {
                // The parser is closed in finally even when the builder throws partway through the
                // document.
                parser = Json.createParser(in);
                doParse(parser, in);
            } finally {
                if (parser != null) {
                    parser.close();
                }
            }
        }

        /**
         * JSONデータを読み込みます。
         * @param parser JSONパーサー
         * @throws SAXException 例外
         */
        private void doParse(JsonParser parser, InputStream in) throws SAXException {
            this.builder.startDocument();
            while (parser.hasNext()) {
                JsonParser.Event event = parser.next();
                switch (event) {
                case START_OBJECT:
                    // An empty stack here means this is the top-level value, which gets the root
                    // name instead of a key.
                    if (this.nameStack.empty()) {
                        // 最初の要素
                        push(JSON_ROOT);
                    }
                    // Array items have no KEY_NAME event, so the item name is pushed here; e.g.
                    // [[1]] gives <root type="array"><element type="array"><element
                    // type="number">1</element></element></root>.
                    if (isInArray(this.depth)) {
                        // 配列の要素
                        push(JSON_ARRAY_ELEMENT);
                    }
                    startElement(JSON_TYPE_OBJECT);
                    // Recorded at the depth before incrementing, so children at depth+1 find it as
                    // their parent.
                    jsonTypeMap.put(this.depth, JSON_TYPE_OBJECT);
                    this.depth++;
                    break;
                case START_ARRAY:
                    if (this.nameStack.empty()) {
                        // 最初の要素
                        push(JSON_ROOT);
                    }
                    if (isInArray(this.depth)) {
                        // 配列の要素
                        push(JSON_ARRAY_ELEMENT);
                    }
                    startElement(JSON_TYPE_ARRAY);
                    jsonTypeMap.put(this.depth, JSON_TYPE_ARRAY);
                    this.depth++;
                    break;
                case END_OBJECT:
                    // Closes the element started for this container, popping its name, then steps
                    // back out one level.
                    endElement();
                    this.depth--;
                    break;
                case END_ARRAY:
                    endElement();
                    this.depth--;
                    break;
                case KEY_NAME:
                    // The key stays on the stack until the value that follows it is started and
                    // then ended.
                    push(parser.getString());
                    break;
                case VALUE_STRING:
                    // Worked example: {"a":[1,"x"]} gives <root type="object"><a
                    // type="array"><element type="number">1</element><element
                    // type="string">x</element></a></root>.
                    if (isInArray(this.depth)) {
                        // 配列の要素
                        push(JSON_ARRAY_ELEMENT);
                    }
                    startElement(JSON_TYPE_STRING);
                    characters(parser.getString());
                    endElement();
                    break;
                case VALUE_NUMBER:
                    if (isInArray(this.depth)) {
                        // 配列の要素
                        push(JSON_ARRAY_ELEMENT);
                    }
                    startElement(JSON_TYPE_NUMBER);
                    // toPlainString avoids exponent notation, so JSON 1e3 is written as 1000.
                    characters(parser.getBigDecimal().toPlainString());
                    endElement();
                    break;
                case VALUE_TRUE:
                    if (isInArray(this.depth)) {
                        // 配列の要素
                        push(JSON_ARRAY_ELEMENT);
                    }
                    startElement(JSON_TYPE_BOOLEAN);
                    // Booleans become the text true or false.
                    characters(Boolean.TRUE.toString());
                    endElement();
                    break;
                case VALUE_FALSE:
                    if (isInArray(this.depth)) {
                        // 配列の要素
                        push(JSON_ARRAY_ELEMENT);
                    }
                    startElement(JSON_TYPE_BOOLEAN);
                    characters(Boolean.FALSE.toString());
                    endElement();
                    break;
                case VALUE_NULL:
                    if (isInArray(this.depth)) {
                        // 配列の要素
                        push(JSON_ARRAY_ELEMENT);
                    }
                    // A null becomes an empty element whose only content is its type attribute.
                    startElement(JSON_TYPE_NULL);
                    endElement();
                    break;
                }
            }
            this.builder.endDocument();
        }

        /**
         * 配列の要素ならtrue.
         * @param depth 深さ
         * @return 配列の要素ならtrue.
         */
        private boolean isInArray(int depth) {
            // Depth 0 is the top-level value, which has no parent.
            if (depth == 0) {
                return false;
            }
            // 配列の要素
            int parentDepth = depth - 1;
            // A missing entry yields null and therefore false.
            String parentType = this.jsonTypeMap.get(parentDepth);
            if (JSON_TYPE_ARRAY.equals(parentType)) {
                return true;
            }
            return false;
        }

        /**
         * 名前を追加します。
         * @param name 要素の名前
         */
        private void push(String name) {
            this.nameStack.push(name);
        }

        /**
         * 名前の妥当性を確認します。
         * @param name 要素の名前
         * @return 妥当ならtrue
         */
        private boolean isValidName(String name) {
            // 名前空間を使用しないため、コロンは使用できない
            if (XMLUtil.isValidName(name)
                    && (!name.contains(":"))) {
                return true;
            }
            return false;
        }

        /**
         * 要素開始タグを出力します。
         * @param type JSONデータ型
         * @throws SAXException 例外
         */
        private void startElement(String type) throws SAXException {
            // The name comes from the stack, not from the event, so a key or item name must have
            // been pushed before this call.
            String name = this.nameStack.peek();
            // Keys that break XML name rules, or that contain a colon, cannot be used as element
            // names.
            if (!isValidName(name)) {
                if (this.log.isDebugEnabled()) {
                    this.log.debug(Messages.getString("JsonUtil.msg.invalid.element", name));
                }
                // Type attribute first, then name; e.g. key "a:b" with value 1 gives <member
                // type="number" name="a:b">1</member>.
                AttributesImpl attr = createAttributes(type);
                attr.addAttribute("", NAME_ATTR, NAME_ATTR, "CDATA", name);
                this.builder.startElement(JSON_MEMBER_ELEMENT, attr);
                // The stack top is replaced with member so that the matching endElement closes the
                // element that was actually opened.
                this.nameStack.pop();
                push(JSON_MEMBER_ELEMENT);
            } else {
                this.builder.startElement(name, createAttributes(type));
            }
        }

        /**
         * 要素テキストを出力します。
         * @param value 値
         * @throws SAXException 例外
         */
        private void characters(String value) throws SAXException {
            this.builder.cdata(value);
        }

        /**
         * 要素終了タグを出力します。
         * @throws SAXException 例外
         */
        private void endElement() throws SAXException {
            // Pops the same name startElement peeked, or member when startElement swapped it.
            String name = this.nameStack.pop();
            this.builder.endElement(name);
        }

        /**
         * 属性を作成します。
         * @param type データ型
         * @return 属性
         */
        private AttributesImpl createAttributes(String type) {
            AttributesImpl attr = new AttributesImpl();
            // Empty namespace URI; type is the only attribute unless startElement adds name.
            attr.addAttribute("", JSON_TYPE_ATTR, JSON_TYPE_ATTR, "CDATA", type);
            return attr;
        }
    }

    /**
     * XMLデータをJSONデータに変換するクラスです。
     */
    private static class XmlToJsonConverter {

        /**
         * The reader is bound to one handler, and that handler's generator to one output stream,
         * so a converter serves a single parse.
         */
        private final XMLReader reader;

        /**
         * XmlToJsonConverterオブジェクトを構築します。
         * @param json 出力ストリーム
         * @param log ロギングコンテキスト
         * @param prettyPrinting 整形する場合はtrue
         * @throws Exception 例外
         */
        public XmlToJsonConverter(OutputStream json, LoggingContext log, boolean prettyPrinting) throws Exception {
            this.reader = SaxParserFactory.createXMLReader(new XmlToJsonHandler(json, log, prettyPrinting));
        }

        /**
         * XMLデータを読み込みます。
         * @param xml XMLデータ
         * @throws Exception 例外
         */
        public void parse(Object xml) throws Exception {
            InputStream in = null;
            try {
                in = new BufferedInputStream(XmlFrameworkUtil.getInputStream(xml));
                // Parsing drives XmlToJsonHandler, which writes JSON as the SAX events arrive; the
                // input stream is closed in finally whether or not this succeeds.
                this.reader.parse(new InputSource(in));
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }
    }

    /**
     * XMLデータをJSONデータに変換するクラスです。
     */
    private static class XmlToJsonHandler extends XmlHandlerAdapter {

        /**
         * Writes straight to the caller's stream; nothing is written for a scalar until its end
         * tag.
         */
        private final JsonGenerator generator;
        private final LoggingContext log;
        /**
         * JSON type of the open element at each depth; removed in writeEnd when that element
         * closes.
         */
        private final Map<Integer, String> jsonTypeMap = new HashMap<Integer, String>();
        /**
         * JSON name of the open element at each depth; containers and object members remove it
         * when they write, while array items leave it to be overwritten.
         */
        private final Map<Integer, String> jsonNameMap = new HashMap<Integer, String>();
        /**
         * Text buffer of the current scalar element, created anew at each scalar start; null until
         * the first scalar.
         */
        private StringBuilder builder;
        /**
         * Number of open XML elements, which is also the depth key of the next element to start.
         */
        private int depth;

        /**
         * XmlToJsonHandlerオブジェクトを構築します。
         * @param json 出力ストリーム
         * @param log ロギングコンテキスト
         * @param prettyPrinting 整形する場合はtrue
         */
        public XmlToJsonHandler(OutputStream json, LoggingContext log, boolean prettyPrinting) {
            // An empty config gives the factory's default, unindented output.
            Map<String, String> config = new HashMap<String, String>();
            if (prettyPrinting) {
                config.put(JsonGenerator.PRETTY_PRINTING, Boolean.TRUE.toString());
            }
            JsonGeneratorFactory factory = Json.createGeneratorFactory(config);
            this.generator = factory.createGenerator(json);
            this.log = log;
        }

        @Override
        public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
            // Only the root's name is checked; nested element names become JSON keys.
            if (this.depth == 0 && !JSON_ROOT.equals(localName)) {
                throw new SAXException(String.format("Invalid root element %s.", localName));
            }
            // Member elements take their key from the name attribute; others use their own local
            // name.
            String name = toJsonName(localName, atts);
            String type = atts.getValue(JSON_TYPE_ATTR);
            if (type != null && !type.isEmpty()) {
                // Lowercased before validation, so type="Array" is accepted as array.
                type = type.toLowerCase();
                checkJsonType(type);
            } else {
                // Untyped nested elements default to string and an untyped root to object, e.g.
                // <root><a>x</a></root> becomes {"a":"x"}.
                type = this.depth > 0 ? JSON_TYPE_STRING : JSON_TYPE_OBJECT;
            }
            this.jsonNameMap.put(this.depth, name);
            this.jsonTypeMap.put(this.depth, type);
            // Runs before depth++ so that writeStart and the maps see this element's own depth.
            writeStart();
            this.depth++;
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            // The buffer is null only until the first scalar element starts; after that, text
            // lands in the latest buffer until the next scalar replaces it.
            if (this.builder == null) {
                // <object type="string">xx<object>のような場合はテキストを無視する
                return;
            }
            // A SAX parser may split one text node over several calls, so text is appended rather
            // than replaced.
            this.builder.append(ch, start, length);
        }

        @Override
        public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
            // Decremented first so that writeEnd reads the entries stored when this element
            // started.
            this.depth--;
            writeEnd();
        }

        /**
         * 配列の要素ならtrue.
         * @param depth 深さ
         * @return 配列の要素ならtrue.
         */
        private boolean isInArray(int depth) {
            if (depth == 0) {
                return false;
            }
            // 配列の要素
            int parentDepth = depth - 1;
            // Checks the parent; an element directly inside an array is written without a name.
            String parentType = this.jsonTypeMap.get(parentDepth);
            if (JSON_TYPE_ARRAY.equals(parentType)) {
                return true;
            }
            return false;
        }

        /**
         * 要素名を変換します。
         * member名を返すようにします。
         * @param name 要素名
         * @param attr 要素属性
         * @return 要素名
         */
        public String toJsonName(String name, Attributes attr) {
            // The name attribute is used only when present and non-empty; otherwise the element is
            // named member in JSON as well.
            if (JSON_MEMBER_ELEMENT.equals(name)) {
                String value = attr.getValue(NAME_ATTR);
                if (value != null && !value.isEmpty()) {
                    if (this.log.isDebugEnabled()) {
                        this.log.debug(Messages.getString("JsonUtil.msg.to.json.name", value));
                    }
                    return value;
                }
            }
            return name;
        }

        /**
         * JSONデータの開始を出力します。
         * @throws SAXException 例外
         */
        private void writeStart() throws SAXException {
            // Object and array starts are written now; scalars only get a buffer, because their
            // value is known only at the end tag.
            String type = this.jsonTypeMap.get(this.depth);
            if (JSON_TYPE_OBJECT.equals(type)) {
                writeStartObject();
            } else if (JSON_TYPE_ARRAY.equals(type)) {
                writeStartArray();
            } else {
                this.builder = new StringBuilder();
            }
        }

        /**
         * JSONオブジェクトの開始を出力します。
         * @throws SAXException 例外
         */
        private void writeStartObject() throws SAXException {
            // The root and array items are unnamed in JSON; any other container is written as a
            // named member of its parent object.
            if (this.depth == 0 || isInArray(this.depth)) {
                this.generator.writeStartObject();
            } else {
                // Removed once used; the next element started at this depth sets the entry again.
                String name = this.jsonNameMap.remove(this.depth);
                checkName(name);
                this.generator.writeStartObject(name);
            }
        }

        /**
         * JSON配列の開始を出力します。
         * @throws SAXException 例外
         */
        private void writeStartArray() throws SAXException {
            if (this.depth == 0 || isInArray(this.depth)) {
                this.generator.writeStartArray();
            } else {
                String name = this.jsonNameMap.remove(this.depth);
                checkName(name);
                this.generator.writeStartArray(name);
            }
        }

        /**
         * JSON文字列を出力します。
         * @throws SAXException 例外
         */
        private void writeString() throws SAXException {
            // An empty element gives the empty string "".
            String value = this.builder.toString();
            if (isInArray(this.depth)) {
                this.generator.write(value);
            } else {
                String name = this.jsonNameMap.remove(this.depth);
                checkName(name);
                this.generator.write(name, value);
            }
        }

        /**
         * JSON数値を出力します。
         * @throws SAXException 例外
         */
        private void writeNumber() throws SAXException {
            // The text must be a complete decimal literal: BigDecimal does not trim whitespace, so
            // " 12" or empty text throws NumberFormatException, while "1.50" keeps its scale.
            BigDecimal value = new BigDecimal(this.builder.toString());
            if (isInArray(this.depth)) {
                this.generator.write(value);
            } else {
                String name = this.jsonNameMap.remove(this.depth);
                checkName(name);
                this.generator.write(name, value);
            }
        }

        /**
         * JSON真偽値を出力します。
         * @throws SAXException 例外
         */
        private void writeBoolean() throws SAXException {
            // parseBoolean ignores case and returns false for anything else, so "TRUE" gives true
            // and "yes" or empty text gives false.
            Boolean value = Boolean.parseBoolean(this.builder.toString());
            if (isInArray(this.depth)) {
                this.generator.write(value.booleanValue());
            } else {
                String name = this.jsonNameMap.remove(this.depth);
                checkName(name);
                this.generator.write(name, value.booleanValue());
            }
        }

        /**
         * JSON nullを出力します。
         * @throws SAXException 例外
         */
        private void writeNull() throws SAXException {
            // Any text inside a null element is ignored.
            if (isInArray(this.depth)) {
                this.generator.writeNull();
            } else {
                String name = this.jsonNameMap.remove(this.depth);
                checkName(name);
                this.generator.writeNull(name);
            }
        }

        /**
         * 要素終了タグを出力します。
         * @throws SAXException 例外
         */
        private void writeEnd() throws SAXException {
            // Removing the type leaves a clean entry for the next sibling at the same depth.
            String type = this.jsonTypeMap.remove(this.depth);
            // Containers already wrote their start, with any name, so only the closing bracket
            // remains.
            if (JSON_TYPE_OBJECT.equals(type) || JSON_TYPE_ARRAY.equals(type)) {
                this.generator.writeEnd();
            } else if (JSON_TYPE_NULL.equals(type)) {
                writeNull();
            } else if (JSON_TYPE_STRING.equals(type)) {
                writeString();
            } else if (JSON_TYPE_NUMBER.equals(type)) {
                writeNumber();
            } else if (JSON_TYPE_BOOLEAN.equals(type)) {
                writeBoolean();
            }
        }

        @Override
        public void endDocument() throws SAXException {
            // Closing the generator completes the JSON output; this happens when the SAX parse
            // reaches the end of the document.
            if (this.generator != null) {
                this.generator.close();
            }
        }

        private void checkJsonType(String type) throws SAXException {
            // At depth 0 only object or array is allowed, so a root marked as string is rejected.
            if (this.depth == 0) {
                // JSONデータの最初の要素はobjectまたはarrayが必要
                if (JSON_TYPE_OBJECT.equals(type) || JSON_TYPE_ARRAY.equals(type)) {
                    return;
                }
            } else {
                // typeが設定されている場合、有効なJSONデータ型が必要
                if (JSON_TYPE_OBJECT.equals(type)
                        || JSON_TYPE_ARRAY.equals(type)
                        || JSON_TYPE_STRING.equals(type)
                        || JSON_TYPE_NUMBER.equals(type)
                        || JSON_TYPE_BOOLEAN.equals(type)
                        || JSON_TYPE_NULL.equals(type)) {
                    return;
                }
            }
            throw new SAXException(String.format("Invalid type attribute %s.", type));
        }

        private void checkName(String name) throws SAXException {
            // Stops a null name before it reaches the generator's named write methods.
            if (name == null) {
                throw new SAXException("name is null.");
            }
        }
    }
}
