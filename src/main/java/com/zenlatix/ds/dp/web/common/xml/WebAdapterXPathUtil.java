/*
 * Helpers for XPath location paths written in axis syntax (such as child::a[2] or attribute::id)
 * over DOM documents, used mainly to create the nodes a path names but a document lacks. fillNodes
 * walks up the path with selectNodeList until some prefix matches, then replays the missing steps
 * downward through appendStep. appendStep reads each step with getPosition, removePredicate and
 * toAbbreviatedSyntax. The other static methods split paths into parent and last step, classify
 * steps by axis or node test, add or strip an empty namespace prefix, append a text() test, and
 * rebuild a path from a DOM node. The class holds no state.
 */
package com.zenlatix.ds.dp.web.common.xml;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.StringUtil;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.fw.xml.XPathUtil;
import com.zenlatix.ds.dp.web.common.WebAdapterLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;

import java.util.ArrayList;
import java.util.Stack;
import java.util.StringTokenizer;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * X-Path の Utility . アダプタ独自で必要なものもここで定義する。
 * 
 */

public class WebAdapterXPathUtil {
	
	/**
	 * Tokens of the unabbreviated step form axis::nodetest[predicate]; the parsers below split on
	 * them and the builders join with them.
	 */
	public static final String SEPARATOR         = "/";
	public static final String AXIS_SEPARATOR    = "::";
	public static final String PREFIX_SEPARATOR  = ":";
	public static final String ATTR_AXIS         = "attribute";
	public static final String NS_AXIS           = "namespace";
	public static final String CHILD_AXIS        = "child";
	public static final String TEXT_NODE_TEST    = "text()";
	public static final String NODE_NODE_TEST    = "node()";
	public static final String COMMENT_NODE_TEST = "comment()";
	public static final String PREDICATE_START   = "[";
	public static final String PREDICATE_END     = "]";
	public static final String APOS              = "'";
	public static final String QUOT              = "\"";
	public static final String EQUAL             = "=";
	
	/**
	 * このクラスはユーティリティメソッド群なので
	 * インスタンス化させない
	 */
	private WebAdapterXPathUtil() {
	}

	/**
	 * XPath で指定されたノードがない場合、親ノードをさかのぼって取得し、その親ノードから順番に追加する。
	 */
	public static Document fillNodes(Document doc, String xpath) throws Exception {
		// The path must be absolute and every step must carry an axis, because appendStep passes
		// each popped step to toAbbreviatedSyntax, which rejects steps without "::".
		if (doc == null) {
			throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_DOCUMENT_NULL));
		}
		if (xpath == null) {
			throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_XPATH_NULL));
		}

		// Steps that matched nothing are pushed with the deepest step first, so popping returns
		// them in document order from the highest missing level down.
		Stack stack = new Stack();
		String targetXPath = xpath;
		boolean appended = false;
		// For /child::r/child::a/child::b where only r exists, the loop pushes child::b and then
		// child::a, finds r, appends a under r, re-selects /child::r/child::a, appends b, finds b
		// and stops.
		for (;;) {
			NodeList nodeList = selectNodeList(doc, targetXPath);

			// getParentPath returns "/" once the climb passes the top step, so the missing steps
			// hang off the Document node itself, and "/" is not followed by a second separator.
			if (SEPARATOR.equals(targetXPath)) {
				if (!stack.empty()) {
					String step = (String) stack.pop();
					appendStep(doc, step);
					appended = true;
					StringBuilder buf = new StringBuilder();
					buf.append(targetXPath);
					buf.append(step);
					targetXPath = buf.toString();
					continue;
				} else {
					break;
				}
			}

			int length = nodeList.getLength();
			if (length == 0) {
				// After nodes have been created, an empty selection means the new node still does
				// not satisfy the step, for example because of a predicate it cannot meet, so the
				// method throws rather than looping forever.
				if (appended) {
					throw new IllegalArgumentException(WebRes.getString(
							WebAdapterLocalKeys.MESSAGE_XPATH_STEP_ILLEGAL, new String[] {getLastStep(targetXPath)}));
				}
				stack.push(getLastStep(targetXPath));
				targetXPath = getParentPath(targetXPath);
				continue;
			}
			// All nodes matched by the current prefix receive the next step, so a prefix that
			// matches several elements grows the same child under each one.
			if (!stack.empty()) {
				String step = (String) stack.pop();
				nodeList = appendStep(nodeList, step);
				appended = true;
				StringBuilder buf = new StringBuilder();
				buf.append(targetXPath);
				buf.append(SEPARATOR);
				buf.append(step);
				targetXPath = buf.toString();
				continue;
			}
			break;
		}
		return doc;
	}

	
	/**
	 * ストラクチャーを構築する。（複数のノードが渡されることも考慮し一括処理としている）
	 * @throws XMLException
	 */
	private static NodeList appendStep(NodeList nodeList, String step) throws XMLException {
		// Returns whatever appendStep(Node, String) returns for each input node, in input order.
		// For element steps that is the parent node itself, not the new child.
		if (nodeList == null) {
			throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_XML_NODELIST_NULL));
		}
		
		ArrayList list = new ArrayList();
		for (int i = 0; i < nodeList.getLength(); i++) {
			list.add(appendStep(nodeList.item(i), step));
		}
		Node[] nodes = (Node[]) list.toArray(new Node[0]);
		return new NodeListImpl(nodes);
	}

	/**
	 * ストラクチャーを構築する。
	 * @throws XMLException
	 */
	private static Node appendStep(Node node, String step) throws XMLException {
		if (node == null) {
			throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_XML_NODE_NULL));
		}
		if (step == null) {
			throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_XPATH_STEP_NULL));
		}

		// For example, child::item[3] gives position 3, tmpStep child::item and abbrName item;
		// with no numeric predicate the position is -1.
		int position = getPosition(step);
		String tmpStep = removePredicate(step);
		String abbrName = toAbbreviatedSyntax(tmpStep);
		
		// Attributes and text nodes are created empty and only without a position. Namespace and
		// node() steps always throw.
		if (isAttributeStep(tmpStep)) {
			if (position < 0) {
				return WebAdapterXMLUtil.appendAttribute(node, abbrName, "");
			} else {
				throw new IllegalArgumentException(WebRes.getString(
						WebAdapterLocalKeys.MESSAGE_XPATH_STEP_ILLEGAL, new String[] {step}));
			}
		} else if (isNamespaceStep(tmpStep)) {
			throw new UnsupportedOperationException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_XPATH_CAN_NOT_CREATE_NAMESPACE));
		} else if (isTextNodeTestStep(tmpStep)) {
			if (position < 0) {
				return WebAdapterXMLUtil.appendText(node, "");
			} else {
				throw new UnsupportedOperationException(WebRes.getString(
						WebAdapterLocalKeys.MESSAGE_XPATH_TEXT_NOT_SUPPORT_POSITION, new String[] {step}));
			}
		} else if (isNodeNodeTestStep(tmpStep)) {
			throw new UnsupportedOperationException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_XPATH_CAN_NOT_CREATE_NODETEST));
		} else {
			// With child::item[3] and one existing item child, the loop runs for i = 1 and 2 and
			// adds two elements, so the third item exists afterwards; with three or more it adds
			// none.
			if (position > 0) {
				NodeList childNodes = node.getChildNodes();
				Element[] elements = XMLUtil.getElementsByTagName(abbrName, childNodes);
				if (elements == null) {
					elements = new Element[0];
				}
				for (int i = elements.length; i < position; i++) {
					XMLUtil.appendNewElement(node, abbrName);
				}
			} else {
				// A position of 0 or less, including no predicate, always appends exactly one new
				// element, even if one with that name already exists.
				XMLUtil.appendNewElement(node, abbrName);
			}
		}
		return node;
	}

	/**
	 * XPath の軸への Position 指定（例：a[1] の「1」）を取得する。
	 */
	public static int getPosition(String step) {
		if (step == null) {
			throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_XPATH_STEP_NULL));
		}

		// The first predicate that is a bare integer or a position() comparison decides; in
		// child::a[@x='1'][2] the first predicate is skipped and 2 is returned.
		String[] predicates = getPredicate(step);
		for (int i = 0; i < predicates.length; i++) {
			if (isNumber(predicates[i])) {
				return getNumber(predicates[i]);
			} else if (isPositionPredicate(predicates[i])) {
				return getPositionValue(predicates[i]);
			}
		}
		return -1;
	}
	
	/**
	 * 一つの XPath の軸に存在する predicate を取得する。
	 * ただし、Predicate の値や Predicate を抜いた Path の移動名などは取得しない。
	 * 返却値の各要素には Predicate 文字も含まれない。
	 */
	private static String[] getPredicate(String step) {
		if (step == null) {
			throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_XPATH_STEP_NULL));
		}

		int startIndex = 0;
		int endIndex = 0;
		String copy = step;
		step = step.trim();
		ArrayList list = new ArrayList();
		// Trace for a[1][b]: "[" at 1 and "]" at 3 give "1"; the search resumes at 3, finds "[" at
		// 3 and "]" at 5 and gives "b"; the next search returns -1 and ends the loop.
		for (int i = startIndex; endIndex < step.length(); i++) {
			startIndex = step.indexOf(PREDICATE_START, startIndex);
			// A "[" found at index 0 also stops the scan, so a step that begins with a bracket
			// yields no predicates.
			if (startIndex <= 0) {
				break;
			}
			endIndex = step.indexOf(PREDICATE_END, startIndex);
			list.add(step.substring(startIndex + PREDICATE_START.length(), endIndex).trim());
			startIndex = endIndex;
		}
		return (String[]) list.toArray(new String[0]);
	}
	
	/**
	 * predicate が position()='<n>' タイプか否か
	 */
	private static boolean isPositionPredicate (String predicate) {
		if (predicate == null) {
			throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_XPATH_PREDICATE_NULL));
		}

		return predicate.startsWith("position()");
	}

	/**
	 * position()='<n>' タイプのPredicate から Position を取得する。
	 * @param predicate position()='<n>' タイプの Predicate
	 */
	private static int getPositionValue(String predicate) {
		if (predicate == null) {
			throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_XPATH_PREDICATE_NULL));
		}

		// For position()='2' the "=" sits at index 10, the token is '2', the closing quote is
		// found at index 2, and substring(1, 2) parses to 2.
		int beginIndex = predicate.indexOf(EQUAL);
		int endIndex = 0;
		if (beginIndex > 0) {
			String token = predicate.substring(beginIndex + EQUAL.length()).trim();
			if (token.startsWith(APOS)) {
				endIndex = token.indexOf(APOS, APOS.length());
			}
			if (token.startsWith(QUOT)) {
				endIndex = token.indexOf(QUOT, QUOT.length());
			}
			// An unquoted value such as position()=2 leaves endIndex at 0 and ends in the
			// exception below, as does a quoted value that is not an integer.
			if (endIndex > 0) {
				try {
					return Integer.parseInt(token.substring(APOS.length(), endIndex));
				} catch (NumberFormatException nefe) {
					;
				}
			}
		}
		throw new IllegalArgumentException(WebRes.getString(
				WebAdapterLocalKeys.MESSAGE_XPATH_PREDICATE_POSITION_ILLEGAL, new String[] {predicate}));
	}

	/**
	 * 単独の数値か
	 */
	private static boolean isNumber(String predicate) {
		if (predicate == null) {
			throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_XPATH_PREDICATE_NULL));
		}
		
		try {
			// The predicate arrives trimmed from getPredicate, so "2" passes here while "last()"
			// or "@id='2'" do not.
			Integer.parseInt(predicate);
			return true;
		} catch (NumberFormatException nume) {
			return false;
		}
	}
	
	/**
	 * 単独の数値から値を取得する。
	 */
	private static int getNumber(String predicate) {
		if (predicate == null) {
			throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_XPATH_PREDICATE_NULL));
		}
		
		try {
			return Integer.parseInt(predicate);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(WebRes.getString(
					WebAdapterLocalKeys.MESSAGE_XPATH_PREDICATE_POSITION_ILLEGAL, new String[] {predicate}));
		}
	}

	
	/**
	 * X-Pathで指定されて要素の親要素のXPathを取得する。
	 */
	public static String getParentPath(String xpath) {
		if (xpath == null) {
			throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_XPATH_NULL));
		}

		// Examples: /a/b returns /a, while /a, a and / all return "/", because a separator at
		// index 0 or no separator at all counts as the root.
		int lastIndex = xpath.lastIndexOf(SEPARATOR);
		if (lastIndex > 0) {
			return xpath.substring(0, lastIndex);
		}
		return SEPARATOR;
	}

	/**
	 * X-Pathで指定されて要素の一番後の要素名を取得する。
	 */
	public static String getLastStep(String xpath) {
		if (xpath == null) {
			throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_XPATH_NULL));
		}

		// A path with no separator is rejected outright, so a bare step such as child::a must be
		// prefixed with "/" first.
		int index = xpath.lastIndexOf(SEPARATOR);
		if (index < 0) {
			throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_XPATH_ILLEGAL, new String[] {xpath}));
		}
		String elementName = xpath.substring(index + SEPARATOR.length());
		// A trailing separator, as in "/" or /a/, yields null instead of an empty step; the
		// is...Step checks throw on that null.
		if (SEPARATOR.equals(elementName) || "".equals(elementName)) {
			return null;
		}
		return elementName;
	}

	/**
	 * 名前付きステップを省略形式に変換する。
	 */
	public static String toAbbreviatedSyntax(String step) {
		if (step == null) {
			throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_XML_NODE_NULL));
		}
		// Only the first "::" counts: child::text() gives text() and attribute::id gives id, with
		// any predicate kept.
		int index = step.indexOf(AXIS_SEPARATOR);
		if (index < 0) {
			throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_XPATH_STEP_ILLEGAL, new String[] {step}));
		}
		return step.substring(index + AXIS_SEPARATOR.length());
	}

	/**
	 * namespace を省略しているXPathに空文字の prefix を追加する。
	 */
	public static String addDefaultNamespacePrefix(String path) {
		if (path == null) {
			throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_XPATH_NULL));
		}
		
		// Tokens keep the separators (returnDelims true), so "//" comes back as two "/" tokens and
		// is copied through unchanged.
		path = XPathUtil.toAbsoluteLocationPath(path);
		StringTokenizer steps = new StringTokenizer(path, SEPARATOR, true);
		StringBuilder buf = new StringBuilder();
		while (steps.hasMoreTokens()) {
			String step = steps.nextToken();
			if (SEPARATOR.equals(step)) {
				buf.append(SEPARATOR);
			} else {
				buf.append(addPrefix(step));
			}
		}
		return buf.toString();
	}

	/**
	 * namespace を省略しているXPathの各ステップに空文字の prefix を追加する。
	 * node() や text()、comment()などのノードテストには prefix をつけない。
	 */
	private static String addPrefix(String step) {
		if (step == null) {
			throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_XPATH_STEP_NULL));
		}

		// Attribute, namespace and node-test steps are returned as they are; only element name
		// steps get the empty prefix.
		if (isAttributeStep(step) || isNamespaceStep(step) || isNodeNodeTestStep(step)
				|| isTextNodeTestStep(step) || isCommentTestStep(step)) {
			return step;
		}
		
		String axis = XPathUtil.getAxis(step);
		String node = toAbbreviatedSyntax(step);
		// The colon search covers the whole text after "::", predicate included, so child::a
		// becomes child:::a and child::ns:a is left alone.
		int index = node.indexOf(PREFIX_SEPARATOR);
		if (index < 0) {
			node = PREFIX_SEPARATOR + node;
		}
		return axis + AXIS_SEPARATOR + node;
	}

	/**
	 * namespace を省略しているXPathから空文字の prefix を削除する。
	 */
	public static String eraseDefaultNamespacePrefix(String path) {
		if (path == null) {
			throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_XPATH_NULL));
		}
		// Reverses addDefaultNamespacePrefix: child:::a, the empty-prefix form, maps back to
		// child::a.
		return StringUtil.replaceAll(path, new String[] {":::"}, new String[] {"::"});
	}

	/**
	 * Text Node Test をXPathの末端に付与する。
	 * 末端のXPathが Namespace または Text Node Test、Attribute の場合、追加しない。
	 */
	public static String addTextNodeTest(String path) {
		if (path == null) {
			throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_XPATH_NULL));
		}

		// For /child::a this returns /child::a/child::text(); a path already ending in a text(),
		// attribute or namespace step comes back unchanged.
		String lastStep = getLastStep(path);
		if (!isTextNodeTestStep(lastStep) && !isNamespaceStep(lastStep) && !isAttributeStep(lastStep)) {
			return path + SEPARATOR + CHILD_AXIS + AXIS_SEPARATOR + TEXT_NODE_TEST;
		}

		return path;
	}

	/**
	 * X-Pathで指定されたステップが Text Node Test か否か
	 */
	public static boolean isTextNodeTestStep(String step) {
		if (step == null) {
			throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_XPATH_STEP_NULL));
		}

		String abbr = WebAdapterXPathUtil.toAbbreviatedSyntax(step);
		// startsWith rather than equals, so child::text()[1] also counts as a text step.
		if (abbr.startsWith(TEXT_NODE_TEST)) {
			return true;
		}
		return false;
	}
	
	/**
	 * X-Pathで指定されたステップが namespace のステップか否か
	 */
	public static boolean isNamespaceStep(String step) {
		if (step == null) {
			throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_XPATH_STEP_NULL));
		}
		
		// Only the axis name decides, so the node test and any predicate after "::" play no part.
		String axis = XPathUtil.getAxis(step);
		if (NS_AXIS.equals(axis)) {
			return true;
		}
		return false;
	}
	
	/**
	 * X-Pathで指定されたステップが Attribute のステップか否か
	 */
	public static boolean isAttributeStep(String step) {
		if (step == null) {
			throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_XPATH_STEP_NULL));
		}
		
		String axis = XPathUtil.getAxis(step);
		if (ATTR_AXIS.equals(axis)) {
			return true;
		}
		return false;
	}

	/**
	 * 渡された XPath のステップが Node Node Test（node()）か否か。
	 */
	public static boolean isNodeNodeTestStep(String step) {
		if (step == null) {
			throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_XPATH_STEP_NULL));
		}

		String abbr = WebAdapterXPathUtil.toAbbreviatedSyntax(step);
		if (abbr.startsWith(NODE_NODE_TEST)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 渡された XPath のステップが Comment Test（comment()）か否か。
	 */
	public static boolean isCommentTestStep(String step) {
		// Unlike its siblings this null check goes through Assert, whose failure type is set
		// there.
		Assert.notNull(step, "Step");
		String abbr = WebAdapterXPathUtil.toAbbreviatedSyntax(step);
		if (abbr.startsWith(COMMENT_NODE_TEST)) {
			return true;
		}
		return false;
	}

	/**
	 * Node から XPath を取得する。
	 * @throws XMLException
	 */
	public static String getXPath(Node node) throws XMLException {
		if (node == null) {
			throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_XML_NODE_NULL));
		}

		String xpath = null;
		// Element, attribute, text or CDATA with a parent, and Document nodes get a path; every
		// other case ends in the IllegalArgumentException at the end.
		switch (node.getNodeType()) {
		case Node.ELEMENT_NODE:
			Element element = (Element) node;
			xpath = getXPathOfElement(element);
			return XPathUtil.toAbsoluteLocationPath(xpath);
		case Node.ATTRIBUTE_NODE: {
			Attr attr = (Attr) node;
			String attrName = ATTR_AXIS + AXIS_SEPARATOR + attr.getNodeName();
			// An attribute id on element e gives e's path followed by /attribute::id.
			xpath = getXPathOfElement(attr.getOwnerElement()) + SEPARATOR + attrName;
			return XPathUtil.toAbsoluteLocationPath(xpath);
		}
		case Node.TEXT_NODE:
		case Node.CDATA_SECTION_NODE: {
			Text text = (Text) node;
			Node parent = text.getParentNode();
			if (parent != null) {
				switch (parent.getNodeType()) {
				case Node.ELEMENT_NODE:
					break;
				// Text inside an entity reference is placed under the element that holds the
				// reference, one level further up.
				case Node.ENTITY_REFERENCE_NODE:
					EntityReference ref = (EntityReference) parent;
					parent = ref.getParentNode();
					break;
				default:
					throw new IllegalStateException(
							WebRes.getString(WebAdapterLocalKeys.MESSAGE_XML_NOT_SUPPORT));
				}
				// The text path ends in text() without an index, so it selects all text children
				// of that element.
				xpath = getXPathOfElement((Element) parent)
						+ SEPARATOR + TEXT_NODE_TEST;
				return XPathUtil.toAbsoluteLocationPath(xpath);
			}
			// A text node with no parent falls out of the switch and is reported as an unsupported
			// node type.
			break;
		}
		case Node.DOCUMENT_NODE:
			return SEPARATOR;
		}
		throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_XPATH_NOT_SUPPORT_NODE_TYPE));
	}

	/**
	 * ElementからXPath を取得する。
	 * @throws XMLException
	 */
	private static String getXPathOfElement(Element element) throws XMLException {
		if (element == null) {
			throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_XML_ELEMENT_NULL));
		}
		return XPathUtil.getXPath(element);
	}

	/**
	 * Text のインデックス（「何番目のテキストか」）を取得する
	 * @throws XMLException
	 */
	private static int getIndexOfText(Text text) throws XMLException {
		if (text == null) {
			throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_XML_TEXT_NULL));
		}

		Node parent = text.getParentNode();
		if (parent == null) {
			return -1;
		}

		// The result is 1-based in the order text() selects, so the second text child of its
		// parent gives 2; -1 above means the text has no parent.
		NodeList nodeList = XPathUtil.selectNodeList(parent, "text()");
		for (int i = 0; i < nodeList.getLength(); i++) {
			Text child = (Text) nodeList.item(i);
			if (child == text) {
				return (i + 1);
			}
		}
		throw new IllegalStateException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_XML_ILLEGAL));
	}

	/**
	 * Predicate を削除して返却する
	 */
	public static String removePredicate(String step) {
		if (step == null) {
			throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_XPATH_STEP_NULL));
		}

		// Everything from the first "[" on is dropped and the rest trimmed, so child::a [2]
		// becomes child::a.
		int startIndex = step.indexOf(PREDICATE_START);
		if (startIndex < 0) {
			return step;
		}

		return step.substring(0, startIndex).trim();
	}
	
	/**
	 * エレメントのXPathがルートか否か
	 */
	public static boolean isRoot (String xpath) {
		// True for /child::a, and also for "/" and for a path with no separator, since
		// getParentPath maps all of these to "/"; a null path throws there.
		String parentXPath = getParentPath (xpath);
		return parentXPath.equals (SEPARATOR);
	}

	
	/**
	 * ステップのName部分のみを取得する。
	 */
	public static String getNameFromStep(String step) {
		// Unlike most methods here, null comes back as null instead of throwing. For
		// child::ns:a[1] the three cuts give child::ns:a, then ns:a, then a.
		if (step == null) {
			return null;
		}
		
		// Predicate を削除
		int predicateStartIndex = step.indexOf(PREDICATE_START);
		if (predicateStartIndex >= 0) {
			step = step.substring(0, predicateStartIndex).trim();
		}
		
		// Axis を削除
		int axisIndex = step.indexOf(AXIS_SEPARATOR);
		if (axisIndex  >= 0) {
			step = step.substring(axisIndex + AXIS_SEPARATOR.length()).trim();
		}
		
		// Namespace を削除する
		int namespaceIndex = step.indexOf(PREFIX_SEPARATOR);
		if (namespaceIndex >= 0) {
			step = step.substring(namespaceIndex + PREFIX_SEPARATOR.length()).trim();
		}
		
		return step;
	}
	
	/**
	 * Thin wrapper over Xalan's XPathAPI, evaluated relative to contextNode; fillNodes calls it
	 * with the Document and an absolute path.
	 */
	public static NodeList selectNodeList(Node contextNode, String xPath) throws Exception {
		return XPathAPI.selectNodeList(contextNode, xPath);
	}
	
	/**
	 * Returns the first node that Xalan's selectSingleNode finds in document order, or null when
	 * nothing matches.
	 */
	public static Node selectFirstNode(Node contextNode, String xPath) throws Exception {
		return XPathAPI.selectSingleNode(contextNode, xPath);
	}
}
