/*
 * Builds the parameter form for a DB2 table-put operation that goes through a loader, and creates
 * the operation that runs it. setupParameters registers the table browser, table name, escape,
 * database name, file path and timestamp fields, plus a schema table. It then wires an observer so
 * that ticking the timestamp checkbox switches the timestamp-format field on and off. After that
 * it runs the inherited resource and schema refresh steps, in that order. createOperationClass
 * hands the resource, configuration and context to Db2udbPutTableByLoaderOperation.
 */
package com.zenlatix.ds.dp.share.adapter.db.db2udb.resource;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.share.adapter.db.operation.DBOperationComponents;
import com.zenlatix.ds.dp.share.adapter.db.operation.PutTableByLoaderOperation;
import com.zenlatix.ds.dp.share.adapter.db.operation.PutTableByLoaderOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

public class Db2udbPutTableByLoaderOperationFactory extends PutTableByLoaderOperationFactory{

	/**
	 * These keys name the simple parameters registered below. The observer looks up
	 * KEY_TIMESTAMP_FORMAT by this name, so renaming a key breaks that lookup.
	 */
	public static final String KEY_DATABASE_NAME = "DATABASE_NAME";
	public static final String KEY_USE_TIMESTAMP = "USE_TIMESTAMP";
	public static final String KEY_TIMESTAMP_FORMAT = "TIMESTAMP_FORMAT";

	public Db2udbPutTableByLoaderOperationFactory(
			String connectionResourceNameRegex) {
		super(connectionResourceNameRegex);
	}

	/**
	 * The timestamp-format parameter is built after the checkbox and reads the saved
	 * configuration. The observer is registered before resourceChanged and refreshSchema, and the
	 * schema table only takes new rows when refreshSchema returns non-null.
	 */
	protected void setupParameters(OperationConfigurator configurator) throws Exception {
		configurator.getContext();
		configurator.addActionParameter(DBOperationComponents.createTableBrowser(configurator, true));
		configurator.addSimpleParameter(DBOperationComponents.createTableNamesParameter());
		configurator.addSimpleParameter(DBOperationComponents.createTableNameEscapeParameter());
		configurator.addSimpleParameter(createDatabaseName());
		configurator.addSimpleParameter(DBOperationComponents.createFilePathParameter());
		configurator.addSimpleParameter(createUseTimestampParameter());
		// The field's initial enabled state comes from the stored USE_TIMESTAMP value, so a
		// reopened configuration with the box ticked shows the field already enabled.
		configurator.addSimpleParameter(createTimestampFormat(configurator.getConfiguration()));

		TableParameter schemaTableParam = DBOperationComponents.createSchemaTable(false, false);
		configurator.addTableParameter(schemaTableParam);
		// The literal "USE_TIMESTAMP" is the same string as KEY_USE_TIMESTAMP, so the observer
		// fires for the checkbox created above.
		configurator.setObserver("USE_TIMESTAMP", new UseTiemstampObserver());
		resourceChanged(configurator);
		String[][] newValues = refreshSchema(configurator);

		// A null result from refreshSchema leaves the schema table with the rows it already had.
		boolean refresh = newValues != null;
		if(refresh)
			schemaTableParam.setNewValues(newValues);

		setObserver(configurator);
	}

	protected PutTableByLoaderOperation createOperationClass(DBResource resource,
			OperationConfiguration conf, OperationContext context) throws Exception{

		return new Db2udbPutTableByLoaderOperation(resource, conf, context);
	}

	private SimpleParameter createDatabaseName(){
		/**
		 * Database name
		 */
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("Db2udbPutTableByLoaderOperationFactory.3"));
		constraint.setDescription(Messages.getString("Db2udbPutTableByLoaderOperationFactory.4"));
		constraint.setShortcut("d");
		constraint.setRequired(true);

		return new SimpleParameter( KEY_DATABASE_NAME, constraint);
	}

	private SimpleParameter createUseTimestampParameter(){
		CheckBox constraint = new CheckBox();
		constraint.setChecked(false);
		constraint.setLabel(Messages.getString("Db2udbPutTableByLoaderOperationFactory.6"));
		constraint.setDescription(Messages.getString("Db2udbPutTableByLoaderOperationFactory.7"));
		constraint.setShortcut("s");
		return new SimpleParameter(KEY_USE_TIMESTAMP, constraint);
	}

	/**
	 * Only the enabled flag is set here, and required is left untouched. The observer sets both
	 * flags together once the checkbox changes.
	 */
	private SimpleParameter createTimestampFormat(OperationConfiguration conf){
		boolean useTimestamp = conf.getValue(KEY_USE_TIMESTAMP).toBoolean();
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("Db2udbPutTableByLoaderOperationFactory.9"));
		constraint.setDescription(Messages.getString("Db2udbPutTableByLoaderOperationFactory.10"));
		constraint.setShortcut("m");
		constraint.setEnabled(false);
		if(useTimestamp){
			constraint.setEnabled(true);
		}
		return new SimpleParameter(KEY_TIMESTAMP_FORMAT, constraint);
	}

	/**
	 * Reacts to changes of the USE_TIMESTAMP checkbox by editing the constraint of the
	 * timestamp-format parameter in place. It returns that parameter's key as the one whose state
	 * changed.
	 */
	private class UseTiemstampObserver implements ParameterObserver{

		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			SimpleParameter UseTimestampParam = (SimpleParameter)parameter;
			String useTimestamp = UseTimestampParam.getCurrentValue();
			OperationConfigurator opConfigurator = (OperationConfigurator)configurator;
			SimpleParameter simpleParameter = (SimpleParameter)opConfigurator.getParameter(KEY_TIMESTAMP_FORMAT);
			Fillin timestampFormat = (Fillin)simpleParameter.getConstraint();

			// Boolean.valueOf is true only for "true", ignoring case. "TRUE" makes the format
			// enabled and required, while "false", "" or null makes it disabled and optional.
			if(Boolean.valueOf(useTimestamp)){
				timestampFormat.setEnabled(true);
				timestampFormat.setRequired(true);
			}else{
				timestampFormat.setEnabled(false);
				timestampFormat.setRequired(false);
			}
			return new String[]{KEY_TIMESTAMP_FORMAT};
		}
	}
}
