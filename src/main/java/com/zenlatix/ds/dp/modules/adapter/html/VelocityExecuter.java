package com.zenlatix.ds.dp.modules.adapter.html;

import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

/**
 * Renders a compiled template (see TemplateUtil) with Velocity. Script variables and component
 * properties are bound as strings; table input data is bound as a list of rows, each a list of
 * column strings, other input data as an XML string.
 */
class VelocityExecuter {

	private final VelocityContext context = new VelocityContext();

	private String compiledTemplate = "";

	void setCompiledTemplate(String compiledTemplate) {
		this.compiledTemplate = compiledTemplate == null ? "" : compiledTemplate;
	}

	void addScriptVariableData(String name, String value) {
		context.put(name, value);
	}

	void addPropertyData(String name, String value) {
		context.put(name, value);
	}

	void addInputDocumentData(String name, Object data) throws Exception {
		if (data instanceof TableData) {
			List<List<String>> rows = new ArrayList<List<String>>();
			TableRowIterator it = DataParserFactory.newTableRowIterator(data);
			try {
				while (it.hasNext()) {
					Row row = it.next();
					List<String> columns = new ArrayList<String>();
					for (int i = 0; i < row.getColumnCount(); i++) {
						columns.add(row.getColumn(i).getStringValue());
					}
					rows.add(columns);
				}
			} finally {
				it.close();
			}
			context.put(name, rows);
		} else {
			context.put(name, data == null ? null : data.toString());
		}
	}

	void execute(Writer writer) throws Exception {
		Velocity.evaluate(context, writer, "html_adapter", compiledTemplate);
		writer.flush();
	}
}
