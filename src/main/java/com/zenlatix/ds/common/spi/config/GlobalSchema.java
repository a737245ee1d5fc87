package com.zenlatix.ds.common.spi.config;

/**
 * A schema registered under a name for the input or output of a script component, with its
 * owner, group and mode.
 */
public interface GlobalSchema extends java.io.Serializable {

	/**
	 * Whether the schema describes an input or an output.
	 */
	enum Category {
		IN, OUT;

		public boolean isInput() {
			return this == IN;
		}
	}

	String getName();

	String getSchema();

	String getProjectName();

	String getProjectOwner();

	boolean isProjectShared();

	String getProjectExpression();

	String getScriptName();

	String getComponentName();

	boolean isInput();

	Category getCategory();

	String getOwner();

	String getGroup();

	int getMode();
}
