/*
 * Turns rule file content into Rule objects and checks file names. parseRuleFile reads every
 * "rule" element from a parsed document and builds a DefaultRuleImpl from its attributes and its
 * source and destination children. It then runs checkRules, which requires all rules of one sheet
 * to share a base URL. getValidFileName enforces the ".wrd" extension, and parseRules splits plain
 * text into one entry per line.
 */
package com.zenlatix.ds.dp.web.common.rules;

import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.dp.web.common.WebAdapterLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;
import com.zenlatix.ds.dp.web.common.xml.WebAdapterXMLUtil;

import java.io.File;
import java.util.StringTokenizer;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Utilities for parsing and validating rule files.
 */
public class RuleFileUtil {

    /**
     * Resolves to ".wrd", the separator followed by the extension.
     */
    private static final String EXT_STRING = RuleFile.EXT_SEPARATOR + RuleFile.EXTENSION;

    /*
     * Checks the file name. If the file name is null, this throws
     * IllegalArgumentException. If the extension of the file name is not
     * "wrd", this throws IllegalArgumentException. If there is no extension,
     * the extension is added.
     */
    public static String getValidFileName(final String fileName) {
        if (fileName == null) { throw new IllegalArgumentException(WebRes
                .getString(WebAdapterLocalKeys.MESSAGE_RULE_FILE_NULL)); }

        final int index = fileName.lastIndexOf('.');
        // A dot after the first character means an extension is present, and it must match
        // exactly, case included: "rules.wrd" passes, "rules.xml" and "rules.WRD" throw.
        if (index > 0) {// TODO check the case '.' is not folder separator
            final String ext = fileName.substring(index);

            if (!EXT_STRING.equals(ext)) {
                throw new IllegalArgumentException(WebRes.getString(
                        WebAdapterLocalKeys.MESSAGE_RULE_FILE_EXTENSION_ILLEGAL, new String[] { ext })); }

            return fileName;
        }

        // With no dot at all, the extension is appended, so "rules" becomes "rules.wrd", unless
        // the name ends with the platform separator and so names a directory.
        if (index < 0) {
            if (fileName.endsWith(File.separator)) { // directory
                throw new IllegalArgumentException(WebRes.getString(
                        WebAdapterLocalKeys.MESSAGE_RULE_FILE_DIRECTORY, new String[] { fileName })); }

            final String newFileName = new StringBuilder(fileName).append(EXT_STRING).toString();
            Res.boot().fwarn(WebRes.getString(WebAdapterLocalKeys.MESSAGE_RULE_FILE_EXTENSION_ADD));
            return newFileName;
        }

        // Reached only when the single dot sits at index 0, as in ".wrd".
        throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_RULE_FILE_ILLEGAL,
                new String[] { fileName }));

    }

    public static String[] parseRules(final String rules) {
        if (rules == null) { throw new IllegalArgumentException(WebRes
                .getString(WebAdapterLocalKeys.MESSAGE_RULE_NULL)); }

        final String DELIM = "\n";//line-separator
        // StringTokenizer skips empty tokens, so blank lines vanish: "a\n\nb" gives ["a", "b"],
        // and "" gives an empty array. With CRLF input, each entry keeps its trailing "\r".
        final StringTokenizer token = new StringTokenizer(rules, DELIM);
        final int count = token.countTokens();
        final String[] ruleArray = new String[count];

        for (int i = 0; i < count; i++) {
            ruleArray[i] = token.nextToken();
        }

        return ruleArray;
    }

    public static Rule[] parseRuleFile(final Document doc) throws XMLException {
        if (doc == null) { throw new IllegalArgumentException(WebRes
                .getString(WebAdapterLocalKeys.MESSAGE_RULE_FILE_NULL)); }

        // getElementsByTagName searches the whole document in document order, so "rule" elements
        // are found at any depth, not only under "rules".
        final Element[] srcs = (Element[]) WebAdapterXMLUtil.toArray(doc.getElementsByTagName(RuleFile.RULE),
                new Element[0]);

        final Rule[] rules = new Rule[srcs.length];

        for (int i = 0; i < srcs.length; i++) {
            final Attr sheetNoAttr = srcs[i].getAttributeNode(RuleFile.SHEET_NO);
            final Attr baseURLAttr = srcs[i].getAttributeNode(RuleFile.BASE_URL);
            final Attr relatedPathAttr = srcs[i].getAttributeNode(RuleFile.RELATED_PATH);
            final Attr hrefPathAttr = srcs[i].getAttributeNode(RuleFile.HREF_PATH);
            final Element srcElem = XMLUtil.getChildElementByTagName(srcs[i], RuleFile.RULE_SRC);
            final Element destElem = XMLUtil.getChildElementByTagName(srcs[i], RuleFile.RULE_DEST);

            // A missing base-url attribute becomes null here, and DefaultRuleImpl then rejects it
            // with IllegalArgumentException. A missing sheet-no attribute fails earlier in
            // getSheetNumber.
            rules[i] = new DefaultRuleImpl(getSheetNumber(sheetNoAttr), getBaseURL(baseURLAttr),
                    getRelatedPath(relatedPathAttr), getHREFPath(hrefPathAttr),//could be null
                    WebAdapterXMLUtil.getTextValue(srcElem),//could be null
                    WebAdapterXMLUtil.getTextValue(destElem));
        }

        // Runs only after every rule has been built, so per-rule errors surface before the
        // cross-rule base URL check.
        checkRules(rules);
        return rules;
    }

    public static void checkRules(final Rule[] rules) {
        if (rules == null) return;

        final int maxSheetNumber = RuleUtil.getMaxSheetNumber(rules);
        // The loop index is zero-based, so i + 1 walks sheet numbers from 1 up to the largest one
        // found.
        for (int i = 0; i < maxSheetNumber; i++) {
            final Rule[] targetRules = RuleUtil.getRulesBySheetNumber(rules, i + 1);
            final String baseURL = targetRules[0].getBaseURL();

            for (int j = 0; j < targetRules.length; j++) {
                // All rules of one sheet must name the same base URL. For example, two sheet-2
                // rules with "a.html" and "$1" throw IllegalStateException.
                if (!baseURL.equals(targetRules[j].getBaseURL())) { throw new IllegalStateException(WebRes
                        .getString(WebAdapterLocalKeys.MESSAGE_RULE_FILE_BASE_URL_ILLEGAL)); }
            }
        }
    }

    private static int getSheetNumber(final Attr sheetNoAttr) {//could be null
        if (sheetNoAttr == null) { throw new IllegalArgumentException(WebRes
                .getString(WebAdapterLocalKeys.MESSAGE_RULE_FILE_SHEET_NUMBER_NULL)); }

        // A non-numeric value such as "two" throws NumberFormatException. Zero or negative numbers
        // pass here and are rejected later by DefaultRuleImpl.
        return Integer.parseInt(sheetNoAttr.getValue());
    }

    private static String getBaseURL(final Attr baseURLAttr) {//could be null
        if (baseURLAttr == null) return null;

        return baseURLAttr.getValue();
    }

    private static String getRelatedPath(final Attr relatedPathAttr) {//could be null
        if (relatedPathAttr == null) return null;

        return relatedPathAttr.getValue();
    }

    private static String getHREFPath(final Attr hrefPathAttr) {//could be null
        if (hrefPathAttr == null) return null;

        return hrefPathAttr.getValue();
    }

    public static boolean hasReference(final Rule rule) {
        if (rule == null) { throw new IllegalArgumentException(WebRes
                .getString(WebAdapterLocalKeys.MESSAGE_RULE_NULL)); }
        // True for a base URL such as "$3" that points at an earlier sheet. A plain URL gives
        // false.
        return rule.getBaseURL().startsWith(Rule.VARIABLE_PREFIX);
    }
}
