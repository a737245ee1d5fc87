/*
 * Renders a JavaHelp set's merged table of contents as static HTML: a TOC page holding a nested
 * list of links and an index page, both written as Shift_JIS into the help directory. Their names
 * carry the thread's language. Callers set the help set and the help directory before run, which
 * asserts the help set and both destinations; the destinations are derived when the directory is
 * set. Sub help set TOC trees are merged into the main tree before printing, and any failure is
 * logged rather than thrown.
 */
package com.zenlatix.ds.kernel.modules.mgr.doc;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.locale.ThreadLocaleManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;

import javax.help.HelpSet;
import javax.help.TOCItem;
import javax.help.TOCView;
import javax.help.UniteAppendMerge;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public class TOC2HTMLConverter {
	private File helpDirectory;
	private File indexDestination;
	private File tocDestination;
	private HelpSet designerHelpSet;
	static final String INDEX_HTML = "index_{0}.html";
	static final String TOC_HTML = "TOC_{0}.html";
	void setDesignerHelpSet(HelpSet designerHelpSet) {
		this.designerHelpSet = designerHelpSet;
	}
	void setHelpDirectory(File helpDirectory) {
		this.helpDirectory = helpDirectory;
		String language = ThreadLocaleManager.get().getLanguage();
		// The language is fixed when the directory is set: for ja the files are index_ja.html and
		// TOC_ja.html.
		this.indexDestination = new File(helpDirectory, MessageFormat.format(INDEX_HTML, language));
		this.tocDestination = new File(helpDirectory, MessageFormat.format(TOC_HTML, language));

	}

	void run() {
		Assert.notNull(this.designerHelpSet, "help set");
		Assert.notNull(this.indexDestination, "indexDestination");
		Assert.notNull(this.tocDestination, "tocDestination");
		try {
			initVelocityEngine();
			String productName = LocalSystem.getProductionTitle();

			TOCView view = (TOCView)this.designerHelpSet.getNavigatorView("TOC");
			DefaultMutableTreeNode root = view.getDataAsTree();
			Enumeration helpSets = this.designerHelpSet.getHelpSets();
			while (helpSets.hasMoreElements()) {
				HelpSet subHelpSet = (HelpSet)helpSets.nextElement();
				TOCView subView = (TOCView)subHelpSet.getNavigatorView("TOC");
				// Each sub set's TOC tree is folded into the main root through JavaHelp's
				// UniteAppendMerge, and mergeNodeChildren is then applied to the root, so one list
				// covers all sets.
				UniteAppendMerge.mergeNodes(root, subView.getDataAsTree());
			}
			UniteAppendMerge.mergeNodeChildren(root);

			StringBuffer sb = new StringBuffer();
			// The root itself is not printed; each top-level child starts its own <li>, and the
			// result holds no enclosing list element.
			Enumeration<DefaultMutableTreeNode> en = (Enumeration) root.children();
			while (en.hasMoreElements()) {
				DefaultMutableTreeNode child = en.nextElement();
				print(child, sb);
			}

			Template template = Velocity.getTemplate("com/zenlatix/ds/kernel/modules/mgr/doc/online_help.vm");
			VelocityContext context = new VelocityContext();
			String title = Messages.getString("log.help.html.conversion.title.toc", productName);
			context.put("title", title);
			context.put("contents", sb.toString());
			context.put("contentsTitle", Messages.getString("help.toc.contents.title"));
			context.put("searchTitle", Messages.getString("help.toc.search.title"));
			File helpLocaleDirectory = HelpSetLocaleUtil.getHelpLocaleDirectory(this.designerHelpSet.getHelpSetURL());
			context.put("language", helpLocaleDirectory.getName());
			// The TOC writer is closed in finally; if the index page then fails, the written TOC
			// page stays.
			Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(this.tocDestination), "Shift_JIS"));
			try {
				template.merge(context, writer);
			}
			finally {
				writer.close();
			}
			
			Template indexTemplate = Velocity.getTemplate("com/zenlatix/ds/kernel/modules/mgr/doc/online_help_index.vm");
			VelocityContext indexContext = new VelocityContext();
			String indexTitle = Messages.getString("log.help.html.conversion.title",productName);
			indexContext.put("title", indexTitle);
			File indexLocaleDirectory = HelpSetLocaleUtil.getHelpLocaleDirectory(this.designerHelpSet.getHelpSetURL());
			indexContext.put("language", indexLocaleDirectory.getName());
			Writer indexWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(this.indexDestination), "Shift_JIS"));
			try {
				indexTemplate.merge(indexContext, indexWriter);
			}
			finally {
				indexWriter.close();
			}

			Res.mgr().info(Messages.getString("log.help.html.conversion.succeeded"));
		}
		catch (Exception e) {
			Res.mgr().info(Messages.getString("log.help.html.conversion.failed"),e);
			//Ignore
		}
	}

	private void print(DefaultMutableTreeNode node, StringBuffer sb) throws Exception {
		TOCItem item = (TOCItem)node.getUserObject();
		if (item.getURL() != null) {
			URI originalItemURI = item.getURL().toURI();
			URI convertedItemURI = decodePath(originalItemURI);
			// Links are relative to the parent of the help directory and prefixed with ../,
			// because the TOC page sits inside the help directory. With help directory /doc/help
			// and item file:/doc/help/ja/a.html, relativizing against file:/doc/ gives
			// help/ja/a.html, so the href is ../help/ja/a.html.
			URI originalDocDirURI = this.helpDirectory.getParentFile().toURI();
			URI convertedDocDirURI = decodePath(originalDocDirURI);
			URI relativizedPath = convertedDocDirURI.relativize(convertedItemURI);
			sb.append("<li><a href='../" + relativizedPath.toString() + "' target='contents'>" + item.getName() + "</a>\n");
		}
		else {
			sb.append("<li>" + item.getName() + "\n");
		}

		// Children are nested as a <ul> right after the parent's <li> line, recursing depth-first.
		if (node.getChildCount() > 0) {
			sb.append("<ul>\n");
			Enumeration<DefaultMutableTreeNode> e = (Enumeration) node.children();
			while (e.hasMoreElements()) {
				DefaultMutableTreeNode child = e.nextElement();
				print(child, sb);
			}
			sb.append("</ul>\n");
		}

	}

	private URI decodePath(URI original) throws URISyntaxException, UnsupportedEncodingException {
		// Both sides of relativize pass through this same step: URLDecoder runs on the already
		// decoded getPath value, and the five-argument constructor quotes characters such as
		// spaces again, so item and directory URIs are compared in one form.
		return new URI(original.getScheme(), original.getAuthority(), URLDecoder.decode(original.getPath(), "UTF-8"),
				original.getQuery(), original.getFragment());
	}

	private static void initVelocityEngine() throws Exception {
		Properties p = new Properties();
		p.setProperty("resource.loader", "class");
		p.setProperty("class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
		p.setProperty("input.encoding", "Shift_JIS");
		Velocity.init(p);
	}
}
