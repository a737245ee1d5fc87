/*
 * Writes rendered HTML into the connection's file. The constructor checks the encoding and
 * prepares Velocity through HtmlAdapterUtil. Each execute opens the file, lets
 * HtmlAdapterUtil.writeHtml render the compiled template with the input data and the script,
 * property and data tables, then closes the file. The returned map is always empty.
 */
package com.zenlatix.ds.dp.modules.adapter.html;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterOperation;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Renders the compiled template into the HTML file of the connection, in the configured encoding.
 */
class PutHtmlDataOperation extends FileAdapterOperation {

	private final String encode;
	private final String compiledTemplate;
	private final Configuration.Table scriptTable;
	private final Configuration.Table propertyTable;
	private final Configuration.Table dataTable;
	private final OperationContext context;

	PutHtmlDataOperation(FileConnection con, String encode, String compiledTemplate,
			Configuration.Table scriptTable, Configuration.Table propertyTable,
			Configuration.Table dataTable, OperationContext context) throws Exception {
		super(con, context);
		// A null, empty or unsupported charset name is rejected at construction, so execute never
		// meets an unusable encoding.
		if (encode == null || encode.length() == 0 || !Charset.isSupported(encode)) {
			throw new InvalidPropertyConfigurationException(Messages.getString(
					"PutHtmlDataOperation.invalid.encoding", encode));
		}
		this.encode = encode;
		this.compiledTemplate = compiledTemplate;
		this.scriptTable = scriptTable;
		this.propertyTable = propertyTable;
		this.dataTable = dataTable;
		this.context = context;
		// Velocity is prepared with the operation context once, at construction, before any
		// execute renders.
		HtmlAdapterUtil.initVelocity(context);
	}

	public Map execute(Map inputData) throws Exception {
		context.log().finfo(Messages.getString("PutHtmlDataOperation.write.start", getFilePath()));
		// Try-with-resources closes the writer, and with it the file stream, even when rendering
		// throws.
		try (Writer writer = new OutputStreamWriter(getOutputStream(false), encode)) {
			HtmlAdapterUtil.writeHtml(inputData, compiledTemplate, scriptTable, propertyTable,
					dataTable, writer);
		}
		// The end message is logged only after the file has been written and closed without an
		// exception.
		context.log().info(Messages.getString("PutHtmlDataOperation.write.end", getFilePath()));
		return new HashMap();
	}
}
