/*
 * Formats a project reference as the name plus a localized shared suffix, or as owner@name.
 */
package com.zenlatix.ds.gs;

public class GlobalSchemaUtil {

	/**
	 * Plain concatenation, so owner u and project p give u@p.
	 */
	public static String toProjectExpression(String projectName, String owner, boolean shared) {
		return shared
				? projectName + Messages.getString("GlobalSchemaUtil.ToProjectExpression.Shared")
				: owner + "@" + projectName;

	}

}
