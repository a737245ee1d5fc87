/*
 * Describes a CSV write operation to the host framework: its metadata, the editable parameters
 * with their groups, action handlers and observers, the input and output constraints, and the
 * operation itself. One static key set is shared by every instance and passed both to the
 * configurator factory and to each PutCSVDataOperation, so the keys the editor stores match the
 * ones the operation reads. The column reload from a database is offered only when the adapter
 * properties enable it. Compatibility settings change both the constraints offered and whether the
 * input gets a schema.
 */
package com.zenlatix.ds.dp.modules.adapter.csv;

import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.dp.modules.adapter.csv.compat.CSVCompatPropertyConstraintUtil;
import com.zenlatix.ds.dp.share.adapter.common.CompatibilityUtil;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.csv.common.CSVCommonUtil;
import com.zenlatix.ds.dp.share.adapter.csv.common.CSVPutOperationConfigurationKeys;
import com.zenlatix.ds.dp.share.adapter.csv.common.CSVPutOperationConfiguratorFactory;
import com.zenlatix.ds.dp.share.adapter.file.SupportsTXConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.PutDataOperationFactory;

/**
 * An operation factory for putting CSV data.
 * 
 */
public class PutCSVDataOperationFactory extends PutDataOperationFactory {
	/**
	 * Static and shared, so all factories and every operation they create use the same key names.
	 */
	private static final CSVPutOperationConfigurationKeys configurationKeys = new CSVPutOperationConfigurationKeys();

	/**
	 * Consulted only to decide whether the database column reload is offered.
	 */
	private final CSVAdapterProperties csvAdapterProperties;

	/**
	 * Constructor
	 */
	public PutCSVDataOperationFactory(CSVAdapterProperties csvAdapterProperties) {
		this.csvAdapterProperties = csvAdapterProperties;
	}

	@Override
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		// Starts from the base put metadata and overrides the label, base name, schema editing and
		// PSP support.
		OperationMetaData metaData = super.getOperationMetaData(context);
		metaData.setLabel(Messages.getString("write.operation.label"));
		metaData.setBaseName("csv_write");
		metaData.setEditSchemaSupported(false);
		metaData.setPSPSupported(true);
		return metaData;
	}

	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationConfigurator configurator = new OperationConfigurator(conf, context);

		// Builds every parameter, handler and observer below from the shared keys.
		CSVPutOperationConfiguratorFactory factory = new CSVPutOperationConfiguratorFactory(context, configurationKeys);

		// create information
		configurator.addSimpleParameter(factory.createFilePathParameter(context));
		configurator.addActionParameter(factory.createPreviewerParameter());

		configurator.addSimpleParameter(factory.createDelimiterModeParameter());
		configurator.addSimpleParameter(factory.createDelimiterListParameter());
		configurator.addSimpleParameter(factory.createDelimiterDirectParameter());
		configurator.addSimpleParameter(factory.createDelimiterCharsetParameter());

		configurator.addTableParameter(factory.createColumnsTableParameter());

		configurator.addActionParameter(factory.createRefreshSchemaActionParameter());
		configurator.addActionParameter(factory.createColumnNameReloadFromCSVActionParameter());
		// The same flag gates the matching handler further down, so this parameter and its handler
		// are added together or not at all.
		if (csvAdapterProperties.isColumnsLoadFromDBEnabled()) {
			configurator.addActionParameter(factory.createColumnNameReloadFromDBActionParameter());
		}
		configurator.addActionParameter(factory.createColumnNumberReloadActionParameter());

		// write information
		configurator.addGroup(new ParameterGroup(configurationKeys.getGroupWriteKey(), Messages.getString("group.write.label"))); //$NON-NLS-1$
		// Each write setting is placed in the write group registered on the previous line, under
		// the same key.
		configurator.addSimpleParameter(configurationKeys.getGroupWriteKey(), factory.createCharsetParameter());
		configurator.addSimpleParameter(configurationKeys.getGroupWriteKey(), factory.createNewLineParameter());
		configurator.addSimpleParameter(configurationKeys.getGroupWriteKey(), factory.createOverWriteParameter());
		// Append is offered here, but the operation honours it only when overwrite is also on.
		configurator.addSimpleParameter(configurationKeys.getGroupWriteKey(), factory.createAppendParameter(configurator));
		configurator.addSimpleParameter(configurationKeys.getGroupWriteKey(), factory.createInsertFirstLineParameter());
		configurator.addSimpleParameter(configurationKeys.getGroupWriteKey(), factory.createNotInsertFileExistParameter(configurator));

		// action handler
		configurator.setActionHandler(configurationKeys.getRefreshSchemaKey(), factory.createRefreshSchemaActionHandler());
		configurator.setActionHandler(configurationKeys.getColumnNameReloaderKey(), factory.createColumnNameReloadFromCSVActionHandler());
		if (csvAdapterProperties.isColumnsLoadFromDBEnabled()) {
			configurator.setActionHandler(configurationKeys.getColumnNameReloaderFromDBKey(), factory.createColumnNameReloadFromDBActionHandler());
		}
		configurator.setActionHandler(configurationKeys.getColumnNumberReloaderKey(), factory.createColumnNumberReloader());
		configurator.setActionHandler(configurationKeys.getPreviewerKey(), factory.createPreviewerActionHandler());

		// observer
		configurator.setObserver(configurationKeys.getFilePathKey(), factory.createFilePathChangeObserver());
		configurator.setObserver(configurationKeys.getCharsetKey(), factory.createCharsetObserver());
		configurator.setObserver(configurationKeys.getDelimiterModeKey(), factory.createDelimiterModeObserver());

		configurator.setObserver(configurationKeys.getInsertFirstLineKey(), factory.createInsertFirstLineObserver());
		configurator.setObserver(configurationKeys.getDelimiterDirectKey(), factory.createDelimiterDirectChangeObserver());
		configurator.setObserver(configurationKeys.getDelimiterCharsetKey(), factory.createDelimiterCharsetChangeObserver());
		configurator.setObserver(configurationKeys.getOverWriteModeKey(), factory.createOverWriteObserver());

		// add support tx parameter
		SupportsTXConstraint.addSupportsTXParameter(configurator);

		// replace constraints
		factory.updateConstraints(configurator);
		factory.initVisibleActionParam(configurator);

		MigrationManager migrationManager = context.getProxy(MigrationManager.class);
		// Compatibility constraints are added only when the migration kit is installed.
		if (migrationManager.isMigrationKitInstalled())
			CSVCompatPropertyConstraintUtil.addPutCompatConstraints(configurator);
		return configurator;
	}

	/**
	 * Creates the operation IO
	 * 
	 * @return the operation IO
	 * @throws Exception
	 */
	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationIO io = new OperationIO();

		// One XML input and one count output, plus the shared error constraint.
		io.addInput(getInput(conf));
		io.addOutput(getOutput());
		IOConstraint.addErrorConstraint(io);

		return io;
	}

	/**
	 * Returns the input constraints
	 * 
	 * @param conf
	 *            conf
	 * @return the input constraints
	 */
	private static InputValueConstraint[] getInput(OperationConfiguration conf) throws Exception {
		XMLInput input = IOConstraint.createXmlInputConstraint();

		// In compatibility mode the input carries no schema; otherwise the schema is built from
		// the configured column names, so editing the column table changes the expected input.
		if (!CompatibilityUtil.isCompatibility(conf)) {
			input.setSchema(CSVCommonUtil.createXMLSchema(CSVCommonUtil.getFormatColumnNames(conf, configurationKeys)));
		}

		return new InputValueConstraint[] { input };
	}

	/**
	 * Returns the output constraints
	 * 
	 * @return the output constraints
	 */
	private static OutputValueConstraint[] getOutput() {
		// Declares the single count output, which putDataCompat fills under the key count.
		return new OutputValueConstraint[] { IOConstraint.createCountOutputConstraint() };
	}

	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		// Each call builds a new operation with the shared keys; the operation's constructor
		// resolves and checks the settings.
		return new PutCSVDataOperation(conf, context, configurationKeys);
	}
}
