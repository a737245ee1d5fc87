/*
 * Builds, from a Properties object, two ordered lists of DTD entries, one for HTML and one for
 * XHTML, plus a default and an empty-document default for each, and answers lookups against them.
 * The constructor does all the parsing once and every field is final, so later calls only read.
 * Each list comes from a count key such as HTML.DTD=2 and numbered entries HTML.DTD.1 and
 * HTML.DTD.2, each holding a display name, a public ID and a system ID separated by commas.
 * Callers get the names from the display-string methods, then turn a chosen name back into its IDs
 * with getPublicID and getSystemID.
 */
package com.zenlatix.ds.dp.modules.adapter.xml;

import com.zenlatix.ds.common.fw.Assert;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

class DTDManager implements Serializable {

    ////////////////////////////////////////////////////////////////////////////
    // Private constants

    private static final String HTML_DTD_KEY = "HTML.DTD";
    private static final String XHTML_DTD_KEY = "XHTML.DTD";
    private static final String DEFAULT_KEY = "DEFAULT";
    private static final String EMPTY_DEFAULT_KEY = "EMPTY.DEFAULT";
    /**
     * Each entry must split into exactly this many tokens. StringTokenizer skips empty fields, so
     * "Name,,SYS" counts as two tokens and is rejected.
     */
    private static final int CONFIGURATION_TOKENS = 3;

    ////////////////////////////////////////////////////////////////////////////
    // Private instance variables

    private final DTDConfiguration[] htmlDTDConfigurations;
    /**
     * Both list arrays are never null after construction, because a malformed list becomes an
     * empty array.
     */
    private final DTDConfiguration[] xhtmlDTDConfigurations;
    /**
     * The defaults are built apart from the lists, so a default exists even when its list is
     * empty, and its display name need not match any listed entry.
     */
    private final DTDConfiguration htmlDefault;
    private final DTDConfiguration htmlEmptyDefault;
    private final DTDConfiguration xhtmlDefault;
    private final DTDConfiguration xhtmlEmptyDefault;

    ////////////////////////////////////////////////////////////////////////////
    // Constructors

    DTDManager(Properties props) {
        // A non-numeric count or index makes Integer.parseInt in the helpers throw
        // NumberFormatException, which escapes the constructor.
        Assert.notNull(props, "props");
        this.htmlDTDConfigurations = createHTMLDTDConfigurations(props);
        this.htmlDefault = createHTMLDefault(props);
        this.htmlEmptyDefault = createHTMLEmptyDefault(props);
        this.xhtmlDTDConfigurations = createXHTMLDTDConfigurations(props);
        this.xhtmlDefault = createXHTMLDefault(props);
        this.xhtmlEmptyDefault = createXHTMLEmptyDefault(props);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Package methods

    String[] getHTMLDisplayStrings() {
        // Names come out in key order, so position i holds the entry HTML.DTD.(i+1).
        String[] displayNames = new String[this.htmlDTDConfigurations.length];
        for (int i = 0, length = this.htmlDTDConfigurations.length; i < length; i++) {
            displayNames[i] = this.htmlDTDConfigurations[i].getDisplayName();
        }
        return displayNames;
    }

    String[] getXHTMLDisplayStrings() {
        String[] displayNames = new String[this.xhtmlDTDConfigurations.length];
        for (int i = 0, length = this.xhtmlDTDConfigurations.length; i < length; i++) {
            displayNames[i] = this.xhtmlDTDConfigurations[i].getDisplayName();
        }
        return displayNames;
    }

    String getPublicID(String displayName) {
        // HTML entries are searched before XHTML ones, and the first exact, case-sensitive match
        // wins, so if both lists share a name the HTML entry is used. A name found in neither list
        // gives null.
        DTDConfiguration[] allConfigurations = getAllDTDConfigurations();
        for (int i = 0, length = allConfigurations.length; i < length; i++) {
            if (allConfigurations[i].getDisplayName().equals(displayName)) {
                return allConfigurations[i].getPublicID();
            }
        }
        return null;
    }

    String getSystemID(String displayName) {
        // Uses the same search order as getPublicID, so both IDs for one name come from the same
        // entry.
        DTDConfiguration[] allConfigurations = getAllDTDConfigurations();
        for (int i = 0, length = allConfigurations.length; i < length; i++) {
            if (allConfigurations[i].getDisplayName().equals(displayName)) {
                return allConfigurations[i].getSystemID();
            }
        }
        return null;
    }

    String getHTMLDefault() {
        // Returns only a display name; the IDs come from getPublicID or getSystemID. For a missing
        // or malformed default this is the placeholder name, for which those lookups return null
        // unless a listed entry shares it.
        return this.htmlDefault.getDisplayName();
    }

    String getXHTMLDefault() {
        return this.xhtmlDefault.getDisplayName();
    }

    String getHTMLEmptyDefault() {
        return this.htmlEmptyDefault.getDisplayName();
    }

    String getXHTMLEmptyDefault() {
        return this.xhtmlEmptyDefault.getDisplayName();
    }

    ////////////////////////////////////////////////////////////////////////////
    // Private methods

    private DTDConfiguration[] getAllDTDConfigurations() {
        List list = new ArrayList();
        for (int i = 0, length = this.htmlDTDConfigurations.length; i < length; i++) {
            list.add(this.htmlDTDConfigurations[i]);
        }
        for (int i = 0, length = this.xhtmlDTDConfigurations.length; i < length; i++) {
            list.add(this.xhtmlDTDConfigurations[i]);
        }
        return (DTDConfiguration[]) list.toArray(new DTDConfiguration[0]);
    }

    private DTDConfiguration[] createHTMLDTDConfigurations(Properties props) {
        // A null result, meaning a malformed entry, becomes an empty array. The copy below has the
        // same length and contents as the parsed array.
        DTDConfiguration[] configurations = createDTDConfigurations(HTML_DTD_KEY, props);
        if (configurations == null) {
            configurations = new DTDConfiguration[0];
        }
        DTDConfiguration[] htmlConfigurations = new DTDConfiguration[configurations.length];
        System.arraycopy(configurations, 0, htmlConfigurations, 0, configurations.length);
        return htmlConfigurations;
    }

    private DTDConfiguration[] createXHTMLDTDConfigurations(Properties props) {
        DTDConfiguration[] configurations = createDTDConfigurations(XHTML_DTD_KEY, props);
        return configurations == null ? new DTDConfiguration[0] : configurations;
    }

    private DTDConfiguration[] createDTDConfigurations(String baseKey, Properties props) {
        // A missing count key means zero entries. Keys are one-based while the array is
        // zero-based: HTML.DTD=2 reads HTML.DTD.1 into slot 0 and HTML.DTD.2 into slot 1.
        int dtdNum = Integer.parseInt(props.getProperty(baseKey, "0"));
        DTDConfiguration[] configurations = new DTDConfiguration[dtdNum];
        for (int i = 0; i < dtdNum; i++) {
            String configurationString = props.getProperty(baseKey + "." + (i + 1));
            // Tokens are not trimmed, so spaces around the commas stay in the names and IDs.
            StringTokenizer tokenizer = new StringTokenizer(configurationString, ",");
            if (tokenizer.countTokens() != CONFIGURATION_TOKENS) {
                // One bad entry discards the whole list. With HTML.DTD.1="A,P,S" and
                // HTML.DTD.2="B,P", the result is null, and the caller is left with no HTML
                // entries.
                return null;
            }
            String displayName = tokenizer.nextToken();
            String publicId = tokenizer.nextToken();
            String systemId = tokenizer.nextToken();
            configurations[i] = new DTDConfiguration(displayName, publicId, systemId);
        }
        return configurations;
    }

    private DTDConfiguration createDTDConfiguration(String baseKey, Properties props, int index) {
        String key = baseKey + "." + index;
        String configurationString = props.getProperty(key);
        // A missing key or a malformed value yields a placeholder with a display name from
        // Messages and null public and system IDs.
        if (configurationString == null) {
            return new DTDConfiguration(Messages.getString("DTDManager.10"), null, null);
        }
        StringTokenizer tokenizer = new StringTokenizer(configurationString, ",");
        if (tokenizer.countTokens() != CONFIGURATION_TOKENS) {
            return new DTDConfiguration(Messages.getString("DTDManager.10"), null, null);
        }
        String displayName = tokenizer.nextToken();
        String publicId = tokenizer.nextToken();
        String systemId = tokenizer.nextToken();
        return new DTDConfiguration(displayName, publicId, systemId);
    }

    private DTDConfiguration createHTMLDefault(Properties props) {
        return createDefault(HTML_DTD_KEY, props);
    }

    private DTDConfiguration createXHTMLDefault(Properties props) {
        return createDefault(XHTML_DTD_KEY, props);
    }

    private DTDConfiguration createDefault(String baseKey, Properties props) {
        // Without an HTML.DTD.DEFAULT key, index 1 is the default. With HTML.DTD.DEFAULT=2,
        // HTML.DTD.2 is parsed again, giving a separate object equal to list slot 1.
        int defaultIndex = Integer.parseInt(props.getProperty(baseKey + "." + DEFAULT_KEY, "1"));
        return createDTDConfiguration(baseKey, props, defaultIndex);
    }

    private DTDConfiguration createHTMLEmptyDefault(Properties props) {
        return createEmptyDefault(HTML_DTD_KEY, props);
    }

    private DTDConfiguration createXHTMLEmptyDefault(Properties props) {
        return createEmptyDefault(XHTML_DTD_KEY, props);
    }

    private DTDConfiguration createEmptyDefault(String baseKey, Properties props) {
        // Falls back to index 1 as well, so if neither key is set, both the default and the empty
        // default name the first entry.
        int emptyDefaultIndex = Integer.parseInt(props.getProperty(baseKey + "." + EMPTY_DEFAULT_KEY, "1"));
        return createDTDConfiguration(baseKey, props, emptyDefaultIndex);
    }

    ////////////////////////////////////////////////////////////////////////////
    // inner class

    static class DTDConfiguration implements Serializable {

        ////////////////////////////////////////////////////////////////////////
        // Package members

        DTDConfiguration(String displayName, String publicId, String systemId) {
            // Keeps the tokens exactly as given. The placeholder built by createDTDConfiguration
            // has null public and system IDs.
            this.displayName = displayName;
            this.publicId = publicId;
            this.systemId = systemId;
        }

        String getDisplayName() {
            return this.displayName;
        }

        String getPublicID() {
            return this.publicId;
        }

        String getSystemID() {
            return this.systemId;
        }

        ////////////////////////////////////////////////////////////////////////
        // Private instance variables

        private final String displayName;
        private final String publicId;
        private final String systemId;
    }
}
