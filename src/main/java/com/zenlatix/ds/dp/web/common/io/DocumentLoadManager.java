/*
 * Loads XHTML pages and caches each one by URL, wrapped as a WizardDocument together with the
 * input encoding it was read with. Setting rules resolves every rule's base URL and loads its page
 * in array order. A rule whose base URL is a reference to another sheet gets its URL from an
 * attribute, selected by XPath, in the referenced rule's page. That attribute is resolved against
 * the referenced rule's base URL. Loading writes the target URL and encoding into the shared
 * CompatWebContext before building the page, so callers share that context state and every public
 * method locks on this manager.
 */
package com.zenlatix.ds.dp.web.common.io;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.web.common.CompatWebContext;
import com.zenlatix.ds.dp.web.common.WebLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;
import com.zenlatix.ds.dp.web.common.html.HTMLReadFailException;
import com.zenlatix.ds.dp.web.common.html.XhtmlDocument;
import com.zenlatix.ds.dp.web.common.html.XhtmlDocumentBuilder;
import com.zenlatix.ds.dp.web.common.net.URLUtil;
import com.zenlatix.ds.dp.web.common.rules.DefaultRuleImpl;
import com.zenlatix.ds.dp.web.common.rules.Rule;
import com.zenlatix.ds.dp.web.common.rules.RuleUtil;
import com.zenlatix.ds.dp.web.common.xml.WebAdapterXPathUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * HTMLÉhÉLÉÖÉÅÉìÉgÇÇâêÕÇµíTèo.
 *
 *
 */
public class DocumentLoadManager {

	private final CompatWebContext ctx;

	/**
	 * May be null, in which case every log call below is skipped.
	 */
	private final OperationContext context;

	private Rule[] rules;

	/**
	 * Maps URL strings to WizardDocument and is filled by preloaded documents and by each fetch;
	 * initial capacity 89.
	 */
	private final Map loadedMap = Collections.synchronizedMap(new HashMap(89));

	/**
	 * While true, clear() keeps both the rules and the cache.
	 */
	private boolean clearLock;

	public DocumentLoadManager(CompatWebContext ctx) throws Exception {
		this(ctx, null, (XhtmlDocument[])null, null);
	}

	public DocumentLoadManager(CompatWebContext ctx, Rule[] rules, OperationContext context) throws Exception {
		this(ctx, rules, (XhtmlDocument[])null, context);
	}

	/**
	 * Preloaded documents go into the cache before the rules are set, so a rule whose base URL and
	 * encoding match a preloaded page is served from the cache instead of being fetched.
	 */
	public DocumentLoadManager(CompatWebContext ctx, Rule[] rules, XhtmlDocument[] documents, OperationContext context) throws Exception {
		Assert.notNull(ctx, "ctx");

		this.ctx = ctx;
		this.rules = rules;
		this.context = context;

		// The encoding stored with each preloaded page is the context's input encoding at
		// construction time.
		setXhtmlDocuments(documents, ctx.getInputHtmlEncoding());
		setRules(rules);
	}

	public synchronized void setClearLock(boolean clearLock) {
		this.clearLock = clearLock;
	}

	public synchronized void clear() {
		if (!clearLock) {
			rules = null;
			loadedMap.clear();
		}
	}

	public synchronized Rule[] getRules() {
		return rules;
	}

	/**
	 * A null array is ignored and the current rules are kept. A non-null array is stored before
	 * resolution, so if loading throws, the new rules stay set with some of their pages unloaded.
	 */
	public synchronized void setRules(Rule[] rules) throws Exception {
		if (rules != null) {
			this.rules = rules;
			resolveURLs();
		}
	}

	private synchronized void setXhtmlDocuments(XhtmlDocument[] documents, String encoding) throws Exception {
		if (documents != null) {
			for (int i=0; i<documents.length; i++) {
				String url = documents[i].getURL().toString();
				WizardDocument document = new WizardDocumentImpl(documents[i], encoding);
				loadedMap.put(url, document);
			}
		}
	}

	/**
	 * For each rule, its base URL is resolved first when it is a reference, and then its page is
	 * loaded. A later rule can therefore point at an earlier one whose page is already cached.
	 */
	private void resolveURLs() throws Exception {
		if (rules != null) {
			for (int i=0, n=rules.length; i<n; i++) {
				if (RuleUtil.isReferenceValiable(rules[i])) {
					resolveBaseURL(rules[i]);
				}
				// A rule with a null base URL loads nothing, because getWizardDocument returns
				// null for a null URL.
				getWizardDocument(rules[i]);
			}
		}
		if (context!=null && context.log().isFinestEnabled()) {
			context.log().finest(WebRes.getString(WebLocalKeys.LOG_RULES_LOADED));
		}
	}

	/**
	 * The referenced rule is resolved first so that its own base URL is known. For example, rule 3
	 * refers to sheet 2 and rule 2 refers to sheet 1: rule 1's page is loaded, rule 2's URL is
	 * read from it, and then rule 3's URL is read from rule 2's page.
	 */
	private Rule resolveBaseURL(Rule rule) throws Exception {
		if (rule == null) {
			throw new IllegalArgumentException(WebRes.getString(WebLocalKeys.MESSAGE_RULE_NULL));
		} 
		if (context!=null&&context.log().isFinestEnabled()) {
			context.log().finest(WebRes.getString(WebLocalKeys.LOG_BASE_URL_RESOLVING));
		}
		int targetSheetNumber = RuleUtil.getBaseURLVariableNumber(rule);
		Rule targetRule = RuleUtil.getRuleBySheetNumber(rules, targetSheetNumber);

		if (RuleUtil.isReferenceValiable(targetRule)) {
			resolveBaseURL(targetRule);
		}

		WizardDocument wdoc = getWizardDocument(targetRule);

		Document srcDoc = wdoc.getDocument();
		Node node = WebAdapterXPathUtil.selectFirstNode(srcDoc, rule.getHREFPath());
		// Only an attribute node is accepted. A null result, or an element or text node, leads to
		// the IllegalArgumentException below.
		if (Attr.class.isInstance(node)) {
			Attr attr = (Attr) node;
			((DefaultRuleImpl) rule).setBaseURL(URLUtil.getTargetURL(targetRule.getBaseURL(), attr.getValue()));
			if (context!=null && context.log().isFinestEnabled()) {
				context.log().finest(WebRes.getString(WebLocalKeys.LOG_BASE_URL_RESOLVED, new String[] {rule.getBaseURL()}));
			}
			return rule;
		} else {
			throw new IllegalArgumentException(WebRes.getString(WebLocalKeys.MESSAGE_RULE_CAN_NOT_RESOLVE_BASE_URL));
		}
	}

	public synchronized WizardDocument getWizardDocument(Rule rule) throws Exception {
		if (rule == null) {
			throw new IllegalArgumentException(WebRes.getString(WebLocalKeys.MESSAGE_RULE_NULL));
		} 
		// Uses the context's current input encoding, so a page cached under a different encoding
		// is reloaded.
		String url = rule.getBaseURL();
		String inputHtmlEncoding = ctx.getInputHtmlEncoding();

		return getWizardDocument(url, inputHtmlEncoding);
	}

	/**
	 * A cached page is returned only when its stored encoding equals the requested one. For
	 * example, a page cached as UTF-8 and requested as Shift_JIS is evicted, fetched again and
	 * stored with Shift_JIS. The encoding must be non-null when the URL is already cached.
	 */
	public synchronized WizardDocument getWizardDocument(String url, String inputHtmlEncoding)
	throws Exception
	{
		if (url == null) {
			return null;
		}
		if (loadedMap.containsKey(url)) {
			if (context!=null &&context.log().isFinestEnabled()) {
				context.log().finest(WebRes.getString(WebLocalKeys.LOG_DOCUMENT_ALREADY_LOADED, new String[] {url}));
			}
			WizardDocument document = (WizardDocument) loadedMap.get(url);
			if (inputHtmlEncoding.equals(document.getEncoding())) {
				return document;
			} else {
				loadedMap.remove(url);
			}
		}
		try {
			// XhtmlDocumentBuilder reads its URL and encoding from ctx, so these setters must come
			// before the builder is created; the values remain on ctx afterwards.
			ctx.setTargetUrl(url);
			ctx.setInputHtmlEncoding(inputHtmlEncoding);

			XhtmlDocumentBuilder builder = new XhtmlDocumentBuilder(ctx);
			XhtmlDocument xhtml = builder.getXhtmlDocument();
			WizardDocument document = new WizardDocumentImpl(xhtml, inputHtmlEncoding);
			// The page is cached only after a successful build; on a failure nothing is stored.
			loadedMap.put(url, document);
			if (context!=null && context.log().isFinestEnabled()) {
				context.log().finest(WebRes.getString(WebLocalKeys.LOG_DOCUMENT_LOAD, new String[]{url}));
			}

			return document;
		} catch (IOException ioe) {
			throw new HTMLReadFailException(WebRes.getString(WebLocalKeys.MESSAGE_HTML_CANNOT_GET_DOCUMENT_DEFAULT, new String[]{url}), ioe);
		} catch (XMLException xmle) {
			// Only an XMLException caused by a ConnectException is turned into
			// HTMLReadFailException; any other XMLException is rethrown unchanged.
			Throwable rootCause = xmle.getCause();
			if (rootCause instanceof ConnectException) {
				ConnectException ce = (ConnectException) rootCause;
				throw new HTMLReadFailException(WebRes.getString(WebLocalKeys.MESSAGE_CAN_NOT_CONNECT_W3C), ce);
			} else {
				throw xmle;
			}
		}
	}
}
