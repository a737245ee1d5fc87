/*
 * Static helpers over Rule objects: they tell whether a rule's base URL is a "$n" variable
 * reference, find rules by sheet number, and resolve a rule's source and destination XPaths
 * against DOM documents. getSourceText asks DocumentLoadManager for the rule's WizardDocument and
 * reads the text of the nodes its source XPath selects, while getRuleSchema and
 * getDestinationNodeList pass destination XPaths to WebAdapterXPathUtil.fillNodes. Methods taking
 * one rule reject null with a localized IllegalArgumentException; the sheet lookups return null
 * for a null array.
 */
package com.zenlatix.ds.dp.web.common.rules;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.dp.web.common.WebAdapterLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;
import com.zenlatix.ds.dp.web.common.io.DocumentLoadManager;
import com.zenlatix.ds.dp.web.common.io.WizardDocument;
import com.zenlatix.ds.dp.web.common.xml.WebAdapterXMLUtil;
import com.zenlatix.ds.dp.web.common.xml.WebAdapterXPathUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Rule配列のユーティリティクラスです。
 * 
 */
public class RuleUtil {
  /**
   * ルールのBaseURLに変数が使われているかを返します。
   * 
   * @param rule Rule
   * @return ルールのBaseURLに変数が使われているか
   */
  public static boolean isReferenceValiable(final Rule rule) {
    if (rule == null) {
      throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_RULE_NULL));
    }
    // Only the first character is checked, so "$2" and "$x" both count as variable references.
    return rule.getBaseURL().startsWith("$");
  }

  /**
   * 変数が使われている場合、有効な変数番号を返します。
   * 
   * @param rule Rule
   * @return 変数番号
   */
  public static int getBaseURLVariableNumber(final Rule rule) {
    if (rule == null) {
      throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_RULE_NULL));
    }
    // Meant for base URLs that isReferenceValiable accepts: "$12" drops the one-character prefix
    // and parses 12, while "$x" or a bare "$" throws NumberFormatException.
    return Integer.parseInt(rule.getBaseURL().substring("$".length()));
  }

  /**
   * 指定されたsheetNumberに対応したRuleを返します。
   * 
   * @param rules Rule[]
   * @param sheetNumber シート番号
   * @return Rule
   */
  public static Rule getRuleBySheetNumber(final Rule[] rules, final int sheetNumber) {
    if (rules == null) {
      return null;
    }
    // A linear scan returns the first rule whose sheet number matches, or null when none does.
    for (int i = 0; i < rules.length; i++) {
      if (sheetNumber == rules[i].getSheetNumber()) {
        return rules[i];
      }
    }
    return null;
  }

  /**
   * 指定されたsheetNumberに対応したRuleの配列を返します。
   * 
   * @param rules Rule[]
   * @param sheetNumber シート番号
   * @return Rule[]
   */
  public static Rule[] getRulesBySheetNumber(final Rule[] rules, final int sheetNumber) {
    if (rules == null) {
      return null;
    }
    List list = new ArrayList(10);
    for (int i = 0; i < rules.length; i++) {
      if (sheetNumber == rules[i].getSheetNumber()) {
        list.add(rules[i]);
      }
    }
    // No match yields null rather than an empty array, so callers test for null both here and for
    // a null input.
    if (list.size() == 0) {
      return null;
    }
    return (Rule[]) list.toArray(new Rule[0]);
  }

  /**
   * 最大シート番号を返します。
   * 
   * @param rules Rule[]
   * @return 最大シート番号
   */
  public static int getMaxSheetNumber(final Rule[] rules) {
    if (rules == null) {
      throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_RULES_NULL));
    }
    // A copy is sorted so the caller's array keeps its order. The result is the sheet number of
    // the last rule in Rule's natural ordering, and an empty array throws
    // ArrayIndexOutOfBoundsException.
    Rule[] copy = new Rule[rules.length];
    System.arraycopy(rules, 0, copy, 0, copy.length);
    Arrays.sort(copy);
    int lastIndex = copy.length - 1;
    return copy[lastIndex].getSheetNumber();
  }

  /**
   * ルールの中身の値を文字列で返します。<br>
   * 指定されたルールで使用されているドキュメントの中のXPATHの要素値を返します。<br>
   * 
   * @param rule Rule
   * @param loadManager DocumentLoadManager
   * @return 中身の値
   * @throws Exception 中身の値を取得する際に例外が発生した場合
   */
  public static String getSourceText(final Rule rule, final DocumentLoadManager loadManager) throws Exception {
    return getSourceText(rule, loadManager, true);
  }

  /**
   * ルールの中身の値を文字列で返します。<br>
   * 指定されたルールで使用されているドキュメントの中のXPATHの要素値を返します。<br>
   * 
   * @param rule Rule
   * @param loadManager DocumentLoadManager
   * @param doTrim ソースデータをtrimするかを指定します。 ソースデータをコードなどとして使いたい場合はtrueにして、<br>
   *        ソースデータをそのまま使いたい場合はfalseにします。
   * @return 中身の値
   * @throws Exception 中身の値を取得する際に例外が発生した場合
   */
  public static String getSourceText(final Rule rule, final DocumentLoadManager loadManager, final boolean doTrim)
      throws Exception {
    if (rule == null) {
      throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_RULE_NULL));
    }
    if (loadManager == null) {
      throw new IllegalStateException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_DOCUMENT_LOADER_NULL));
    }
    String sourceText = null;

    WizardDocument doc = loadManager.getWizardDocument(rule);
    Document srcDoc = doc.getDocument();
    String srcXPath = rule.getSourceXPath();
    if (srcXPath != null) {
      // The trimmed XPath only decides whether to evaluate: a null, empty or whitespace-only XPath
      // leaves the result null, and the untrimmed srcXPath is the one passed to selectNodeList.
      String trimmedsourceXPath = srcXPath.trim();
      if (trimmedsourceXPath != null && !trimmedsourceXPath.equals("")) {
        NodeList srcNodeList = WebAdapterXPathUtil.selectNodeList(srcDoc, srcXPath);
        sourceText = WebAdapterXMLUtil.getTextValue(srcNodeList);
      }
    }
    // doTrim applies only to a found value, so a null result stays null either way.
    if (sourceText != null && doTrim) {
      sourceText = sourceText.trim();
    }
    return sourceText;
  }

  /**
   * ルールのDestinationに対応するNodeListを返します。
   * 
   * @param document Document
   * @param rule Rule
   * @return NodeList
   * @throws Exception Exception
   */
  public static NodeList getDestinationNodeList(final Document document, final Rule rule) throws Exception {
    NodeList destNodeList = null;
    String destXPath = rule.getDestinationXPath();
    if (destXPath != null) {
      // fillNodes acts on the document before the select, so the NodeList reflects the document as
      // fillNodes left it; a null destination XPath returns null without touching the document.
      WebAdapterXPathUtil.fillNodes(document, destXPath);
      destNodeList = WebAdapterXPathUtil.selectNodeList(document, destXPath);
    }
    return destNodeList;
  }

  /**
   * 指定ルール集合に対するスキーマのDocumentクラスを返します。
   * 
   * @param rules ルール集合
   * @return スキーマのDocumentクラス
   * @throws Exception Exception
   */
  public static Document getRuleSchema(final Rule[] rules) throws Exception {
    if (rules == null) {
      throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_RULES_NULL));
    }
    Document document = XMLUtil.createDocument();
    // Every fillNodes call works on one fresh document, so each rule's path is applied on top of
    // the earlier ones. Null or empty XPaths are skipped, and an empty array returns the empty
    // document.
    for (int i = 0; i < rules.length; i++) {
      String xpath = rules[i].getDestinationXPath();
      if (xpath != null && !xpath.equals("")) {
        WebAdapterXPathUtil.fillNodes(document, xpath);
      }
    }
    return document;
  }

  /**
   * Ruleクラスを解析して、URLクラスを返します。
   * 
   * @param rule ルール
   * @return URL URLクラス
   * @throws MalformedURLException MalformedURLException
   */
  public static URL getURL(final Rule rule) throws MalformedURLException {
    if (rule == null) {
      throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_RULE_NULL));
    }
    // The base URL is parsed as given, so a variable reference such as "$1" has no protocol and
    // throws MalformedURLException; check isReferenceValiable first.
    return new URL(rule.getBaseURL());
  }
}
