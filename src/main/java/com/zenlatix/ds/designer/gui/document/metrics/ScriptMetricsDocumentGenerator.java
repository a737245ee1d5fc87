/*
 * Computes one script's component metrics and mapper metrics up front in the constructor, then
 * renders on request either the metrics heading with its anchor or the component count table. The
 * mapper part is exposed so callers can render it or sum it.
 */
package com.zenlatix.ds.designer.gui.document.metrics;

import static j2html.TagCreator.*;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ScriptModel;

import j2html.tags.Tag;

import java.io.PrintWriter;

public class ScriptMetricsDocumentGenerator {

	private final ScriptMetrics metrics;
	private final MapperMetricsDocumentGenerator mapperMetricsDocumentGenerator;
	
	public ScriptMetricsDocumentGenerator(ScriptModel scriptModel, Services services) throws Exception {
		Assert.notNull(scriptModel, "scriptModel");
		Assert.notNull(services, "services");
		
		// Both are computed here, so any exception from counting surfaces when the generator is
		// constructed.
		metrics = new ScriptMetrics(scriptModel, services);
		mapperMetricsDocumentGenerator = new MapperMetricsDocumentGenerator(scriptModel, services);
	}
	
	ScriptMetrics getMetrics() {
		return metrics;
	}
	
	public MapperMetricsDocumentGenerator getMapperMetricsDocumentGenerator() {
		return mapperMetricsDocumentGenerator;
	}
	
	/**
	 * create Metrics title with anchor tag
	 */
	public void createMetricsHeader(PrintWriter pw) {
		// The anchor name metrics is the same one ProjectMetricsDocumentGenerator writes by hand
		// for its own heading.
		pw.println(h2().with(a().withName("metrics").withText(Messages.getString("ScriptMetricsDocumentGenerator.Metrics"))).render());
	}
	
	/**
	 * create component stats document
	 */
	public void createComponentMetrics(PrintWriter pw) {
		for (Tag tag : MetricsDocumentUtils.toComponentCountTable(metrics)) {
			pw.println(tag.render());
		}
	}

}
