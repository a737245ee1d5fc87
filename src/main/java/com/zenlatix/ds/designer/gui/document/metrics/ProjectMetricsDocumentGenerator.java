/*
 * Writes the project-wide metrics section of an HTML document: first a summary that sums
 * component, mapping and logic counts over every script, then one block per script. The
 * constructor only checks and stores its inputs, and createDocument does all the work, writing
 * straight to the PrintWriter. Each script is wrapped by a ScriptMetricsDocumentGenerator, which
 * is built twice per script, once while summing and again while writing the per-script blocks.
 * Custom logic identifiers are merged across scripts so the custom logic section appears once, in
 * the summary.
 */
package com.zenlatix.ds.designer.gui.document.metrics;

import static j2html.TagCreator.*;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.document.CustomLogicMetricsCalculator;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;

import j2html.tags.Tag;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

public class ProjectMetricsDocumentGenerator {

	private final Services services;
	private final ProjectModel project;
	private final CustomLogicMetricsCalculator customLogicMetricsCalculator;
	
	public ProjectMetricsDocumentGenerator(Services services, ProjectModel project, CustomLogicMetricsCalculator customLogicMetricsCalculator) {
		Assert.notNull(services, "services");
		Assert.notNull(project, "project");
		Assert.notNull(customLogicMetricsCalculator, "customLogicMetricsCalculator");
		
		this.services = services;
		this.project = project;
		this.customLogicMetricsCalculator = customLogicMetricsCalculator;
	}
	
	/**
	 * create metrics report of project using all scripts.
	 * 
	 * @param pw The output stream where document output.
	 * @throws Exception When any errors are occurred.
	 */
	public void createDocument(PrintWriter pw) throws Exception {
		ScriptModel[] scripts = project.getAllScripts();
		// A project without scripts writes nothing, not even the metrics heading.
		if (scripts.length == 0) {
			return;
		}
		
		boolean hasMapper = false;
		// Component totals keep the order in which identifiers are first met, script by script;
		// the mapping and logic maps are HashMaps, so their iteration order is unspecified.
		Map<Identifier, AtomicInteger> componentTotalMap = new LinkedHashMap<>();
		Map<Identifier, AtomicInteger> mappingCountTotalMap = new HashMap<>();
		Map<Identifier, AtomicInteger> logicCountTotalMap = new HashMap<>();
		AtomicInteger componentTotalCount = new AtomicInteger(0);
		Set<Identifier> useGclIdList = new TreeSet<>(Identifier.COMPARATOR);
		Set<Identifier> useLclIdList = new TreeSet<>(Identifier.COMPARATOR);
		
		for (ScriptModel script : scripts) {
			ScriptMetricsDocumentGenerator generator = new ScriptMetricsDocumentGenerator(script, services);
			// For example, a component type counted 2 in one script and 3 in another totals 5.
			generator.getMetrics().getComponentCounts().forEach(count -> {
				componentTotalMap.computeIfAbsent(count.getIdentifier(), identifier -> new AtomicInteger(0));
				componentTotalMap.get(count.getIdentifier()).addAndGet(count.getCount());
			});
			componentTotalCount.addAndGet(generator.getMetrics().getTotalComponentCount());
			
			MapperMetricsDocumentGenerator mapperMetricsDocumentGenerator = generator.getMapperMetricsDocumentGenerator();
			// Every script's totals are summed even when it has no mapper, because those totals
			// then hold only zeros; hasMapper decides only whether the mapper block is printed.
			hasMapper |= mapperMetricsDocumentGenerator.hasMapper();
			MapperMetrics metrics = mapperMetricsDocumentGenerator.getTotalMapperMetrics();
			metrics.getMappingCounts().forEach(count -> {
				mappingCountTotalMap.computeIfAbsent(count.getIdentifier(), identifier -> new AtomicInteger(0));
				mappingCountTotalMap.get(count.getIdentifier()).addAndGet(count.getCount());
			});
			metrics.getLogicCounts().forEach(count -> {
				logicCountTotalMap.computeIfAbsent(count.getIdentifier(), identifier -> new AtomicInteger(0));
				logicCountTotalMap.get(count.getIdentifier()).addAndGet(count.getCount());
			});
			useGclIdList.addAll(mapperMetricsDocumentGenerator.getGclIdList());
			useLclIdList.addAll(mapperMetricsDocumentGenerator.getLclIdList());
		}
		
		// The markup is written as raw strings so the nested lists can stay open across many
		// separate println calls; each opening tag is closed in reverse order further down.
		pw.println("<h2><a name=\"metrics\">" + Messages.getString("ScriptMetricsDocumentGenerator.Metrics") + "</a></h2>");
		pw.println("<ol class=\"metrics-content\">");
		pw.println("<li>");
		pw.println("<h2>" + project.getName() + "</h2>");
		pw.println("<ul>");
		pw.println("<li>");
		for (Tag tag : MetricsDocumentUtils.toComponentCountTable(Count.toTotalCounts(componentTotalMap), componentTotalCount.get())) {
			pw.println(tag.render());
		}
		pw.println("</li>");
		
		if (hasMapper) {
			pw.println("<li>");
			pw.println(h3(Messages.getString("MapperMetricsDocumentGenerator.Mapper.Stats")).render());
			pw.println(MetricsDocumentUtils.toMapperMetrics(true, false,
					new MapperMetrics(null, Count.toTotalCounts(mappingCountTotalMap), Count.toTotalCounts(logicCountTotalMap))).render());
			pw.println("</li>");
		}
		
		// Custom logic is printed here once for the project, so the per-script blocks below
		// suppress it.
		if(!useGclIdList.isEmpty() || !useLclIdList.isEmpty()) {
			pw.println(MetricsDocumentUtils.toCustomLogicMetrics(customLogicMetricsCalculator, useGclIdList, useLclIdList));
		}
		
		pw.println("</ul>");
		pw.println("</li>");
		
		pw.println("<li>");
		pw.println("<h2>" + Messages.getString("ProjectMetricsDocumentGenerator.Script") + "</h2>");
		pw.println("<ol>");
		
		// Scripts are walked again in the same array order, with a fresh generator each time, so
		// each block matches its script.
		for (ScriptModel script : scripts) {
			ScriptMetricsDocumentGenerator generator = new ScriptMetricsDocumentGenerator(script, services);
			pw.println("<li>");
			pw.println(h3(generator.getMetrics().getName()));
			pw.println("<ul>");
			pw.println("<li>");
			for (Tag tag : MetricsDocumentUtils.toComponentCountTable(generator.getMetrics())) {
				pw.println(tag.render());
			}
			pw.println("</li>");
			// Passing false suppresses per-script custom logic, which the summary has already
			// printed; a script with no mapper adds nothing here.
			generator.getMapperMetricsDocumentGenerator().createDocument(pw, customLogicMetricsCalculator, false);
			pw.println("</ul>");
			pw.println("</li>");
		}
		
		pw.println("</ol>");
		pw.println("</li>");
		pw.println("</ol>");
	}
}
