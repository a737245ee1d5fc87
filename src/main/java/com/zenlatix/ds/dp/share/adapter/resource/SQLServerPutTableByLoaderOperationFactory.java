/*
 * Creates SQL Server bulk-insert load operations and declares the parameters they read. The
 * constructor loads db_sqlserver.properties from the module class loader into props once. Every
 * operation made by createOperationClass receives props as its loader settings. setupParameters
 * adds the table, escape, data file, format file, divide and schema table parameters, then
 * refreshes the schema table's values.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.share.adapter.db.operation.DBOperationComponents;
import com.zenlatix.ds.dp.share.adapter.db.operation.PutTableByLoaderOperation;
import com.zenlatix.ds.dp.share.adapter.db.operation.PutTableByLoaderOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SQLServerPutTableByLoaderOperationFactory extends PutTableByLoaderOperationFactory {

	/**
	 * Keys the operation reads from its configuration to find the data file and format file.
	 */
	public static final String KEY_DATA_FILE_NAME = "DATA_FILE_NAME";
	public static final String KEY_FORMAT_FILE_NAME = "FORMAT_FILE_NAME";

	/**
	 * Stays empty when the properties file cannot be read, and operations then fall back to their
	 * own defaults.
	 */
	private final Properties props = new Properties();

	public SQLServerPutTableByLoaderOperationFactory(final String connectionResourceNameRegex, final DataProcessingModuleContext context) {
		super(connectionResourceNameRegex);

		/*
		 * 設定ファイルを読み込む
		 */
		InputStream inStream = null;
		try {
			// If the resource is absent, getResourceAsStream returns null and the wrapping stream
			// fails on load, so the exception is logged as a warning instead of stopping
			// construction.
			inStream = new BufferedInputStream(context.getClassLoader().getResourceAsStream("db_sqlserver.properties")); //$NON-NLS-1$
			props.load(inStream);
		} catch (Exception e) {
			context.log().fwarn(e.getMessage());
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					context.log().fwarn(e.getMessage());
				}
			}
		}
	}

	@Override
	protected void setupParameters(final OperationConfigurator configurator) throws Exception {

		// ----Table Browser
		configurator.addActionParameter(DBOperationComponents.createTableBrowser(configurator, true));

		// ----Table Name
		configurator.addSimpleParameter(DBOperationComponents.createTableNamesParameter());

		// ----TABLE_NAME_ESCAPE
		configurator.addSimpleParameter(DBOperationComponents.createTableNameEscapeParameter());

		// ----データファイルパス
		configurator.addSimpleParameter(createDataFilePathParameter());

		// ----フォーマットファイルパス
		configurator.addSimpleParameter(createFormatFilePathParameter());

		// ----区切り文字
		configurator.addSimpleParameter(DBOperationComponents.createDivideParameter());
		// ----schema table
		TableParameter schemaTableParam = DBOperationComponents.createSchemaTable(false, false);
		configurator.addTableParameter(schemaTableParam);

		// resourceChanged runs after the schema table is added and before refreshSchema; the
		// schema table receives new values only when refreshSchema returns non-null.
		resourceChanged(configurator);

		/*
		 * スキーマの最新化
		 */
		String[][] newValues = refreshSchema(configurator);
		boolean refresh = newValues != null;
		if (refresh) {
			schemaTableParam.setNewValues(newValues);
		}

		setObserver(configurator);
	}

	@Override
	protected PutTableByLoaderOperation createOperationClass(final DBResource resource, final OperationConfiguration conf,
			final OperationContext context) throws Exception {
		return new SQLServerPutTableByLoaderOperation(resource, conf, context, props);
	}

	private SimpleParameter createDataFilePathParameter() {
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("SQLServerPutTableByLoaderOperationFactory.DATA_FILE_LABEL")); //$NON-NLS-1$
		constraint.setShortcut("r"); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("SQLServerPutTableByLoaderOperationFactory.DATA_FILE_DESCRIPTION")); //$NON-NLS-1$
		// Required here, and the operation also rejects an empty value at run time.
		constraint.setRequired(true);
		return new SimpleParameter(KEY_DATA_FILE_NAME, constraint);
	}

	private SimpleParameter createFormatFilePathParameter() {
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("SQLServerPutTableByLoaderOperationFactory.FORMAT_FILE_LABEL")); //$NON-NLS-1$
		constraint.setShortcut("m"); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("SQLServerPutTableByLoaderOperationFactory.FORMAT_FILE_DESCRIPTION")); //$NON-NLS-1$
		// Optional; when empty, the operation writes FIELDTERMINATOR from the divide value
		// instead.
		constraint.setRequired(false);
		return new SimpleParameter(KEY_FORMAT_FILE_NAME, constraint);
	}

}
