/*
 * Adds the table list group and its limit fields to a database resource's settings. The initial
 * limits come from the module's resource.properties (table.limit and procedure.limit), or are 1000
 * when a key is absent or blank.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;

/**
 * The table-browser settings shared by the database resources: how many table (and procedure)
 * names the browser lists, in their own group.
 */
public final class DBResourceConfigurationUtil {

	/**
	 * Keys of the group and of its fields in the resource configuration.
	 */
	public static final String KEY_GROUP_TABLE_LIST = "TABLE_LIST_GROUP";
	public static final String KEY_TABLE_LIMIT = "TABLE_LIMIT";
	public static final String KEY_PROCEDURE_LIMIT = "PROCEDURE_LIMIT";

	private DBResourceConfigurationUtil() {
	}

	/**
	 * A table.limit that is not a number makes getPropertyAsInt throw NumberFormatException here,
	 * before any field is added.
	 */
	public static void setupTableListConfigurators(DBResourceFactoryImpl factory, ResourceConfigurator configurator) {
		configurator.addGroup(new ParameterGroup(KEY_GROUP_TABLE_LIST,
				Messages.getString("DBResourceConfigurationUtil.group.tablelist")));
		configurator.addSimpleParameter(KEY_GROUP_TABLE_LIST, KEY_TABLE_LIMIT,
				limit("DBResourceConfigurationUtil.table.limit", factory.getPropertyAsInt("table.limit", 1000)));
	}

	public static void setupTableAndProceduresListConfigurators(DBResourceFactoryImpl factory, ResourceConfigurator configurator) {
		// The group is added first because the procedure limit is placed in it.
		setupTableListConfigurators(factory, configurator);
		configurator.addSimpleParameter(KEY_GROUP_TABLE_LIST, KEY_PROCEDURE_LIMIT,
				limit("DBResourceConfigurationUtil.procedure.limit", factory.getPropertyAsInt("procedure.limit", 1000)));
	}

	/**
	 * Turns a limit into a labelled natural-number field whose initial value is the number as
	 * text.
	 */
	private static NaturalNumberFillin limit(String labelKey, int initialValue) {
		NaturalNumberFillin limit = new NaturalNumberFillin(false);
		limit.setLabel(Messages.getString(labelKey));
		limit.setInitialValue(String.valueOf(initialValue));
		return limit;
	}
}
