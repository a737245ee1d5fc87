/*
 * Detects and renames variable references written as ${name} or ${name:...} inside expression
 * strings.
 */
package com.zenlatix.ds.client.common.model;

import com.zenlatix.ds.common.fw.util.StringUtil;

public class ExpressionUtil {

	/**
	 * Matches either "${name}" or the prefix "${name:"; for name a, "${a:0}" counts but "${ab}"
	 * does not. A null or empty expression gives false.
	 */
	public static boolean isVariableIncludedInExpression(String expression, String variableName) {

		if (expression == null || expression.equals("")) {
			return false;
		}

		if (expression.indexOf("${" + variableName + "}") > -1) {
			return true;
		}

		if (expression.indexOf("${" + variableName + ":") > -1) {
			return true;
		}

		return false;
	}

	/**
	 * True when some ${...} holds at least one character; "${}" on its own does not count.
	 */
	public static boolean isAnyVariableIncludedInExpression(String expression) {

		if (expression == null || expression.equals("")) {
			return false;
		}

		return expression.matches(".*\\$\\{.+\\}.*");
	}

	/**
	 * Returns the input unchanged when the old name is absent; otherwise it rewrites both
	 * reference forms and keeps any text after the colon.
	 */
	public static String replaceVariablesInExpression(String expression, String oldVariableName, String newVariableName) {

		if (!isVariableIncludedInExpression(expression, oldVariableName)) {
			return expression;
		}

		String newExpression = expression;

		newExpression = StringUtil.replaceAll(newExpression, "${" + oldVariableName + "}", "${" + newVariableName + "}");
		newExpression = StringUtil.replaceAll(newExpression, "${" + oldVariableName + ":", "${" + newVariableName + ":");

		return newExpression;
	}
}
