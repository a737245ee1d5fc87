package com.zenlatix.ds.dp.web.common.rules;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.dp.web.common.CompatWebContext;
import com.zenlatix.ds.dp.web.common.WebLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Rule file specifies rules following which load XHTMLs and create XML.<br>
 * The RuleFile does not have information about the related source and
 * destination documents. The Rules are parsed from the Assigned Rules in the
 * rule file. RuleFile has the filepath of the rule file and rule values as Rule
 * objects.<br>
 */
public abstract class RuleFile {
	/**
	 * These element and attribute names are used both by parseRuleFile and by appendRule. Renaming
	 * one stops existing rule files from being read back.
	 */
	public static final String EXTENSION = "wrd";
	public static final String EXT_SEPARATOR = ".";
	public static final String RULES = "rules";
	public static final String RULE = "rule";
	public static final String SHEET_NO = "sheet-no";
	public static final String BASE_URL = "base-url";
	public static final String RELATED_PATH = "related-path";
	public static final String HREF_PATH = "href-path";
	public static final String RULE_SRC = "source";
	public static final String RULE_DEST = "destination";
	public static final String ENCODING = "UTF-8";
    
    private final CompatWebContext ctx;

    private String ruleFilePath;

    /**
     * Creates RuleFile with the CompatWebContext.
     * 
     * @param ctx the CompatWebContext
     */
    protected RuleFile(final CompatWebContext ctx) {
        Assert.notNull(ctx,"ctx");
        this.ctx = ctx;
    }
    
    /**
     * Returns the instance of <code>RuleFile</code>. If the CompatWebContext in
     * the parameter is null, throws IllegalArgumentException.
     * 
     * @param ctx the CompatWebContext
     * @return RuleFile for the CompatWebContext in the parameter.
     * @throws IllegalArgumentException if the parameter is null
     */
    public static RuleFile newInstance(final CompatWebContext ctx) throws Exception {
        if (ctx == null) { throw new IllegalArgumentException(WebRes
                .getString(WebLocalKeys.MESSAGE_PROPERTIES_NULL)); }

        // DSFSRuleFile is the only implementation this factory returns.
        return new DSFSRuleFile(ctx);

    }
    
    /**
     * Returns the path for the rule file.
     * 
     * @return String
     */
    public String getPath() {
    	// The location is read from the context once and then cached, so getPath ignores later
    	// changes to the context.
    	if (ruleFilePath == null) {
    		ruleFilePath = ctx.getRuleFileLocation();
    	}
    	return ruleFilePath;
    }

    /**
     * Creates a rule file.<br>
     * 
     * @throws IOException if there is any IO error
     */
    public abstract void createRuleFile() throws IOException;

    /**
     * Creates InputStream.
     * 
     * @return InputStream
     * @throws Exception if any error occurs
     */
    public abstract InputStream getRuleFileInputStream() throws Exception;

    
    /**
     * Returns Rules which have information about loading or parsing XHTML
     * Documents and creating XML Document.
     * 
     * @return Rule[]
     * @throws Exception if any error occurs
     */
    public Rule[] getRules() throws Exception {
    	InputStream in = null;
    	Rule[] rules = null;
		try {
			in = getRuleFileInputStream();
			try {
				final Document doc = XMLUtil.parseStream(in);
				rules = RuleFileUtil.parseRuleFile(doc);
			} catch (XMLException xmle) {
				// An XMLException passes through unchanged. Any other parse or rule failure, such
				// as an invalid sheet number, is wrapped together with the file location.
				throw xmle;
			} catch (Exception e) {
				throw new XMLException(WebRes.getString(WebLocalKeys.MESSAGE_RULE_FILE_IS_NOT_VALID, new String[] {
                        ctx.getRuleFileLocation() }), e);
			}
		} finally {
			// The stream is closed whether or not parsing succeeds.
			if (in != null) {
				in.close();
			}
		}
        return rules;
    }

    /**
     * Creates OutputStream.
     * 
     * @return OutputStream
     * @throws Exception if any error occurs
     */
    public abstract OutputStream getRuleFileOutputStream() throws Exception;
    
    /**
     * Writes the assigned rules to the rule file.<br>
     * 
     * @param rules the rules
     * @throws Exception
     */
    public void writeRules(final Rule[] rules) throws Exception {
    	Assert.notNull(rules, "Rules");
    	OutputStream out = null;
    	
		try {
			out = getRuleFileOutputStream();
			final Document doc = createRuleDocument(rules);
			
			// print parsed document
            XMLUtil.print(1, out, doc, ENCODING, true);
		} finally {
			// The stream is closed even if building or printing the document fails.
			if (out != null) {
				out.close();
			}
		}
    }
    
    private Document createRuleDocument(final Rule[] rules) throws XMLException {
    	final Document doc = XMLUtil.createDocument();
    	
		final Element rulesElement = XMLUtil.appendNewElement(doc, RULES);

		// Rules are written in array order. No sorting is done here.
		for (int i = 0; i < rules.length; ++i) {
			appendRule(rulesElement, rules[i]);
		}
		
		return doc;
    }

	private void appendRule(final Element rules, final Rule rule) {
		Assert.notNull(rules, "Document");
		// Null entries in the array are skipped rather than written.
		if (rule == null) return;
		
		final Document doc = rules.getOwnerDocument();
		final int sheetNo = rule.getSheetNumber();
		final String baseURL = rule.getBaseURL();
		final String relatedPath = rule.getRelatedXPath();
		final String hrefPath = rule.getHREFPath();
		final String srcXPath = rule.getSourceXPath();//could be null.
		// This is the converted absolute form, so a read and write round trip stores the converted
		// path.
		final String destXPath = rule.getDestinationXPath();
		
		final Element ruleElement = XMLUtil.createElement(doc, RULE);
		ruleElement.setAttribute(SHEET_NO, Integer.toString(sheetNo));
		ruleElement.setAttribute(BASE_URL, baseURL);
		// Optional attributes are left out when null. On reading, parseRuleFile turns an absent
		// attribute back into null.
		if (relatedPath != null) ruleElement.setAttribute(RELATED_PATH, relatedPath);
		if (hrefPath != null) ruleElement.setAttribute(HREF_PATH, hrefPath);

		rules.appendChild(ruleElement);

        // A null source still writes an empty source element, so every rule has both child
        // elements.
        final Element srcElement = (srcXPath == null) ? XMLUtil.createElement(doc, RULE_SRC)
                : XMLUtil.createElement(doc, RULE_SRC, srcXPath);
		ruleElement.appendChild(srcElement);
        
		final Element destElement = XMLUtil.createElement(doc, RULE_DEST, destXPath);
		ruleElement.appendChild(destElement);
	}

	protected CompatWebContext getWebContext() {
		return ctx;
	}

}
