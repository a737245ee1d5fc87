/*
 * Writes one HTML specification page for a project. generate first builds a
 * ScriptDocumentGenerator per script into the shared generators list and lets each write its
 * images. It then prints the page, whose summary, script and navigation sections all read that
 * list, and finally copies the CSS and JavaScript assets. A null fileManager means local-disk
 * output; otherwise images and assets go through the FileManager. The list is never cleared, so
 * each generate call appends another set of generators.
 */
package com.zenlatix.ds.designer.gui.document;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.designer.gui.document.metrics.ProjectMetricsDocumentGenerator;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;

import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class ProjectDocumentGenerator {

	private final Services services;
	private final ProjectModel project;
	private final FileManager fileManager;
	private final String targetFolder;
	private final boolean pspDataFlowVisible;
	private final boolean expandNodesWithoutMappingLink;
	private final boolean outputMetrics;
	/**
	 * Filled by generate; its order sets the 1-based number each script gets in every section.
	 */
	private final List<ScriptDocumentGenerator> generators = new ArrayList<ScriptDocumentGenerator>();

	/**
	 * Only fileManager is left unchecked; null there selects local-disk output.
	 */
	public ProjectDocumentGenerator(Services services, ProjectModel project, FileManager fileManager, String targetFolder, boolean pspDataFlowVisible, boolean expandNodesWithoutMappingLink, boolean outputMetrics) {
		Assert.notNull(services, "Services");
		Assert.notNull(project, "Project");
		Assert.notNullNorBlank(targetFolder, "TargetFolder");

		this.project = project;
		this.services = services;
		this.fileManager = fileManager;
		this.targetFolder = targetFolder;
		this.pspDataFlowVisible = pspDataFlowVisible;
		this.expandNodesWithoutMappingLink = expandNodesWithoutMappingLink;
		this.outputMetrics = outputMetrics;
	}
	
	/**
	 * Local-disk form: delegates with a null fileManager.
	 */
	public ProjectDocumentGenerator(Services services, ProjectModel project, String targetFolder, boolean pspDataFlowVisible, boolean expandNodesWithoutMappingLink, boolean outputMetrics) {
		this(services, project, null, targetFolder, pspDataFlowVisible, expandNodesWithoutMappingLink, outputMetrics);
	}

	public void generate(PrintWriter pw) throws Exception{
		
		// Every script gets a generator before anything is printed, because the summary and
		// navigation need the whole list.
		for (ScriptModel script : project.getAllScripts()) {
			ScriptDocumentGenerator scriptDocumentGenerator;
			if (isTargetDSFile()) { // DS File
				scriptDocumentGenerator = new ScriptDocumentGenerator(services, script, fileManager, targetFolder,
					pspDataFlowVisible, expandNodesWithoutMappingLink, false);
			} else { // Local File
				 scriptDocumentGenerator = new ScriptDocumentGenerator(services, script, targetFolder,
					pspDataFlowVisible, expandNodesWithoutMappingLink, false);
			}
			generators.add(scriptDocumentGenerator);
		}

		// Images are written before the page, and the shared assets are copied last into
		// targetFolder plus the asset folder, matching the relative assets/... links in the page.
		printScriptImages();
		printProjectDocument(pw);
		
		if (isTargetDSFile()) {
			DocumentGeneratorUtil.copyFiles(fileManager,
				DocumentGeneratorUtil.assetsOnFileSystemBelow(targetFolder),
				DocumentGeneratorUtil.CSS_FILENAME,
				DocumentGeneratorUtil.JS_FILENAME,
				DocumentGeneratorUtil.JQUERY_FILENAME,
				DocumentGeneratorUtil.GPFLOAT_FILENAME,
				DocumentGeneratorUtil.INVIEW_FILENAME);
		} else {
			DocumentGeneratorUtil.copyFiles(DocumentGeneratorUtil.assetsOnFileSystemBelow(targetFolder),
				DocumentGeneratorUtil.CSS_FILENAME,
				DocumentGeneratorUtil.JS_FILENAME,
				DocumentGeneratorUtil.JQUERY_FILENAME,
				DocumentGeneratorUtil.GPFLOAT_FILENAME,
				DocumentGeneratorUtil.INVIEW_FILENAME);
		}
	}

	private void printScriptImages() throws Exception {
		for (ScriptDocumentGenerator generator : generators) {
			generator.printScriptImages();
		}
	}

	/**
	 * The DOCTYPE comes first, then head, then body; the closing html tag is written only if the
	 * body finishes without throwing.
	 */
	private void printProjectDocument(PrintWriter pw) throws Exception {
		pw.println(DocumentGeneratorUtil.DOCTYPE);
		pw.println("<html>");

		printHeader(pw);
		printProjectBody(pw);

		pw.println("</html>");
	}

	/**
	 * The stylesheet link is relative, assets/specification.css, so it resolves against the page's
	 * location. The project name goes into the title without escaping.
	 */
	private void printHeader(PrintWriter pw) {
		pw.println("<head>");
		pw.println("<title>" + project.getName() + "</title>");
		pw.println("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
		pw.println("<link rel=\"stylesheet\" href=\"" + DocumentGeneratorUtil.assetsOnHTML(DocumentGeneratorUtil.CSS_FILENAME) + "\" type=\"text/css\" />");
		pw.println("</head>");
	}

	private void printProjectBody(PrintWriter pw) throws Exception {
		pw.println("<body>");
		pw.println("<h1>" + Messages.getString("ProjectDocumentGenerator.Title") + "</h1>");

		// One custom-logic generator is created per page and shared, so the navigation and the
		// main section ask the same instance whether it has anything to generate.
		OptionalDocumentGenerator clDocGen = DocumentGeneratorUtil.createCustomLogicDocumentGenerator(project, services);
		printNavigation(pw, clDocGen);
		printMainSection(pw, clDocGen);

		// Scripts are loaded at the end of the body, jQuery before its plugins and before
		// specification.js.
		DocumentGeneratorUtil.printJavaScript(pw, DocumentGeneratorUtil.assetsOnHTML(DocumentGeneratorUtil.JQUERY_FILENAME));
		DocumentGeneratorUtil.printJavaScript(pw, DocumentGeneratorUtil.assetsOnHTML(DocumentGeneratorUtil.GPFLOAT_FILENAME));
		DocumentGeneratorUtil.printJavaScript(pw, DocumentGeneratorUtil.assetsOnHTML(DocumentGeneratorUtil.INVIEW_FILENAME));
		DocumentGeneratorUtil.printJavaScript(pw, DocumentGeneratorUtil.assetsOnHTML(DocumentGeneratorUtil.JS_FILENAME));

		pw.println("</body>");
	}

	private void printMainSection(PrintWriter pw, OptionalDocumentGenerator customLogicDocGenerator) throws Exception {
		pw.println("<div class=\"main\">");
		pw.println("<ol>");
		pw.println("<li>");
		printProjectSummary(pw);
		pw.println("</li>");
		pw.println("<li>");
		printProjectScripts(pw);
		pw.println("</li>");
		
		// The custom-logic item and its capture images appear only if the generator reports
		// content; printNavigation applies the same check.
		if (customLogicDocGenerator.hasAnythingToGenerate()) {
			pw.println("<li>");
			if (isTargetDSFile()) {
				DocumentGeneratorUtil.printCustomLogicDocuments(fileManager, targetFolder, pw, expandNodesWithoutMappingLink, customLogicDocGenerator);
			} else {
				DocumentGeneratorUtil.printCustomLogicDocuments(targetFolder, pw, expandNodesWithoutMappingLink, customLogicDocGenerator);
			}
			pw.println("</li>");
		}
		
		// Metrics need the flag and at least one script; a project with none gets no metrics item.
		if (outputMetrics && project.getAllScripts().length > 0) {
			pw.println("<li>");
			// The custom-logic generator must also implement CustomLogicMetricsCalculator, or this
			// cast throws ClassCastException.
			ProjectMetricsDocumentGenerator pmdGen = new ProjectMetricsDocumentGenerator(services, project, (CustomLogicMetricsCalculator) customLogicDocGenerator);
			pmdGen.createDocument(pw);
			pw.println("</li>");
		}
		pw.println("</ol>");
		pw.println("</div>");
	}

	private void printProjectSummary(PrintWriter pw) throws Exception{
		pw.println("<h2>" + Messages.getString("ProjectDocumentGenerator.Summary") + "</h2>");
		pw.println("<ul>");

		pw.println("<li>");
		pw.println("<h3>" + Messages.getString("ProjectDocumentGenerator.Name") + "</h3>");
		pw.println("<p>");
		pw.println(project.getName());
		pw.println("</p>");
		pw.println("</li>");

		pw.println("<li>");
		pw.println("<h3>" + Messages.getString("ProjectDocumentGenerator.Version") + "</h3>");
		// The version is printed without a surrounding paragraph; version "3" while uncommitted
		// gives "3" followed by the editing label.
		pw.println(DocumentGeneratorUtil.buildDisplayVersionString(project.getVersion(), project.isNotCommited()));
		pw.println("</li>");

		pw.println("<li>");
		pw.println("<h3>" + Messages.getString("ProjectDocumentGenerator.UpdatedDate") + "</h3>");
		pw.println("<p>");
		pw.println(DocumentGeneratorUtil.toDisplayString(project.getLastUpdated()));
		pw.println("</p>");
		pw.println("</li>");

		String companyName = project.getSpecCompanyName();
		String projectName = project.getSpecProjectName();
		String authorName = project.getSpecAuthorName();
		// The author item appears when at least one of the three values is non-empty;
		// printProjectAuthorInfo then skips the empty rows.
		if (!DocumentGeneratorUtil.isEmpty(companyName) || !DocumentGeneratorUtil.isEmpty(projectName) || !DocumentGeneratorUtil.isEmpty(authorName)) {
			pw.println("<li>");
			DocumentGeneratorUtil.printProjectAuthorInfo(companyName, projectName, authorName, pw);
			pw.println("</li>");
		}
		pw.println("<li>");
		pw.println("<h3>" + Messages.getString("ProjectDocumentGenerator.ScriptList") + "</h3>");
		pw.println("<table border=\"1\" cellpadding=\"0\" cellspacing=\"2\">");
		pw.println(Messages.getString("ProjectDocumentGenerator.ScriptTableHeader"));

		int counter = 0;
		// Rows are numbered from 1 in list order, the same numbers used for the #scriptN anchors.
		for (ScriptDocumentGenerator generator : generators) {
			ScriptModel script = generator.getScript();
			counter++;
			// A null or empty comment prints as &nbsp; so the cell is not empty; the comment is
			// not escaped.
			pw.println("<tr><td>" + counter + "</td><td>" + generateScriptLink(counter, script) + "</td><td>" + DocumentGeneratorUtil.checkBlank(script.getComment()) + "</td></tr>");
		}
		pw.println("</table>");
		pw.println("</li>");

		pw.println("</ul>");
	}

	private static String generateScriptLink(int count, ScriptModel script) {
		// Count 2 and script path p give <a href="#script2">p</a>.
		return MessageFormat.format("<a href=\"#script{0}\">{1}</a>", count, script.getScriptFullPath());
	}

	private void printProjectScripts(PrintWriter pw) throws Exception {
		pw.println("<h2>" + Messages.getString("ProjectDocumentGenerator.Script") + "</h2>");
		pw.println("<ol class=\"scripts\">");
		int scriptCounter = 0;
		// printDetail gets the same 1-based position as the summary table and the navigation, so
		// links and details line up.
		for (ScriptDocumentGenerator generator : generators) {
			scriptCounter++;
			pw.println("<li>");
			generator.printDetail(pw, scriptCounter);
			pw.println("</li>");
		}
		pw.println("</ol>");
	}

	private void printNavigation(PrintWriter pw, OptionalDocumentGenerator customLogicDocGenerator) {
		pw.println("<div class=\"nav\">");
		pw.println("<ul>");
		pw.println("<li>");
		pw.println(Messages.getString("ProjectDocumentGenerator.Nav.Summary"));
		pw.println("</li>");

		// Numbering starts at 1 like the summary table, so each navigation link targets the same
		// anchor.
		int counter = 0;
		for (ScriptDocumentGenerator generator : generators) {
			counter++;
			pw.println("<li>");
			pw.println(generateScriptLink(counter, generator.getScript()));
			pw.println("</li>");
		}
		
		if (customLogicDocGenerator.hasAnythingToGenerate()) {
			pw.println("<li>");
			pw.println(Messages.getString("ProjectDocumentGenerator.Nav.CustomLogicList"));
			pw.println("</li>");
		}
		
		// Shown only when metrics are requested and at least one script generator exists.
		if (outputMetrics && !generators.isEmpty()) {
			pw.println("<li>");
			pw.println(Messages.getString("ProjectDocumentGenerator.Nav.Metrics"));
			pw.println("</li>");
		}

		pw.println("</ul>");
		pw.println("</div>");
	}
	
	protected boolean isTargetDSFile() {
		// A non-null fileManager is the only thing that marks output as DS-file output.
		return fileManager != null;
	}
}
