/*
 * Builds the parameters of a CSV read operation's configuration screen and fills its columns table
 * from the CSV file. The file path verifier checks the path on disk through the context's
 * FileManager, while the start line parameter and its observer decide which record the column
 * names are taken from. createRefreshSchemaActionHandler(ToIntFunction) stores the start line
 * function in a field that getFirstLineColumnNames reads later, so that overload must be called
 * first for any start line other than 1 to apply. Both readers return one row per field of a
 * single parsed record, or null when the path is empty or missing or the record is empty.
 */
package com.zenlatix.ds.dp.share.adapter.csv.common;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.text.CSVParser;

import java.io.InputStream;
import java.util.function.ToIntFunction;

public class CSVGetOperationConfiguratorFactory extends
        CSVOperationConfiguratorFactory {
    /** Gives the line the column names are read from; null reads the first line. */
    private ToIntFunction<OperationConfigurator> startLineNumber;

    public CSVGetOperationConfiguratorFactory(OperationContext context,
            CSVGetOperationConfigurationKeys configurationKeys) {
        // Java requires the superclass constructor to run first, so the null checks on context and
        // keys happen only after the superclass has received them.
        super(context, configurationKeys);
        Assert.notNull(context, "context");
        Assert.notNull(configurationKeys, "configurationKeys");
    }

    /**
     * Gets the CSVGetOperationConfigurationKeys.
     *
     * @return the CSVGetOperationConfigurationKeys.
     */
    public CSVGetOperationConfigurationKeys getConfigurationKeys() {
        // The constructor only accepts CSVGetOperationConfigurationKeys, and this cast relies on
        // configurationKeys still holding that object.
        return (CSVGetOperationConfigurationKeys) configurationKeys;
    }

    /**
     * Create the file path parameter.
     *
     * @param context
     *            the OperationContext.
     * @return the SimpleParameter.
     */
    public SimpleParameter createFilePathParameter(final OperationContext context) {
        FileInputFillin constraint = new FileInputFillin();
        constraint.setRequired(true);
        constraint.setLabel(Messages.getString("prop.file.label"));
        constraint.setShortcut("P");
        constraint.setDescription(Messages.getString("prop.file.desc"));
        constraint
                .setFileExtensions(new String[] { "csv" });
        constraint.setFileDescription("CSV File");
        SimpleParameter parameter = new SimpleParameter(configurationKeys
                .getFilePathKey(), constraint);
        // Checks run in a fixed order: empty value, variable, existence, directory, readability.
        // The first failing check decides which message is thrown.
        parameter.setVerifier(new Verifier() {
            public void verify(String value, Configurator configurator)
                    throws Exception {
                if (value == null || value.equals("")) {
                    throw new InvalidPropertyConfigurationException(Messages
                            .getString("msg.invalid.file"));
                }

                // A value containing a variable is accepted without touching the disk, so the
                // existence, directory and read checks below apply only to literal paths.
                if (VariableUtil.isVariableIncluded(value)) {
                    return;
                }

                // The FileManager is looked up on each verification through the context captured
                // by this factory, not through the configurator passed to verify.
                FileManager fileManager =
                        context.getProxy(FileManager.class);

                if (!fileManager.exists(value)) {
                    throw new InvalidPropertyConfigurationException(Messages
                            .getString("msg.not.exist.file"));
                }
                if (fileManager.isDirectory(value)) {
                    throw new InvalidPropertyConfigurationException(Messages
                            .getString("msg.file.is.directory"));
                }
                if (!fileManager.canRead(value)) {
                    throw new InvalidPropertyConfigurationException(Messages
                            .getString("msg.not.read.target.file"));
                }
            }
        });

        return parameter;
    }

    /**
     * Create the columns table parameter.
     *
     * @return the TableParameter.
     */
    public TableParameter createColumnsTableParameter() {
        TableConstraint constraint = new TableConstraint();
        constraint.setLabel(Messages.getString("prop.format.table.label"));
        constraint.setDescription(Messages.getString("prop.format.table.desc"));
        TableParameter parameter = new TableParameter(configurationKeys
                .getColumnsKey(), constraint);
        // The table has a single required name column, which is why the readers below build rows
        // with exactly one cell.
        TableColumn nameColumn = new TableColumn(configurationKeys
                .getColumnNameKey(), new Fillin());
        nameColumn.getConstraint().setLabel(
                Messages.getString("prop.format.table.column.name.label"));
        nameColumn.getConstraint().setRequired(true);
        parameter.addColumn(nameColumn);

        return parameter;

    }

    public SimpleParameter createParallelSettingParameter() {
        CheckBox constraint = new CheckBox();
        constraint.setLabel(Messages.getString("prop.enableparallelsetting.label"));
        constraint.setDescription(Messages.getString("prop.enableparallelsetting.desc"));
        constraint.setChecked(false);
        constraint.setShortcut("P");

        return new SimpleParameter(getConfigurationKeys().getEnableParallelKey() , constraint);
    }

    public SimpleParameter createStartLineNumberParameter() {
        NaturalNumberFillin constraint = new NaturalNumberFillin();
        constraint.setLabel(Messages.getString("prop.start.line.number.label"));
        constraint.setDescription(Messages.getString("prop.start.line.number.desc"));
        // The initial value of 1 matches the default of CSVCommonUtil.getStartLineNumber, which
        // also raises any lower or unparsable value to 1.
        constraint.setInitialValue("1");
        constraint.setShortcut("L");
        return new SimpleParameter(getConfigurationKeys().getStartLineNumberKey(), constraint);
    }

    /**
     * The start line decides which line the column names are reloaded from, so the refresh and
     * reload actions are updated with it.
     */
    public ParameterObserver createStartLineNumberChangeObserver() {
        // Only the refresh-schema and column-name reload keys are returned, because
        // getFirstLineColumnNumbers always reads the first record and is not affected by the start
        // line.
        return (parameter, configurator) -> {
            updateConstraints((OperationConfigurator) configurator);
            return new String[] { configurationKeys.getRefreshSchemaKey(), configurationKeys.getColumnNameReloaderKey() };
        };
    }

    /**
     * Refresh-schema handler that reads the column names from the line the function gives.
     */
    public ParameterActionHandler createRefreshSchemaActionHandler(ToIntFunction<OperationConfigurator> startLineNumber) {
        // Overwrites any earlier function, so the most recent handler created through this
        // overload decides the start line for every later column-name read.
        this.startLineNumber = startLineNumber;
        return createRefreshSchemaActionHandler();
    }

    public SimpleParameter createSkipFirstLineParameter() {
        CheckBox constraint = new CheckBox();
        constraint.setLabel(Messages.getString("prop.skip.firstline.label"));
        constraint.setDescription(Messages.getString("prop.skip.firstline.desc"));
        constraint.setChecked(false);
        constraint.setShortcut("S");
        return new SimpleParameter(
                getConfigurationKeys().getSkipFirstLineKey(), constraint);
    }

    protected String[][] getFirstLineColumnNames(OperationConfigurator configurator, String filePath)
            throws Exception {
        // An empty path, a missing file and a directory all give null rather than an exception,
        // leaving the decision about what to show to the caller.
        if (filePath == null || "".equals(filePath)) {
            return null;
        }
        FileManager fm = configurator.getContext().getProxy(
                FileManager.class);
        if (!fm.exists(filePath)) {
            return null;
        }
        if (fm.isDirectory(filePath)) {
            return null;
        }

        InputStream in = null;
        try {
            in = fm.getInputStream(filePath);
            CSVParser parser = createCSVParser(configurator, in);
            // Records before the start line are skipped; the rest of the file is never parsed.
            for (int i = startLineNumber == null ? 1 : startLineNumber.applyAsInt(configurator); i > 1; i--) {
                parser.next(false);
            }
            String[] formatColumnNames = parser.next(false);

            if ((formatColumnNames == null) || formatColumnNames.length <= 0) {
                return null;
            }

            // Each field becomes a one-cell row, so a record "id,name" gives {{"id"},{"name"}},
            // matching the single name column of the columns table.
            String[][] data = new String[formatColumnNames.length][1];
            int i = 0;
            for (String formatColumnName : formatColumnNames) {
                data[i][0] = formatColumnName;
                i++;
            }

            return data;
        } finally {
            // The null check covers the case where getInputStream throws before in is assigned.
            // Otherwise the stream is closed even when parsing fails.
            if (in != null) {
                in.close();
            }
        }
    }

    protected String[][] getFirstLineColumnNumbers(OperationConfigurator configurator, String filePath)
            throws Exception {
        if (filePath == null || "".equals(filePath)) {
            return null;
        }
        FileManager fm = configurator.getContext().getProxy(
                FileManager.class);
        // Unlike the name reader, this method does not test for a directory before opening the
        // stream.
        if (!fm.exists(filePath)) {
            return null;
        }

        InputStream in = null;
        try {
            in = fm.getInputStream(filePath);
            CSVParser parser = createCSVParser(configurator, in);
            // Only the first record is read, whatever the start line, because just its field count
            // is used.
            String[] formatColumnNames = parser.next(false);

            if ((formatColumnNames == null) || formatColumnNames.length <= 0) {
                return null;
            }

            String[][] data = new String[formatColumnNames.length][1];
            // One empty-string row is produced per field, so a first record with three fields
            // yields three rows of "".
            for (int i = 0, length = formatColumnNames.length; i < length; i++) {
                data[i][0] = "";
            }

            return data;
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }
}
