package com.zenlatix.ds.dp.modules.adapter.html;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the references of an HTML template and compiles it for Velocity.
 * <ul>
 * <li>script variable: <code>%{name}</code></li>
 * <li>component property: <code>%{Component.property}</code></li>
 * <li>input data of a component: <code>@{Component}</code></li>
 * </ul>
 * Each reference becomes a plain Velocity reference (<code>$!{sv0}</code>, <code>$!{cp0}</code>,
 * <code>$dc0</code>), so names that are no valid Velocity identifiers can be used, and the
 * runtime's <code>${name}</code> substitution of the step's settings leaves them alone. A script
 * variable or property row holds as its value the reference that the runtime expands:
 * <code>${name}</code>, or <code>${Component:property}</code> for the component's output.
 */
final class TemplateUtil {

	private static final Pattern SCRIPT_VARIABLE = Pattern.compile("%\\{([^}.]+)\\}");

	private static final Pattern COMPONENT_PROPERTY = Pattern.compile("%\\{([^}.]+\\.[^}]+)\\}");

	private static final Pattern DATA_COMPONENT = Pattern.compile("@\\{([^}]+)\\}");

	private TemplateUtil() {
	}

	/** The component names whose input data the template uses, in order of appearance. */
	static String[] getComponentInputNames(String template) {
		return names(DATA_COMPONENT, template).toArray(new String[0]);
	}

	/** Rows of name, compiled name and value (the reference to expand). */
	static String[][] parseTemplateForScriptVariable(String template) {
		return rows(SCRIPT_VARIABLE, template, "sv", true);
	}

	/** Rows of name, compiled name and value (the reference to expand). */
	static String[][] parseTemplateForComponentProperty(String template) {
		return rows(COMPONENT_PROPERTY, template, "cp", true);
	}

	/** Rows of component name and compiled name. */
	static String[][] parseTemplateForDataComponent(String template) {
		return rows(DATA_COMPONENT, template, "dc", false);
	}

	/** The template with every reference replaced by the compiled name of its row. */
	static String compileTemplate(String template, String[][] scriptVariables, String[][] properties,
			String[][] dataComponents) {
		if (template == null) {
			return "";
		}
		String text = replace(COMPONENT_PROPERTY, template, properties, "$!{", "}");
		text = replace(SCRIPT_VARIABLE, text, scriptVariables, "$!{", "}");
		return replace(DATA_COMPONENT, text, dataComponents, "$", "");
	}

	private static Set<String> names(Pattern pattern, String template) {
		Set<String> names = new LinkedHashSet<String>();
		if (template != null) {
			Matcher m = pattern.matcher(template);
			while (m.find()) {
				names.add(m.group(1));
			}
		}
		return names;
	}

	private static String[][] rows(Pattern pattern, String template, String prefix, boolean withValue) {
		List<String[]> rows = new ArrayList<String[]>();
		for (String name : names(pattern, template)) {
			String compiled = prefix + rows.size();
			rows.add(withValue ? new String[] { name, compiled, "${" + name.replace('.', ':') + "}" } : new String[] { name, compiled });
		}
		return rows.toArray(new String[0][]);
	}

	private static String replace(Pattern pattern, String template, String[][] rows, String before, String after) {
		Matcher m = pattern.matcher(template);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String compiled = null;
			for (String[] row : rows) {
				if (row[0].equals(m.group(1))) {
					compiled = before + row[1] + after;
				}
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(compiled == null ? m.group() : compiled));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
