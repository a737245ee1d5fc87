/*
 * Builds the configuration screen, metadata and input/output contract for an operation that writes
 * incoming XML rows into a Google Sheets sheet. createOperationConfigurator registers the
 * resource, folder, file, sheet and format parameters with their action handlers and observers,
 * then setupParams appends a group of write settings. Several write settings read the saved
 * configuration when they are built to set their starting enabled or visible state, and observers
 * registered by id update dependent fields when the user changes a checkbox or choice. Verifiers
 * on the start cell and batch size fields reject malformed values unless the value contains a
 * variable. createOperationIO derives the input XML schema from the COLUMNS table, so the accepted
 * input shape follows whatever rows that table holds.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.operation;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.StringOutput;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi.CellAddressConverter;
import com.zenlatix.ds.dp.share.adapter.text.common.properties.OverwriteMode;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;

/**
 * Factory for the put_sheet_data operation; it reuses the shared Sheets parameter builders and
 * handlers of its superclass and defines the write-specific parameters, observers and verifiers
 * itself.
 */
public class PutSheetDataOperationFactory extends GoogleSheetsOperationFactory {

    /**
     * Used both as the factory name passed to the superclass constructor and as the metadata base
     * name, so the two always match.
     */
    public static final String OPERATION_NAME = "put_sheet_data";

    public PutSheetDataOperationFactory() {
        super(OPERATION_NAME);
    }

    /**
     * Parameters are registered before the observers and handlers that refer to them by string id;
     * each id here must match the id used when the parameter was created.
     */
    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf,
            OperationContext context) throws Exception {
        OperationConfigurator configurator = new OperationConfigurator(conf, context);
        OperationConfiguration configuration = configurator.getConfiguration();

        // Resource
        configurator.addResourceParameter(createResourceParameter());
        // Refresh Folder
        configurator.addActionParameter(createRefreshFoldersActionParameter());
        // The action handler is looked up by the same id the refresh-folders action parameter is
        // registered under; a mismatch leaves the button without a handler.
        configurator.setActionHandler("REFRESH_FOLDERS", new RefreshFoldersActionHandler());
        // Folder path
        configurator.addSimpleParameter(createFolderPathParameter());
        configurator.setObserver("FOLDER_PATH", new FolderPathParameterObserver());
        // Refresh File
        configurator.addActionParameter(createRefreshFilesActionParameter());
        configurator.setActionHandler("REFRESH_FILES", new RefreshFilesActionHandler());
        // File Name
        configurator.addSimpleParameter(createFileNameParameter());
        configurator.setObserver("FILE_NAME", new FileNameParameterObserver());
        // Refresh Sheet
        configurator.addActionParameter(createRefreshSheetsActionParameter(conf));
        configurator.setActionHandler("REFRESH_SHEETS", new RefreshSheetsActionHandler());
        // Sheet name
        configurator.addSimpleParameter(createSheetParameter(context, configuration));
        // Format table
        configurator.addTableParameter(createFormatTableParameter());
        // The refresh-schema action, its handler and the SheetNameObserver further down all share
        // the id PUT_REFRESH_SCHEMA, which ties a sheet change to the same schema refresh the
        // button performs.
        configurator.addActionParameter(createRefreshSchemaActionParameterForPutData(configuration));
        configurator.setActionHandler("PUT_REFRESH_SCHEMA", new RefreshSchemaActionHandler("PUT_REFRESH_SCHEMA"));

        // updateParams runs once right away, so dependent parameters match the currently saved
        // resource before any user change fires the observer.
        ResourceParameterObserver resourceParameterObserver = new ResourceParameterObserver();
        resourceParameterObserver.updateParams(configurator);
        configurator.setObserver("RESOURCE", resourceParameterObserver);
        configurator.setObserver("SHEET_NAME", new SheetNameObserver("PUT_REFRESH_SCHEMA"));
        // Runs last, so the write settings group is appended after the resource, location, sheet
        // and format parameters.
        setupParams(configurator, conf, context);
        return configurator;
    }

    /**
     * Schema editing is switched off; the input schema instead comes from the COLUMNS table in
     * createOperationIO.
     */
    public OperationMetaData getOperationMetaData(OperationContext context)
            throws Exception {
        OperationMetaData metaData = new OperationMetaData(this, context);
        metaData.setLabel(Messages.getString("PutSheetDataOperationFactory.operation.label"));
        metaData.setBaseName(OPERATION_NAME);
        metaData.setEditSchemaSupported(false);
        metaData.setPSPSupported(true);
        return metaData;
    }

    /**
     * One XML input, the three outputs from getOutput, and whatever error constraint IOConstraint
     * adds.
     */
    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context)
            throws Exception {
        OperationIO io = new OperationIO();
        io.addInput(getInput(conf));
        io.addOutput(getOutput());
        IOConstraint.addErrorConstraint(io);
        return io;
    }

    /**
     * Each of the nine parameters goes into WRITE_CONFIG_GROUP in the order shown, which is the
     * order they are added to the group. The observers are registered only after all of them
     * exist, so every id they target is already present.
     */
    private void setupParams(OperationConfigurator configurator, OperationConfiguration conf,
            OperationContext context) throws Exception {
        configurator.addGroup(new ParameterGroup("WRITE_CONFIG_GROUP", Messages.getString("PutSheetDataOperationFactory.group.write")));
        // Write first line
        configurator.addSimpleParameter("WRITE_CONFIG_GROUP", createWriteFirstLineParameter());
        // Overwrite param
        configurator.addSimpleParameter("WRITE_CONFIG_GROUP", createOverWriteParameter());
        // Delete sheet
        configurator.addSimpleParameter("WRITE_CONFIG_GROUP", createDeleteSheetParameter(conf));
        // Start condition enabled
        configurator.addSimpleParameter("WRITE_CONFIG_GROUP", createStartEnabledParameter());
        // Start method
        configurator.addSimpleParameter("WRITE_CONFIG_GROUP", createStartMethodParameter(conf));
        // Start Cell Address
        configurator.addSimpleParameter("WRITE_CONFIG_GROUP", createStartCellParameter(conf));
        // Start String condition
        configurator.addSimpleParameter("WRITE_CONFIG_GROUP", createStartStringCellParameter(conf));
		// Batch Enabled
		configurator.addSimpleParameter("WRITE_CONFIG_GROUP", createBatchSizeEnabledParameter());
		// Batch Size
		configurator.addSimpleParameter("WRITE_CONFIG_GROUP", createBatchSizeParameter(conf));

        // OverwriteParamObserver and BatchSizeEnabledParamObserver below toggle DELETE_SHEET and
        // BATCH_SIZE; the start observers handle the start-condition fields.
        configurator.setObserver("OVER_WRITE_MODE", new OverwriteParamObserver());
        configurator.setObserver("START_ENABLED", new StartEnabledObserver());
        configurator.setObserver("START_METHOD", new StartMethodObserver());
		configurator.setObserver("BATCH_SIZE_ENABLED", new BatchSizeEnabledParamObserver());
    }

    /**
     * Generate the Write first line check box.
     *
     * @return The write first line param.
     */
    private static SimpleParameter createWriteFirstLineParameter() {
        CheckBox constraint = new CheckBox();
        constraint.setLabel(Messages.getString("PutSheetDataOperationFactory.param.writeFirstLine.label"));
        constraint.setShortcut("E");
        // The checkbox value is kept as the string "false"; readers elsewhere in this class parse
        // such values with Boolean.parseBoolean.
        constraint.setInitialValue("false");
        constraint.setDescription(Messages.getString("PutSheetDataOperationFactory.param.writeFirstLine.desc"));
        return new SimpleParameter("WRITE_FIRST_LINE", constraint);
    }

    /**
     * Generate the overwrite mode param.
     *
     * @return The overwrite mode param.
     */
    private static SimpleParameter createOverWriteParameter() {
        OverwriteMode overWriteMode = new OverwriteMode(Messages.getString("PutSheetDataOperationFactory.param.overwrite.label"));
        return new SimpleParameter("OVER_WRITE_MODE", overWriteMode);
    }

    /**
     * Generate the Delete sheet check box. If the overwrite mode param is off, the delete sheet param is disabled.
     *
     * @param conf The operation configuration.
     * @return The delete sheet param.
     */
    private static SimpleParameter createDeleteSheetParameter(OperationConfiguration conf) {
        CheckBox constraint = new CheckBox();
        constraint.setLabel(Messages.getString("PutSheetDataOperationFactory.param.deleteSheet.label"));
        constraint.setShortcut("D");
        constraint.setIndentDepth(1);
        constraint.setInitialValue("false");
        constraint.setDescription(Messages.getString("PutSheetDataOperationFactory.param.deleteSheet.desc"));
        // The enabled state comes from the saved overwrite mode, with true passed to toBoolean as
        // the fallback. An overwrite checkbox set to true therefore starts with Delete sheet
        // enabled, and one set to false starts with it disabled.
        constraint.setEnabled(conf.getValue("OVER_WRITE_MODE").toBoolean(true));
        return new SimpleParameter("DELETE_SHEET", constraint);
    }

    /**
     * Generate the Start condition enabled param.
     *
     * @return The Start condition enabled param.
     */
    private static SimpleParameter createStartEnabledParameter() {
        CheckBox constraint = new CheckBox();
        constraint.setLabel(Messages.getString("PutSheetDataOperationFactory.param.startConditionEnabled.label"));
        constraint.setShortcut("S");
        constraint.setChecked(false);
        constraint.setDescription(Messages.getString("PutSheetDataOperationFactory.param.startConditionEnabled.desc"));
        return new SimpleParameter("START_ENABLED", constraint);
    }

    /**
     * Generate the Start Method (Start Condition) param. Determine the param value by the start enabled param. If the start
     * enabled param value is true, the start method param value is enabled.
     *
     * @param conf The operation configuration.
     * @return The Start Method param.
     */
    private static SimpleParameter createStartMethodParameter(OperationConfiguration conf) {
        Multi constraint = new Multi();
        constraint.setLabel(Messages.getString("PutSheetDataOperationFactory.param.startMethod.label"));
        constraint.setLabelPosition(1);
        constraint.setShortcut("T");
        constraint.setStyle(1);
        Item startRowItem = new Item(StartMethod.SPEC_CELL_ADDR.getValue(), Messages.getString("PutSheetDataOperationFactory.param.startMethod.cellAddress.label"));
        Item matchStringItem = new Item(StartMethod.MATCH_STRING.getValue(), Messages.getString("PutSheetDataOperationFactory.param.startMethod.startString.label"));
        constraint.setItems(new Item[] { startRowItem, matchStringItem });
        constraint.setDescription(Messages.getString("PutSheetDataOperationFactory.param.startMethod.desc"));
        constraint.setIndentDepth(1);

        // When the saved value string is null, setEnabled is never called and the Multi keeps its
        // default state. parseBoolean ignores case, so "TRUE" enables the field, while any other
        // text such as "yes" or "" disables it.
        String value = conf.getValue("START_ENABLED").toString();
        if (value != null) {
            if (Boolean.parseBoolean(value)) {
                constraint.setEnabled(true);
            } else {
                constraint.setEnabled(false);
            }
        }
        return new SimpleParameter("START_METHOD", constraint);
    }

    /**
     * Generate the Start Cell param. Determine if the Start Cell param is enabled or visible by the start enabled param value
     * and the start method param value. If the start enabled param value is true and the start method param value is cell address,
     * the cell address param is enabled and visible.
     *
     * @param conf The operation configuration.
     * @return The cell address (start cell) param.
     */
    private static SimpleParameter createStartCellParameter(OperationConfiguration conf) {
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("PutSheetDataOperationFactory.param.startCellAddress.label"));
        constraint.setShortcut("R");
        constraint.setDescription(Messages.getString("PutSheetDataOperationFactory.param.startCellAddress.desc"));
        constraint.setIndentDepth(1);

        // Enabled state follows START_ENABLED and visibility follows START_METHOD, independently.
        // A disabled start condition can still leave the field visible but greyed out.
        String enabled = conf.getValue("START_ENABLED").toString();
        String method = conf.getValue("START_METHOD").toString();
        if (enabled != null) {
            if (Boolean.parseBoolean(enabled)) {
                constraint.setEnabled(true);
            } else {
                constraint.setEnabled(false);
            }
        }
        if (method != null) {
            // For example, when the method is the cell-address choice the field is shown, and for
            // the match-string choice it is hidden.
            if (StartMethod.isCellAddr(method)) {
                constraint.setVisible(true);
            } else {
                constraint.setVisible(false);
            }
        }
        SimpleParameter parameter = new SimpleParameter("START_CELL", constraint);
        // The verifier reads the live parameter values from the configurator rather than the saved
        // conf, so it judges the values currently being edited.
        parameter.setVerifier(new Verifier() {
            @Override
            public void verify(String value, Configurator configurator) throws Exception {
                String startEnabledValue = ((SimpleParameter) configurator.getParameter("START_ENABLED")).getCurrentValue();
                String startMethodValue = ((SimpleParameter) configurator.getParameter("START_METHOD")).getCurrentValue();
                // Validation applies only when a start condition is on and the cell-address method
                // is chosen; otherwise any text, including an empty one, is accepted.
                if (Boolean.parseBoolean(startEnabledValue) && StartMethod.isCellAddr(startMethodValue)) {
                    // Values containing a variable skip address parsing entirely.
                    if (VariableUtil.isVariableIncluded(value)) {
                        return;
                    }
                    try {
                        // convert is called only to see whether it throws; its result is
                        // discarded, and any exception is rewrapped with the same message as a
                        // configuration error.
                        CellAddressConverter.convert(value);
                    } catch (Exception e) {
                        throw new InvalidPropertyConfigurationException(e.getMessage(), e);
                    }
                }
            }
        });
        return parameter;
    }

    /**
     * Generate the Match string (start string) param. Determine if the start string param is enabled or visible by the start
     * enabled param value and the start method param value. If the start enabled param value is true and the start method param
     * value is match string, the start string param is enabled and visible.
     *
     * @param conf The operation configuration.
     * @return The match string param.
     */
    private static SimpleParameter createStartStringCellParameter(OperationConfiguration conf) {
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("PutSheetDataOperationFactory.param.startString.label"));
        constraint.setShortcut("C");
        constraint.setDescription(Messages.getString("PutSheetDataOperationFactory.param.startString.desc"));
        constraint.setIndentDepth(1);

        String enabled = conf.getValue("START_ENABLED").toString();
        String method = conf.getValue("START_METHOD").toString();
        if (enabled != null) {
            if (Boolean.parseBoolean(enabled)) {
                constraint.setEnabled(true);
            } else {
                constraint.setEnabled(false);
            }
        }
        // The visibility rule is the inverse of the start cell field's, so once START_METHOD has a
        // value, exactly one of the two start fields is shown.
        if (method != null) {
            if (StartMethod.isCellAddr(method)) {
                constraint.setVisible(false);
            } else {
                constraint.setVisible(true);
            }
        }
        return new SimpleParameter("START_STRING", constraint);
    }

	/**
	 * Unchecked by default; BATCH_SIZE is enabled, editable and required only while this box is
	 * checked.
	 */
	private static SimpleParameter createBatchSizeEnabledParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("PutSheetDataOperationFactory.param.batchEnabled.label"));
		constraint.setShortcut("U");
		constraint.setChecked(false);
		constraint.setDescription(Messages.getString("PutSheetDataOperationFactory.param.batchEnabled.desc"));
		return new SimpleParameter("BATCH_SIZE_ENABLED", constraint);
	}

    /**
     * Besides the standard count output, the operation exposes folderPath and fileName as string
     * outputs.
     */
    private static OutputValueConstraint[] getOutput() {
        IntegerOutput count = IOConstraint.createCountOutputConstraint();
        StringOutput outputFolderPath = new StringOutput("folderPath");
        StringOutput outputFileName = new StringOutput("fileName");

        return new OutputValueConstraint[] { count, outputFolderPath, outputFileName };
    }

    /**
     * Column names are read from the COLUMNS table in row order, so the schema columns keep the
     * table's order. For example, rows "id" and "name" give a schema of two string columns, id
     * then name, and an empty table gives a schema with no columns.
     */
    private static InputValueConstraint[] getInput(OperationConfiguration conf) throws Exception {
        XMLInput mainData = IOConstraint.createXmlInputConstraint();

        Configuration.Table format = conf.getTable("COLUMNS");
        String[] columnNames = new String[format.getRowCount()];
        for (int i = 0, count = format.getRowCount(); i < count; i++) {
            columnNames[i] = format.getValue(i, "COLUMN_NAME").toString();
        }

        mainData.setSchema(createOutXMLSchema(columnNames));

        return new InputValueConstraint[] { mainData };
    }

    /**
     * Generate an XML schema with a string column for each of the given column names.
     *
     * @param columnNames The column names.
     * @return The XML schema.
     */
    private static String createOutXMLSchema(String[] columnNames) {
        // Every column is declared as a string, whatever data the column will actually carry.
        TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();
        for (int i = 0, length = columnNames.length; i < length; i++) {
            schemaGenerator.addStringColumn(columnNames[i]);
        }
        return schemaGenerator.generateXMLSchema();
    }

	/**
	 * The default batch size is 1000. Its enabled, editable and required flags all start from the
	 * saved BATCH_SIZE_ENABLED value, which falls back to false when unset.
	 */
	private static SimpleParameter createBatchSizeParameter(OperationConfiguration conf) {
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("PutSheetDataOperationFactory.param.batchSize.label"));
		constraint.setShortcut("P");
		constraint.setInitialValue("1000");
		constraint.setDescription(Messages.getString("PutSheetDataOperationFactory.param.batchSize.desc"));
		constraint.setIndentDepth(1);

		boolean enabled = conf.getValue("BATCH_SIZE_ENABLED").toBoolean(false);
		constraint.setEnabled(enabled);
		constraint.setEditable(enabled);
		constraint.setRequired(enabled);
		SimpleParameter parameter = new SimpleParameter("BATCH_SIZE", constraint);
		// verifier
		parameter.setVerifier(new Verifier() {
			// Checks the value only while the batch checkbox is currently checked; with batching
			// off, any text passes.
			public void verify(String value, Configurator configurator) throws Exception {
				OperationConfigurator operationConfigurator = (OperationConfigurator) configurator;
				SimpleParameter batchSizeEnabledParam = (SimpleParameter) operationConfigurator.getParameter("BATCH_SIZE_ENABLED");
				boolean batchSizeEnabled = Boolean.parseBoolean(batchSizeEnabledParam.getCurrentValue());
				
				if (batchSizeEnabled) {
					// As with the start cell, values containing a variable are left for later and
					// not parsed here.
					if (VariableUtil.isVariableIncluded(value)) {
						return;
					}
					// The -1 start value is never read: parseInt either assigns a real number or
					// the catch block throws.
					int batchSize = -1;
					try {
						// parseInt rejects text such as "abc", "1.5" or numbers beyond int range
						// with a NumberFormatException, which is turned into the invalid-size
						// message.
						batchSize = Integer.parseInt(value);
					} catch (NumberFormatException e) {
						throw new InvalidPropertyConfigurationException(
								Messages.getString("PutSheetDataOperationFactory.exception.batchSize.invalid.msg"), e);
					}
					// Zero and negatives parse but are still rejected. For example, "0" or "-5"
					// fail here, while "250" passes.
					if (batchSize < 1) {
						throw new InvalidPropertyConfigurationException(
								Messages.getString("PutSheetDataOperationFactory.exception.batchSize.small.msg"));
					}
				}
			}
		});
		return parameter;
	}

    /**
     * Keeps Delete sheet enabled only while overwrite mode is true. Only the enabled flag changes;
     * a checked Delete sheet value stays as it was when disabled.
     */
    private static class OverwriteParamObserver implements ParameterObserver {
        @Override
        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            SimpleParameter overWriteModeParam = (SimpleParameter) parameter;
            String currentValue = overWriteModeParam.getCurrentValue();

            SimpleParameter deleteSheetParam = (SimpleParameter) configurator.getParameter("DELETE_SHEET");
            if (Boolean.parseBoolean(currentValue)) {
                deleteSheetParam.getConstraint().setEnabled(true);
            } else {
                deleteSheetParam.getConstraint().setEnabled(false);
            }
            // The returned array names DELETE_SHEET, the one parameter this observer changes.
            return new String[] { "DELETE_SHEET" };
        }
    }

	/**
	 * Applies the same three flags that createBatchSizeParameter sets at build time, so the batch
	 * size field looks the same whether it was just loaded or just toggled.
	 */
	private static class BatchSizeEnabledParamObserver implements ParameterObserver {
		public String[] valueChanged(final ParameterObject parameter, final Configurator configurator) throws Exception {
			SimpleParameter batchSizeEnabledParam = (SimpleParameter) parameter;

			boolean enabled = Boolean.parseBoolean(batchSizeEnabledParam.getCurrentValue());
			SimpleParameter batchSizeParam = (SimpleParameter) configurator.getParameter("BATCH_SIZE");
			batchSizeParam.getConstraint().setEnabled(enabled);
			batchSizeParam.getConstraint().setEditable(enabled);
			batchSizeParam.getConstraint().setRequired(enabled);
			// BATCH_SIZE is returned as the one parameter whose constraint this observer altered.
			return new String[] { "BATCH_SIZE" };
		}
	}

}
