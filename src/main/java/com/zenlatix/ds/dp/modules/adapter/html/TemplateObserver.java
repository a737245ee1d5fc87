/*
 * Keeps derived template data in step with the template text whenever the template parameter
 * changes. It scans the template for script variables, component properties and data components,
 * and writes each result into its table parameter. It then compiles the template from those three
 * results into TEMPLATE_COMPILED and passes the raw template to the HTML builder action's
 * constraint.
 */
package com.zenlatix.ds.dp.modules.adapter.html;

import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.html.common.HtmlBuilderActionConstraint;
import com.zenlatix.ds.dp.spi.OperationConfigurator;

/**
 * parse template for fetching variables or properties used in template.
 */
class TemplateObserver implements ParameterObserver {

	/**
	 * The casts assume an OperationConfigurator and these exact parameter types, so any mismatch
	 * throws ClassCastException. The returned array names the five parameters refreshed here.
	 */
	public String[] valueChanged(ParameterObject what, Configurator configurator) throws Exception{
		((OperationConfigurator)configurator).getConfiguration();
		SimpleParameter p = (SimpleParameter)what;
		
		String template = p.getCurrentValue();
		TableParameter table = (TableParameter)configurator.getParameter("USED_SCRIPT_VARIABLE");
		String[][] scriptVal = TemplateUtil.parseTemplateForScriptVariable(template);
		table.setNewValues(scriptVal);
		table = (TableParameter)configurator.getParameter("USED_COMPONENT_PROPERTY");
		String[][] propertyVal = TemplateUtil.parseTemplateForComponentProperty(template);
		table.setNewValues(propertyVal);
		table = (TableParameter)configurator.getParameter("KEY_USED_DATA_COMPONENT");
		String[][] dataVal = TemplateUtil.parseTemplateForDataComponent(template);
		table.setNewValues(dataVal);
		// Compilation takes the three parsed arrays as input, so it has to run after all three
		// parse steps.
		String text = TemplateUtil.compileTemplate(template, scriptVal, propertyVal, dataVal);		
		p = (SimpleParameter)configurator.getParameter("TEMPLATE_COMPILED");
		p.setNewValue(text);
		
		ActionParameter ap = (ActionParameter)configurator.getParameter("KEY_LAUNCH_HTML_BUILDER");
		HtmlBuilderActionConstraint ac = (HtmlBuilderActionConstraint)ap.getConstraint();
		// The builder action keeps its own copy of the template, so it opens on the latest edit.
		ac.setTemplate(template);
		
		return new String[]{"USED_SCRIPT_VARIABLE", "USED_COMPONENT_PROPERTY", "KEY_USED_DATA_COMPONENT", "TEMPLATE_COMPILED", "KEY_LAUNCH_HTML_BUILDER"};
	}

}
