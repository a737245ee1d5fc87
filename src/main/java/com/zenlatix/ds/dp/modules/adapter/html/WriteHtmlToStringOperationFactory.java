/*
 * Defines the operation that renders an HTML template into a single string output. The
 * configurator lets the user edit a template, launch an HTML builder and see which script
 * variables, component properties and data components are used. The operation's inputs come from
 * the current configuration, and its output is one string under KEY_HTML_DATA plus the shared
 * error constraint. At run time, createOperation hands the compiled template text and the three
 * usage tables to WriteHtmlToStringOperation.
 */
package com.zenlatix.ds.dp.modules.adapter.html;

import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.StringOutput;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.PutDataOperationFactory;

public class WriteHtmlToStringOperationFactory extends PutDataOperationFactory {
	public static final String OPERATION_NAME = "write_html_string_data";
	
	public String getOperationName() {
		return OPERATION_NAME;
	}
	@Override
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		// Starts from the superclass metadata and overrides only the label and base name.
		OperationMetaData metaData = super.getOperationMetaData(context);
		metaData.setLabel(Messages.getString("WriteHtmlToStringOperationFactory.OperationMetaData.Label"));   //$NON-NLS-1$
		metaData.setBaseName("html_data_generate");
		return metaData;
	}

	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationConfigurator configurator = new OperationConfigurator(conf, context);
		configurator.addSimpleParameter("TEMPLATE", HtmlAdapterUtil.createTemplateConstraint());
		configurator.addActionParameter(HtmlAdapterUtil.createHtmlBuilderActionParameter(configurator, conf));
		configurator.addSimpleParameter("TEMPLATE_COMPILED", HtmlAdapterUtil.createTemplateCompiledConstraint());
		configurator.addInformationParameter("INFORMATION_HTML_DATA", HtmlAdapterUtil.createHtmlBuildInformationConstraint());
		configurator.addInformationParameter("INFORMATION_HTML_DATA_GET", HtmlAdapterUtil.createHtmlGetInformationConstraint());
		configurator.addTableParameter(HtmlAdapterUtil.createUsedScriptVariableParameter());
		configurator.addTableParameter(HtmlAdapterUtil.createUsedComponentPropertyParameter());
		configurator.addTableParameter(HtmlAdapterUtil.createUsedDataComponentParameter());
		// The observer and action handler are attached by the keys of the TEMPLATE parameter and
		// the builder action, so these keys must match the parameters registered above.
		configurator.setObserver("TEMPLATE", new TemplateObserver());
		configurator.setActionHandler("KEY_LAUNCH_HTML_BUILDER", HtmlAdapterUtil.createHtmlBuilderActionHandler());
		return configurator;
	}

	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		// The inputs depend on the configuration, so the operation's IO changes whenever the
		// template's references change.
		io.addInput(getInput(conf));
		io.addOutput(getOutput());
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		conf.getValue("TEMPLATE").toString(); //$NON-NLS-1$
		// Only the compiled template text reaches the operation. If either template value is null,
		// toString throws before the operation is built.
		String text = conf.getValue("TEMPLATE_COMPILED").toString(); //$NON-NLS-1$
		Configuration.Table scriptVariableTable = conf.getTable("USED_SCRIPT_VARIABLE"); //$NON-NLS-1$
		Configuration.Table componentTable = conf.getTable("USED_COMPONENT_PROPERTY"); //$NON-NLS-1$
		Configuration.Table dataTable = conf.getTable("KEY_USED_DATA_COMPONENT"); //$NON-NLS-1$

		// The operation also receives the context, alongside the compiled text and the three usage
		// tables.
		return new WriteHtmlToStringOperation(text, scriptVariableTable, componentTable, dataTable, context);
	}

	static final String KEY_HTML_DATA = "html_data";

	private static InputValueConstraint[] getInput(OperationConfiguration conf) {
		return HtmlAdapterUtil.getInputValueConstraints(conf);	
	}
	
	/**
	 * Declares exactly one string output, keyed by KEY_HTML_DATA, which holds the rendered HTML.
	 */
	private static OutputValueConstraint[] getOutput() {
		return new OutputValueConstraint[]{
			new StringOutput(KEY_HTML_DATA) 			
		};
	}

}
