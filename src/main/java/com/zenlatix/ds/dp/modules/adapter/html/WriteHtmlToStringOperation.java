/*
 * Renders the input data into one HTML string through HtmlAdapterUtil.writeHtml and returns it in
 * a new map under KEY_HTML_DATA. The constructor calls initVelocity with the operation context, so
 * Velocity is set up before any execute call.
 */
package com.zenlatix.ds.dp.modules.adapter.html;

import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * Renders the compiled template into the string output html_data.
 */
class WriteHtmlToStringOperation implements Operation {

	private final String compiledTemplate;
	private final Configuration.Table scriptTable;
	private final Configuration.Table propertyTable;
	private final Configuration.Table dataTable;

	WriteHtmlToStringOperation(String compiledTemplate, Configuration.Table scriptTable,
			Configuration.Table propertyTable, Configuration.Table dataTable,
			OperationContext context) {
		this.compiledTemplate = compiledTemplate;
		this.scriptTable = scriptTable;
		this.propertyTable = propertyTable;
		this.dataTable = dataTable;
		HtmlAdapterUtil.initVelocity(context);
	}

	public Map execute(Map inputData) throws Exception {
		// A fresh StringWriter is used on every call, so no output carries over between runs.
		StringWriter writer = new StringWriter();
		HtmlAdapterUtil.writeHtml(inputData, compiledTemplate, scriptTable, propertyTable,
				dataTable, writer);
		// The result map holds only the rendered string; none of the input entries are passed on.
		Map ret = new HashMap();
		ret.put(WriteHtmlToStringOperationFactory.KEY_HTML_DATA, writer.toString());
		return ret;
	}

	public void destroy() throws Exception {
	}
}
