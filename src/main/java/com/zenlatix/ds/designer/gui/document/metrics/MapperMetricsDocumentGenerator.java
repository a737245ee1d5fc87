/*
 * Collects mapping and logic-icon counts from every component of one script that adapts to a
 * MapperMetricsCalculator, visiting components in execution order, and renders them as HTML list
 * items. The constructor does all the counting, so the per-mapper list, the summed totals and the
 * sorted sets of global and local custom logic identifiers are fixed once it returns, and the
 * getters only expose that state. createDocument writes a totals block, then one entry per mapper,
 * then optionally the custom logic section through MetricsDocumentUtils.
 * ProjectMetricsDocumentGenerator reads the totals and identifier sets to build project-wide sums.
 */
package com.zenlatix.ds.designer.gui.document.metrics;

import static j2html.TagCreator.*;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.document.CustomLogicMetricsCalculator;
import com.zenlatix.ds.designer.gui.document.MapperMetricsCalculator;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ScriptModel;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class MapperMetricsDocumentGenerator {

	private final ScriptModel scriptModel;
	private final Services services;
	/**
	 * Holds one entry per adapting component, in execution order; an empty list means the script
	 * has no mapper, which both hasMapper and createDocument test.
	 */
	private final List<MapperMetrics> mapperMetricsList = new ArrayList<>();
	private MapperMetrics totalMapperMetrics;
	/**
	 * A TreeSet with Identifier.COMPARATOR keeps one entry per identifier that compares equal, in
	 * sorted order, so each custom logic appears once in the custom logic section however many
	 * mappers use it.
	 */
	private final Set<Identifier> gclIdList = new TreeSet<>(Identifier.COMPARATOR);
	private final Set<Identifier> lclIdList = new TreeSet<>(Identifier.COMPARATOR);
	
	MapperMetricsDocumentGenerator(ScriptModel scriptModel, Services services) throws Exception {
		Assert.notNull(scriptModel, "scriptModel");
		Assert.notNull(services, "services");
		
		this.scriptModel = scriptModel;
		this.services = services;
		
		calculateMapperMetrics();
	}
	
	private void calculateMapperMetrics() throws Exception {
		// The six mapping keys are seeded up front in a LinkedHashMap, so this map keeps them in
		// this fixed order, and a key no mapper reports still totals zero. The accumulation below
		// looks keys up without adding new ones, so every mapping count is expected to carry one
		// of these identifiers.
		Map<Identifier, AtomicInteger> mappingTotalCountMap = new LinkedHashMap<>();
		mappingTotalCountMap.put(new Identifier(MapperMetrics.MAPPING_LINK_KEY_SUPPLIER.get(), 0), new AtomicInteger(0));
		mappingTotalCountMap.put(new Identifier(MapperMetrics.INPUT_SCHEMA_KEY_SUPPLIER.get(), 1), new AtomicInteger(0));
		mappingTotalCountMap.put(new Identifier(MapperMetrics.SOURCE_SCRIPT_VARIABLE_KEY_SUPPLIER.get(), 2), new AtomicInteger(0));
		mappingTotalCountMap.put(new Identifier(MapperMetrics.COMPONENT_VARIABLE_KEY_SUPPLIER.get(), 3), new AtomicInteger(0));
		mappingTotalCountMap.put(new Identifier(MapperMetrics.OUTPUT_SCHEMA_KEY_SUPPLIER.get(), 4), new AtomicInteger(0));
		mappingTotalCountMap.put(new Identifier(MapperMetrics.TARGET_SCRIPT_VARIABLE_KEY_SUPPLIER.get(), 5), new AtomicInteger(0));
		// Logic identifiers are not known in advance, so this map grows on demand and its
		// iteration order is unspecified.
		Map<Identifier, AtomicInteger> logicIconTotalCountMap = new HashMap<>();
		
		for (ComponentModel component : scriptModel.getComponentsByExecOrder()) {
			// Components that do not adapt to MapperMetricsCalculator yield null and are skipped,
			// so only mapper components contribute.
			MapperMetricsCalculator mapperMetricsCalculator = 
					(MapperMetricsCalculator) component.getAdapter(MapperMetricsCalculator.class);
			
			if (mapperMetricsCalculator != null) {
				MapperMetrics metrics = mapperMetricsCalculator.calculateMetrics(services);
				mapperMetricsList.add(metrics);
				// For example, if two mappers report 3 and 4 mapping links, the mapping-link total
				// becomes 7.
				metrics.getMappingCounts()
						.forEach(count -> mappingTotalCountMap.get(count.getIdentifier()).addAndGet(count.getCount()));

				metrics.getLogicCounts().forEach(count -> {
					logicIconTotalCountMap.computeIfAbsent(count.getIdentifier(), i -> new AtomicInteger(0));
					logicIconTotalCountMap.get(count.getIdentifier()).addAndGet(count.getCount());
					// Only logic counts whose category matches the global or local custom logic
					// key are remembered for the custom logic section; other categories still go
					// into the logic totals.
					if (MapperMetrics.GLOBAL_CUSTOM_LOGIC_KEY_SUPPLIER.get().equals(count.getIdentifier().getCategory())) {
						gclIdList.add(count.getIdentifier());
					} else if (MapperMetrics.LOCAL_CUSTOM_LOGIC_KEY_SUPPLIER.get().equals(count.getIdentifier().getCategory())) {
						lclIdList.add(count.getIdentifier());
					}
				});
			}
		}
		
		// The totals carry a null name, which is never rendered because toMapperMetrics with total
		// set to true does not read the name. With no mapper, this still holds the six seeded
		// mapping keys at zero and no logic counts.
		totalMapperMetrics = new MapperMetrics(null, 
				Count.toTotalCounts(mappingTotalCountMap), 
				Count.toTotalCounts(logicIconTotalCountMap));
	}
	
	/**
	 * Returns true once at least one component has adapted; the project summary ORs this across
	 * scripts.
	 */
	boolean hasMapper() {
		return !mapperMetricsList.isEmpty();
	}
	
	MapperMetrics getTotalMapperMetrics() {
		return totalMapperMetrics;
	}
	
	Set<Identifier> getGclIdList() {
		return gclIdList;
	}
	
	Set<Identifier> getLclIdList() {
		return lclIdList;
	}
	
	/**
	 * create mapper document.
	 * Create total mapper stats, stats for each mapper and custom logic stats.
	 * 
	 * @param pw The output stream where document output.
	 * @param customLogicMetricsCalculator Metrics calculator of use custom logic. Not null.
	 */
	public void createDocument(PrintWriter pw, 
			CustomLogicMetricsCalculator customLogicMetricsCalculator) {
		createDocument(pw, customLogicMetricsCalculator, true);
	}
	
	/**
	 * create mapper document.
	 * Create total mapper stats and stats for each mapper, and custom logic stats when outputCustomLogic is true.
	 * 
	 * @param pw The output stream where document output.
	 * @param customLogicMetricsCalculator Metrics calculator of use custom logic. Not null.
	 * @param outputCustomLogic Flag that custom logic stats are output.
	 */
	public void createDocument(PrintWriter pw, 
			CustomLogicMetricsCalculator customLogicMetricsCalculator, boolean outputCustomLogic) {
		// Without a mapper nothing is written at all, not even the heading.
		if (mapperMetricsList.isEmpty()) {
			return;
		}
		
		pw.println(li().with(h3(Messages.getString("MapperMetricsDocumentGenerator.Mapper.Stats")), 
				MetricsDocumentUtils.toMapperMetrics(true, false, totalMapperMetrics)).render());
		
		// The outer li is printed as raw text around the rendered heading and ol, so the
		// per-mapper list nests inside a single list item.
		pw.println("<li>");
		pw.println(h3(Messages.getString("MapperMetricsDocumentGenerator.Mapper.Each")));
		pw.println(ol().with(mapperMetricsList.stream().map(metrics -> 
				MetricsDocumentUtils.toMapperMetrics(false, false, metrics))
				.collect(Collectors.toList())).render());
		pw.println("</li>");
		
		// The project document passes false here because it prints the custom logic section once
		// for the whole project.
		if (!outputCustomLogic) {
			return;
		}
		
		// Skips the custom logic section when no mapper used any global or local custom logic.
		if (gclIdList.isEmpty() && lclIdList.isEmpty()) {
			return;
		}
		
		pw.println(MetricsDocumentUtils.toCustomLogicMetrics(customLogicMetricsCalculator, gclIdList, lclIdList));
	}

}
