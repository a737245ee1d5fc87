/*
 * Static helpers that turn counted metrics into j2html tags for the metrics document; the script,
 * mapper and project generators all call them. Component counts become a heading plus a
 * four-column table (category and sub-category, operation name, count) closed by a total row.
 * Mapper metrics become two list items, a mapping table and a logic-icon table, and each table
 * sums its own rows into a total row. The custom logic section asks a CustomLogicMetricsCalculator
 * for the metrics of each collected identifier and renders each one like a mapper, logging and
 * leaving out any identifier whose calculation throws.
 */
package com.zenlatix.ds.designer.gui.document.metrics;

import static j2html.TagCreator.*;

import com.zenlatix.ds.designer.gui.document.CustomLogicMetricsCalculator;

import j2html.tags.ContainerTag;
import j2html.tags.Tag;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

class MetricsDocumentUtils {

	static Tag[] toComponentCountTable(ScriptMetrics metrics) {
		return toComponentCountTable(metrics.getComponentCounts(), metrics.getTotalComponentCount());
	}
	
	/**
	 * create component count stats table
	 */
	static Tag[] toComponentCountTable(List<Count> componentCounts, int totalComponentCount) {
		// The array holds the heading and then the table; callers render each element in turn
		// inside the list item they have open.
		return new Tag[] {
				h3(Messages.getString("ScriptMetricsDocumentGenerator.Component.Icon")),
				formattedTable()
				.with(toComponentCountHeader())
				.with(toComponentCountTrs(componentCounts))
				.with(toTotalComponentCountTr(totalComponentCount))
		};
	}
	
	/**
	 * Create a header tag (tr) of component count stats table
	 */
	private static Tag toComponentCountHeader() {
		// The category header spans two columns so it sits above both the category and
		// sub-category cells of each row.
		return tr().with(
				th(Messages.getString("ScriptMetricsDocumentGenerator.Category")).attr("colspan", "2"),
				th(Messages.getString("ScriptMetricsDocumentGenerator.Operation.Name")),
				th(Messages.getString("ScriptMetricsDocumentGenerator.Count")));
	}
	
	/**
	 * Create tag (tr) list of component count stats table from generated component counts.
	 */
	private static List<Tag> toComponentCountTrs(List<Count> componentCounts) {
		return componentCounts.stream().map(componentCount -> tr().with(
				td(componentCount.getCategory()),
				td(componentCount.getSubCategory()),
				td(componentCount.getLabel()),
				td(String.valueOf(componentCount.getCount())).withClass("count")))
				.collect(Collectors.toList());
	}
	
	/**
	 * Create a total tag (tr) of component count stats table
	 */
	private static Tag toTotalComponentCountTr(int totalComponentCount) {
		// The total label spans three columns, so with the count cell it fills the same four
		// columns as each data row and the total lands under the Count header.
		return tr().with(
				td(Messages.getString("ScriptMetricsDocumentGenerator.Total.Count")).attr("colspan", "3"), 
				td(String.valueOf(totalComponentCount)).withClass("count"));
	}

	private static ContainerTag formattedTable() {
		// All tables in the document share these border and spacing attributes.
		return table().attr("border", "1").attr("cellpadding", "0").attr("cellspacing", "2");
	}
	
	/**
	 * Create metrics tag.
	 * 
	 * @param total 	 True when apply to the aggregated mapping and logiciconlist.
	 * @param customLogic True when apply to a work table of custom logic.
	 */
	static ContainerTag toMapperMetrics(boolean total, boolean customLogic, MapperMetrics mapperMetrics) {
		// With total set to true this returns a bare ul for embedding under a heading the caller
		// writes. With total set to false it returns an li headed by the metrics name in bold, so
		// per-mapper and custom logic entries can sit inside an ol.
		ContainerTag metricsTag;
		if (!total) {
			metricsTag = li();
			metricsTag.with(p().with(b(mapperMetrics.getName())));
			metricsTag.with(ul().with(createTagForItemAndLogicIconList(customLogic, mapperMetrics)));
		} else {
			metricsTag = ul();
			metricsTag.with(createTagForItemAndLogicIconList(customLogic, mapperMetrics));
		}
		
		return metricsTag;
	}
	
	private static Tag[] createTagForItemAndLogicIconList(boolean customLogic, MapperMetrics mapperMetrics) {
		// For custom logic the first section is headed Item instead of Mapping; the tables
		// themselves are built the same way.
		return new Tag[] {
				li().with(
						h5(customLogic ? Messages.getString("MapperMetricsDocumentGenerator.Item") : Messages.getString("MapperMetricsDocumentGenerator.Mapping")), 
						toMappingTable(mapperMetrics)),
				li().with(
						h5(Messages.getString("MapperMetricsDocumentGenerator.LogicIconList")), 
						toLogicListTable(mapperMetrics))
		};
	}
	
	/**
	 * Create a table tag of mapper script Mapping stats
	 */
	private static ContainerTag toMappingTable(MapperMetrics mapperMetrics) {
		// AtomicLong lets the lambda add to the running sum, which a plain local could not; the
		// total is recomputed from the rows shown, so counts of 2, 0 and 5 give a total row of 7.
		AtomicLong mappingTotal = new AtomicLong(0);
		List<Tag> tagList = new ArrayList<>();
		tagList.add(tr().with(
				th(Messages.getString("MapperMetricsDocumentGenerator.Name")), 
				th(Messages.getString("MapperMetricsDocumentGenerator.Count"))));
		
		mapperMetrics.getMappingCounts().forEach(count -> {
				tagList.add(tr().with(
						td(count.getLabel()), 
						td(String.valueOf(count.getCount())).withClass("count")));
				mappingTotal.addAndGet(count.getCount());
		});

		tagList.add(tr().with(
				td(Messages.getString("MapperMetricsDocumentGenerator.Total.Count")), 
				td(String.valueOf(mappingTotal.get())).withClass("count")));
		
		return formattedTable().with(tagList);
	}
	
	/**
	 * Create a list table tag of mapper script LogicIconList stats
	 */
	private static ContainerTag toLogicListTable(MapperMetrics mapperMetrics) {
		AtomicLong logicTotal = new AtomicLong(0);
		List<Tag> tagList = new ArrayList<>();
		tagList.add(tr().with(
				th(Messages.getString("MapperMetricsDocumentGenerator.Category")).attr("colspan", "2"),
				th(Messages.getString("MapperMetricsDocumentGenerator.Logic.Name")), 
				th(Messages.getString("MapperMetricsDocumentGenerator.Count"))));		
		
		mapperMetrics.getLogicCounts().forEach(count -> {
			List<Tag> tdList = new ArrayList<>();
			// add category td
			if (count.getSubCategory() != null) {
				tdList.add(td(count.getCategory()));
				tdList.add(td(count.getSubCategory()));
			} else {
				tdList.add(td(count.getCategory()).attr("colspan", "2"));
			}
			
			// add logic name td
			tdList.add(td(count.getLabel()));
			
			// add count td
			tdList.add(td(String.valueOf(count.getCount())).withClass("count"));
			
			tagList.add(tr().with(tdList));
			logicTotal.addAndGet(count.getCount());
		});
		
		// Three spanned columns plus the count cell match the four-column rows above.
		tagList.add(tr().with(
				td(Messages.getString("MapperMetricsDocumentGenerator.Total.Count")).attr("colspan", "3"), 
				td(String.valueOf(logicTotal.get())).withClass("count")));
		
		return formattedTable().with(tagList);
	}
	
	/**
	 * create custom logic metrics html string
	 */
	static String toCustomLogicMetrics(CustomLogicMetricsCalculator customLogicMetricsCalculator,
			Set<Identifier> gclIdList, Set<Identifier> lclIdList) {
		// The result is a single li so callers can print it straight into an open list.
		ContainerTag liTag = li().with(h3(Messages.getString("MapperMetricsDocumentGenerator.CustomLogic")));
		
		if(!gclIdList.isEmpty()) {
			ContainerTag ol = ol();
			// Global identifiers pass true as the first argument to calculateMetrics, and the
			// local loop below passes false; each identifier's option is the second argument.
			gclIdList.forEach(id -> {
				// A failure for one identifier is logged and that entry is left out, so the rest
				// of the section still renders.
				try {
					ol.with(toMapperMetrics(false, true, customLogicMetricsCalculator.calculateMetrics(true, id.getOption())));
				} catch (Exception e) {
					Res.designer().warn("Custom logic metrics process failed. gclId=" + id, e);
				}
			});
			// The heading and list are added even if every calculation failed, which leaves an
			// empty ol.
			liTag.with(ul().with(li().with(h4().with(b(Messages.getString("MapperMetricsDocumentGenerator.GlobalCustomLogic"))), ol)));
		}
		
		if(!lclIdList.isEmpty()) {
			ContainerTag ol = ol();
			lclIdList.forEach(id -> {
				try {
					ol.with(toMapperMetrics(false, true, customLogicMetricsCalculator.calculateMetrics(false, id.getOption())));
				} catch (Exception e) {
					Res.designer().warn("Custom logic metrics process failed. lclId=" + id, e);
				}
			});
			liTag.with(ul().with(li().with(h4().with(b(Messages.getString("MapperMetricsDocumentGenerator.LocalCustomLogic"))), ol)));
		}
		
		return liTag.render();
	}
	
}
