package com.zenlatix.ds.dp.web.common.rules;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.web.common.CompatWebContext;
import com.zenlatix.ds.dp.web.common.WebAdapterLocalKeys;
import com.zenlatix.ds.dp.web.common.WebLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;
import com.zenlatix.ds.dp.web.common.html.XhtmlDocument;
import com.zenlatix.ds.dp.web.common.io.DocumentLoadManager;
import com.zenlatix.ds.dp.web.common.xml.WebAdapterXMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Creates DOM which has the assigned form of one XML file, since there are many
 * pieces of XHTML or XML.<br>
 */
public class Execute {

    private final DocumentLoadManager manager;

    /**
     * The constructor. Creates <code>DocumentLoadManager</code> from <code>CompatWebContext</code>
     * @param ctx the CompatWebContext
     * @param context DSP OperationContext
     * @throws Exception if any io error occurs.
     */
    public Execute(final CompatWebContext ctx, final OperationContext context) throws Exception {
        // Rules come from the context's rule file. The OperationContext is passed only to
        // DocumentLoadManager.
        final RuleFile ruleFile = RuleFile.newInstance(ctx);
        final Rule[] rules = ruleFile.getRules();
        manager = new DocumentLoadManager(ctx, rules, context);
    }

    /**
     * Creates with <code>CompatWebContext</code> and Rules. <br>
     * The <code>XHTMLDocument</code>s are loaded from the filepath mentioned in the rules. If you can create
     * <code>XHTMLDocument</code>s, see <code>Execute(CompatWebContext, Rule[], XhtmlDocument[])</code>
     * @param ctx the WebContext
     * @param rules the Rules
     * @throws Exception if any error occurs
     */
    public Execute(final CompatWebContext ctx, final Rule[] rules) throws Exception {
        // The cast selects the three-argument constructor. Null documents mean they are loaded
        // from the paths in the rules.
        this(ctx, rules, (XhtmlDocument[]) null);
    }

    /**
     * Creates with the assigned Rules and <code>XHTMLDocument</code>s The <code>Rule</code>s depend on the
     * <code>xhtmlDocuments</code>.
     * 
     * @param ctx the WebContext
     * @param rules the assigned Rules
     * @param xhtmlDocuments the assigned XHTMLDocuments
     */
    public Execute(final CompatWebContext ctx, final Rule[] rules, final XhtmlDocument[] xhtmlDocuments)
            throws Exception {
        manager = new DocumentLoadManager(ctx, rules, xhtmlDocuments, null);
    }

    /**
     * Creates only with the assigned Rules and DocumentLoadManager 
     * @param rules
     * @param manager
     */
    public Execute(final Rule[] rules, final DocumentLoadManager manager) throws Exception {
        this.manager = manager;
        // The rules given here replace whatever rules the supplied manager held.
        manager.setRules(rules);
    }

    /**
     * executes following the assigned rules
     * 
     * @throws Exception if any error occurs
     */
    public Document execute() throws Exception {
        String srcText = null;
        NodeList destNodeList = null;
        // Rules are read from the manager on each call, so setRules on the manager changes what
        // execute uses.
        final Rule[] rules = manager.getRules();
        final Document destDoc = XMLUtil.createDocument();
        String destXPath = null;

        // Null rules end in NoRuleException. An empty array returns an empty document.
        if (rules != null) {
            final int length = rules.length;
   
            for (int i = 0; i < length; i++) {
                checkRule(rules[i]);
                srcText = RuleUtil.getSourceText(rules[i], manager);
                destNodeList = RuleUtil.getDestinationNodeList(destDoc, rules[i]);

                // A rule with no source text adds nothing. A rule with text needs a destination
                // node list.
                if (srcText != null) {
                    if (destNodeList == null) { throw new IllegalStateException(WebRes
                            .getString(WebAdapterLocalKeys.MESSAGE_RULE_DEST_NODELIST_NULL)); }
                    WebAdapterXMLUtil.appendText(destNodeList, srcText);
                }

            }//for
            return destDoc;
        }

        throw new NoRuleException();
    }

    private void checkRule(final Rule rule) {
        if (rule == null) { throw new IllegalArgumentException(WebRes.getString(WebLocalKeys.MESSAGE_RULE_NULL)); }
        // A rule that RuleUtil.isReferenceValiable flags is refused, so variable base URLs must be
        // handled before execute.
        if (RuleUtil.isReferenceValiable(rule)) { throw new IllegalStateException(WebRes
                .getString(WebLocalKeys.MESSAGE_RULE_BASE_URL_VALIABLE_NOT_RESOLVE)); }
    }

}// Execute
