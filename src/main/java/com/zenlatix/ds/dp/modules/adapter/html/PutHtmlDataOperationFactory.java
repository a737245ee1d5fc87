/*
 * Builds the HTML output operation: the configurator registers the file path, encoding, template,
 * builder action, hidden compiled template, an information panel, the three hidden tables and a
 * transaction option, with an observer on the template and a handler for the builder action.
 * createOperationIO derives the inputs from the component names referenced in the stored template
 * and declares no outputs. createOperation reads the stored values and tables and hands them, with
 * a file connection for the configured path, to PutHtmlDataOperation.
 */
package com.zenlatix.ds.dp.modules.adapter.html;

import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.file.SupportsTXConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.PutDataOperationFactory;

public class PutHtmlDataOperationFactory extends PutDataOperationFactory {

	@Override
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData metaData = super.getOperationMetaData(context);
		metaData.setLabel(Messages.getString("PutHtmlDataOperationFactory.OperationMetaData.Label"));
		metaData.setBaseName("html_generate");
		return metaData;
	}

	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf,
			OperationContext context) throws Exception {
		OperationConfigurator configurator = new OperationConfigurator(conf, context);

		configurator.addSimpleParameter(HtmlAdapterUtil.KEY_FILE_PATH, HtmlAdapterUtil
				.createFilePathConstraint());
		configurator.addSimpleParameter(HtmlAdapterUtil.KEY_ENCODE, HtmlAdapterUtil
				.createEncodeConstraint());
		configurator.addSimpleParameter(HtmlAdapterUtil.KEY_TEMPLATE, HtmlAdapterUtil
				.createTemplateConstraint());
		// The action parameter reads the template from conf now; later edits reach it through the
		// builder action handler.
		configurator.addActionParameter(HtmlAdapterUtil.createHtmlBuilderActionParameter(
				configurator, conf));

		configurator.addSimpleParameter(HtmlAdapterUtil.KEY_TEMPLATE_COMPILED, HtmlAdapterUtil
				.createTemplateCompiledConstraint());

		configurator.addInformationParameter(HtmlAdapterUtil.KEY_INFORMATION_FOR_HTML_BUILDER,
				HtmlAdapterUtil.createInformationConstraint());

		configurator.addTableParameter(HtmlAdapterUtil.createUsedScriptVariableParameter());
		configurator.addTableParameter(HtmlAdapterUtil.createUsedComponentPropertyParameter());
		configurator.addTableParameter(HtmlAdapterUtil.createUsedDataComponentParameter());

		// The observer and the handler are keyed by the same constants the parameters above were
		// registered under.
		configurator.setObserver(HtmlAdapterUtil.KEY_TEMPLATE, new TemplateObserver());

		configurator.setActionHandler(HtmlAdapterUtil.KEY_LAUNCH_HTML_BUILDER, HtmlAdapterUtil
				.createHtmlBuilderActionHandler());

		SupportsTXConstraint.addSupportsTXParameter(configurator);

		return configurator;
	}

	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context)
			throws Exception {
		OperationIO io = new OperationIO();
		// Inputs are computed from the current conf, so the declared inputs change with the
		// components the template refers to.
		io.addInput(getInput(conf));
		io.addOutput(getOutput());
		IOConstraint.addErrorConstraint(io);

		return io;
	}

	public Operation createOperation(OperationConfiguration conf, OperationContext context)
			throws Exception {
		// The connection is built from the configured file path with the context and
		// configuration.
		FileConnection con = FileAdapterUtil.getConnection(conf.getValue(HtmlAdapterUtil.KEY_FILE_PATH)
				.toString(), context, conf);
		String encode = conf.getValue(HtmlAdapterUtil.KEY_ENCODE).toString();

		String template = conf.getValue(HtmlAdapterUtil.KEY_TEMPLATE).toString();

		String compiledTemplate = conf.getValue(HtmlAdapterUtil.KEY_TEMPLATE_COMPILED).toString();

		Configuration.Table scriptTable = conf.getTable(HtmlAdapterUtil.KEY_USED_SCRIPT_VARIABLE);
		Configuration.Table propertyTable = conf
				.getTable(HtmlAdapterUtil.KEY_USED_COMPONENT_PROPERTY);
		Configuration.Table dataTable = conf.getTable(HtmlAdapterUtil.KEY_USED_DATA_COMPONENT);

		// The operation receives the compiled template and the three tables; the uncompiled
		// template read above is not passed on.
		return new PutHtmlDataOperation(con, encode, compiledTemplate, scriptTable, propertyTable,
				dataTable, context);
	}

	// Velocity定義されている文字列からデータ入力元を取得する
	private static InputValueConstraint[] getInput(OperationConfiguration conf) {

		return HtmlAdapterUtil.getInputValueConstraints(conf);
	}

	/**
	 * The operation declares no output values; the error constraint is added separately in
	 * createOperationIO.
	 */
	private static OutputValueConstraint[] getOutput() {
		return new OutputValueConstraint[0];
	}
}
