/*
 * Builds one HTML page listing the message code pages of a JavaHelp set and its sub sets, written
 * over the page whose map ID is "all.message". run finds that page and walks each help set's TOC
 * tree depth-first. It reads each page accepted by isMessageCodePage line by line to pull out its
 * heading, description and coded entries, then renders the models through a Velocity template.
 * Model paths are relative to the output page, and failures are logged and swallowed.
 */
package com.zenlatix.ds.kernel.modules.mgr.doc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.help.HelpSet;
import javax.help.Map;
import javax.help.TOCItem;
import javax.help.TOCView;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

/**
 * メッセージコード一覧のヘルプHTMLを生成するジェネレータクラスです.
 * <p>
 * このジェネレータは、入力として渡されたヘルプセットに含まれる "メッセージコード" カテゴリ配下の項目から
 * HTMLを生成します.
 */
class MessageCodeListHTMLGenerator {
	/**
     * HTML生成
     * @param designerHelpSet HTML生成に使用するヘルプセットのオブジェクト
     */
	static void run(HelpSet designerHelpSet) {
		try {
			initVelocityEngine();
			// When no ID is "all.message" this is null; each page's relativizing then fails and is
			// logged, and generateHTML throws while building the File, ending in the catch below.
			URI outputURI = getOutputFilePath(designerHelpSet);
			List<MessageCodeListModel> helpList = createHelpList(designerHelpSet, outputURI);
			VelocityContext context = new VelocityContext();
			context.put("titleCategory", Messages.getString("msg.messagecodelist.title.category"));
			context.put("title", Messages.getString("msg.messagecodelist.title"));
			context.put("helpList", helpList);
			generateHTML(context, outputURI);
		}
		catch (Exception e) {
			Res.mgr().info(Messages.getString("log.help.messagecodelist.generate.failed"),e);
			//Ignore
		}
	}

	private static void initVelocityEngine() throws Exception {
		Properties p = new Properties();
		p.setProperty("resource.loader", "class");
		p.setProperty("class.resource.loader.class","org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
		// Templates on the classpath are read as Shift_JIS, the same encoding used for the
		// generated file.
		p.setProperty("input.encoding", "Shift_JIS");
		Velocity.init(p);
	}

	/**
	 * ID "all.message" のページのURIを出力先として取得
	 * @param designerHelpSet ヘルプセット
	 * @return 出力先URI、見つからない場合はnull
	 */
	private static URI getOutputFilePath(HelpSet designerHelpSet) throws Exception {
		Enumeration<Map.ID> e = designerHelpSet.getLocalMap().getAllIDs();
		while (e.hasMoreElements()) {
			Map.ID id = e.nextElement();
			if(id.getIDString().contentEquals("all.message")){
				return DataSpiderDocumentManagerImpl.decodePath(id.getURL().toURI());
			}
		}
		return null;
	}

	private static List<MessageCodeListModel> createHelpList(HelpSet designerHelpSet, URI relativizedBaseURI){
		List<MessageCodeListModel> list = new ArrayList<MessageCodeListModel>();
		Enumeration<HelpSet> e = designerHelpSet.getHelpSets();
		while (e.hasMoreElements()) {
			HelpSet helpSet = e.nextElement();
			// Each sub set's entries are inserted at the front and the main set's last, so with
			// sub sets A then B the order ends as main, B, A.
			list.addAll(0, createListModelList(helpSet, relativizedBaseURI));
		}
		list.addAll(0, createListModelList(designerHelpSet, relativizedBaseURI));
		return list;
	}

	private static List createListModelList(HelpSet helpSet, URI relativizedBaseURI){
		List<MessageCodeListModel> list = new ArrayList<MessageCodeListModel>();
		try {
			TOCView view = (TOCView)helpSet.getNavigatorView("TOC");
			createMessageCodeListModelAndScanChildren(list, view.getDataAsTree(), relativizedBaseURI);
		} catch (Exception e1) {
			Res.mgr().info(Messages.getString("log.help.messagecodelist.helpset.get.filed"),e1);
			//Ignore
		}
		return list;
	}

	private static void createMessageCodeListModelAndScanChildren(List<MessageCodeListModel> list, DefaultMutableTreeNode node, URI relativizedBaseURI) {
		// Pre-order walk: a node is checked before its children, and a node whose user object is
		// null is only descended into.
		TOCItem item = (TOCItem)node.getUserObject();
		if(item != null){
			Map.ID id = item.getID();
			if(DataSpiderDocumentManagerImpl.isMessageCodePage(id)){
				list.add(createMessageCodeListModel(id, relativizedBaseURI));
			}
		}
		if (node.getChildCount() > 0) {
			Enumeration<DefaultMutableTreeNode> e = (Enumeration) node.children();
			while (e.hasMoreElements()) {
				DefaultMutableTreeNode child = e.nextElement();
				createMessageCodeListModelAndScanChildren(list, child, relativizedBaseURI);
			}
		}
	}

	private static MessageCodeListModel createMessageCodeListModel(Map.ID id, URI relativizedBaseURI) {
		MessageCodeListModel listModel = new MessageCodeListModel();
		Reader reader = null;
		try {
			URI uri = id.getURL().toURI();
			URI idURI = DataSpiderDocumentManagerImpl.decodePath(uri);
			// Path and ID are set before the page is read, so a page that fails to open still
			// yields a model carrying them.
			listModel.setPath(URIRelativizeUtil.relativeURI(relativizedBaseURI, idURI));
			listModel.setID(id);
			String line;
			String link = null;
			String code = null;
			boolean htmlTagStarted = false;
			boolean codeTagStarted = false;
			URL url = listModel.getID().getURL();
			reader = new BufferedReader(new InputStreamReader(url.openStream(), "Shift_JIS"));

			// Line-based scan: an <h1>...</h1> line gives the name, tags included, and the next
			// line the description; an <h2> line gives a link and code, and the line after it that
			// code's description.
			while ((line = ((BufferedReader)reader).readLine()) != null) {
			    String html = line.toLowerCase();
			    html = html.trim();
			    if (html.startsWith("<h1>") && html.endsWith("</h1>")) {
				listModel.setName(line);
				htmlTagStarted = true;
				continue;
			    }
			    if (htmlTagStarted) {
				listModel.setDescription(line);
				htmlTagStarted = false;
				continue;
			    }
			    if (html.startsWith("<h2>") && html.endsWith("</h2>")) {
				if (link == null) {
				    // For <h2><a name="E001">E001</a></h2> the split yields three parts, so link
				    // is E001 and code is the remainder after its first character cut to the
				    // link's length: E001. A shorter remainder throws, ending this page's scan
				    // with the entries read so far.
				    String[] splitter = line.split("\"");
				    if (splitter.length == 3) {
					link = splitter[1];
					code = splitter[2].substring(1, link.length()+1);
				    }
				    // Set even when the split does not give three parts, so the next line then
				    // becomes an entry with null link and code.
				    codeTagStarted = true;
				    continue;
				}
			    }
			    // The line after an h2 heading becomes the entry's description, then link and code
			    // reset for the next heading.
			    if (codeTagStarted) {
					MessageCodeModel codeModel = new MessageCodeModel();
					codeModel.setLink(link);
					codeModel.setCode(code);
					codeModel.setDescription(line);
					listModel.addMessageCodeModel(codeModel);
					link = null;
					code = null;
					codeTagStarted = false;
			    }
			}
		}
		catch (Exception e) {
			Res.mgr().info(Messages.getString("log.helpfile.notfound",id.id),e);
			//Ignore
		}finally{
			if(reader != null){
				try {
					reader.close();
				} catch (IOException e1) {
					//Ignore
				}
			}
		}
		return listModel;
	}

	private static void generateHTML(VelocityContext context, URI uri) {
		File file = new File(uri);
		if(file.exists()){
			file.delete();
		}
		Writer writer = null;
		try {
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "Shift_JIS"));
			// Loaded through the classpath loader configured in initVelocityEngine, so Velocity
			// must have been initialized by run first.
			Template template = Velocity.getTemplate("com/zenlatix/ds/kernel/modules/mgr/doc/online_help_messagecodelist.vm");
			String codeHeader = Messages.getString("msg.messagecodelist.tabelheader.code");
			String descriptionHeader = Messages.getString("msg.messagecodelist.tableheader.description");
			context.put("codeHeader", codeHeader);
			context.put("descriptionHeader", descriptionHeader);
			template.merge(context, writer);
			Res.mgr().info(Messages.getString("log.help.messagecodelist.generate.succeeded"));
		}
		catch (Exception e) {
			Res.mgr().info(Messages.getString("log.help.messagecodelist.generate.failed"),e);
			//Ignore
		}finally{
			if(writer != null){
				try {
					writer.close();
				} catch (IOException e) {
					//Ignore
				}
			}
		}
	}

}
