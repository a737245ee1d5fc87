/*
 * Holds an immutable description of a schema with its project, script, component, direction,
 * owner, group and mode. Instances come only from static factories that all lead to one private
 * constructor: createPrimitiveSchema fills every field except the schema with empty strings and
 * false, then calls createWithDefaultPermission, which adds DEFAULT_MODE and calls create. The
 * project expression and category are worked out on each call rather than stored. Equality,
 * hashing and text form are computed by reflection over the stored fields.
 */
package com.zenlatix.ds.gs;

import com.zenlatix.ds.common.spi.config.GlobalSchema;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class GlobalSchemaImpl implements GlobalSchema {

	private static final long serialVersionUID = 1966779941998652496L;
	private static final String EMPTY = "";
	/**
	 * Octal literal, so the stored and returned value is 420 in decimal.
	 */
	private static final int DEFAULT_MODE = 0644;

	public static GlobalSchema createPrimitiveSchema(String schema) {
		return createWithDefaultPermission(EMPTY, schema, EMPTY, EMPTY, false, EMPTY, EMPTY, false, EMPTY, EMPTY);
	}

	public static GlobalSchema createWithDefaultPermission(String name, String schema,
														   String projectName, String projectOwner, boolean projectShared,
														   String scriptName, String componentName, boolean input,
														   String owner, String group) {
		return create(name, schema,
				projectName, projectOwner, projectShared,
				scriptName, componentName, input,
				owner, group, DEFAULT_MODE);
	}

	/**
	 * No argument is checked, so null strings are stored as given and show up in equals, hashCode,
	 * toString and getProjectExpression.
	 */
	public static GlobalSchema create(String name, String schema,
									  String projectName, String projectOwner, boolean projectShared,
									  String scriptName, String componentName, boolean input,
									  String owner, String group,
									  int mode) {
		return new GlobalSchemaImpl(name, schema,
				projectName, projectOwner, projectShared,
				scriptName, componentName, input,
				owner, group, mode);
	}

	private final String name;
	private final String schema;
	private final String projectName;
	private final String projectOwner;
	private final boolean projectShared;
	private final String scriptName;
	private final String componentName;
	private final boolean input;
	private final String owner;
	private final String group;
	private final int mode;

	/**
	 * Private, so instances come only from the factories above, and all fields are final.
	 */
	private GlobalSchemaImpl(String name, String schema,
							 String projectName, String projectOwner, boolean projectShared,
							 String scriptName, String componentName, boolean input,
							 String owner, String group,
							 int mode) {
		this.name = name;
		this.schema = schema;
		this.projectName = projectName;
		this.projectOwner = projectOwner;
		this.projectShared = projectShared;
		this.scriptName = scriptName;
		this.componentName = componentName;
		this.input = input;
		this.owner = owner;
		this.group = group;
		this.mode = mode;
	}

	public String getName() {
		return name;
	}

	public String getSchema() {
		return schema;
	}

	public String getProjectName() {
		return projectName;
	}

	public String getProjectOwner() {
		return projectOwner;
	}

	public boolean isProjectShared() {
		return projectShared;
	}

	/**
	 * Not cached: it is rebuilt from the three project fields on every call.
	 */
	public String getProjectExpression() {
		return GlobalSchemaUtil.toProjectExpression(projectName, projectOwner, projectShared);
	}

	public String getScriptName() {
		return scriptName;
	}

	public String getComponentName() {
		return componentName;
	}

	public boolean isInput() {
		return input;
	}

	/**
	 * Derived from the input flag, where true gives IN and false gives OUT.
	 */
	public Category getCategory() {
		return input ? Category.IN : Category.OUT;
	}

	public String getOwner() {
		return owner;
	}

	public String getGroup() {
		return group;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Compares every non-static, non-transient field by reflection, so a newly added field joins
	 * equality automatically; hashCode is reflective too, which keeps the two consistent.
	 */
	@Override
	public boolean equals(Object other) {
		return EqualsBuilder.reflectionEquals(this, other);
	}

	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

}
