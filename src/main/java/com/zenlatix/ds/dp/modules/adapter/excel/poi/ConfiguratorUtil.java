/*
 * Builds the property-sheet parameters for an adapter that reads from or writes to .xlsx sheets
 * through Apache POI, and validates what the user enters in them. The nested Properties class
 * creates the file path, sheet name, cell list, column list and start/end condition parameters. It
 * also wires observers and action handlers that enable buttons and refill choice lists as values
 * change. Sheet names fetched by an action are kept in the hidden SHEET_NAME_CACHE parameter as
 * one colon-joined string, and are split again to seed the sheet name choices when the sheet is
 * rebuilt. Column definitions are read from one row of the workbook to prefill the column table.
 * The outer static methods check column and cell tables for duplicates and limits, validate sheet
 * names, write schemas and build dialog responses.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.poi;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.xmlfw.xml.PrintingHandlerFactory;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackageAccess;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.util.CellAddress;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Holds only static helpers; the private constructor below keeps it from being instantiated.
 */
final class ConfiguratorUtil {

    private static final String EMPTY = "";

    /**
     * Highest zero-based column index accepted by validateColumnTable and validateCellList; these
     * compare with a strict greater-than, so this index itself still passes.
     */
    private static final int MAX_COLUMN_NUMBER = 16383;

    /**
     * Highest zero-based row index accepted by validateCellList; it is compared with a strict
     * greater-than, so this value itself still passes.
     */
    private static final int MAX_ROW_NUMBER = 1048575;

    private ConfiguratorUtil() {
    }

    /**
     * Factory and wiring methods for the adapter's parameters. Parameters are found again later by
     * their string keys, so the keys used here must match the ones read by verifiers, observers
     * and action handlers.
     */
    static final class Properties {

        /**
         * saveCache joins the cached sheet names with this string and loadCache splits on it. The
         * round trip therefore only restores the list correctly when no cached name contains a
         * colon.
         */
        private static final String CACHE_DELIMITER = ":";

        /**
         * Required file-picker parameter stored under FILE_PATH, the key every other method reads
         * the path from. The allowed extensions come from one message string that is split on
         * single spaces, so each space-separated token becomes one extension filter.
         */
        static SimpleParameter createFilePathParam() {

            FileInputFillin constraint = new FileInputFillin();

            constraint.setLabel(Messages.getString("prop.FILE_PATH.label"));
            constraint.setDescription(Messages.getString("prop.FILE_PATH.desc"));
            constraint.setShortcut("P");
            constraint.setRequired(true);
            constraint.setFileExtensions(
                    Messages.getString("prop.FILE_PATH.extensions.target").split(" "));
            constraint.setFileDescription(
                    Messages.getString("prop.FILE_PATH.extensions.description"));

            return new SimpleParameter("FILE_PATH", constraint);
        }

        /**
         * Optional checkbox stored under FORMAT_FROM_MAPPER. It is not required, so leaving it
         * unticked is a valid configuration.
         */
        static SimpleParameter createMapFormatCheckBoxParam() {
            CheckBox constraint = new CheckBox();

            constraint.setLabel(Messages.getString("prop.FORMAT_FROM_MAPPER.label"));
            constraint.setDescription(Messages.getString("prop.FORMAT_FROM_MAPPER.desc"));
            constraint.setShortcut("M");
            constraint.setRequired(false);

            return new SimpleParameter("FORMAT_FROM_MAPPER", constraint);
        }

        /**
         * Returns only the constraint, not a parameter, so the same choice list can back both the
         * SHEET_NAME simple parameter and the SHEET_NAME column of the cell list table. Each sheet
         * name becomes one Item built from that name. An empty array gives an empty choice list.
         */
        static FillinMulti createSheetNameFillin(String[] sheetNames) {
            FillinMulti constraint = new FillinMulti();

            constraint.setLabel(Messages.getString("prop.SHEET_NAME.label"));
            constraint.setDescription(Messages.getString("prop.SHEET_NAME.desc"));
            constraint.setShortcut("S");

            constraint.setRequired(true);

            constraint.setItems(Arrays.stream(sheetNames).map(Item::new).toArray(Item[]::new));

            return constraint;
        }

        /**
         * Hidden parameter whose verifier ignores its own value and checks the CELL_LIST_TABLE
         * instead. An empty table is rejected with a read or write message chosen by ioType.
         * Otherwise every row must have a valid sheet name and an address that
         * SpreadsheetUtil.toCellAddress accepts. Whatever that call throws propagates out of the
         * verifier.
         */
        static SimpleParameter createSpecificCellsTableParamCheckParam(TableType.IOType ioType) {
            final Fillin constraint = new Fillin();
            constraint.setVisible(false);
            final SimpleParameter parameter = new SimpleParameter("PARAM_CHECK", constraint);

            parameter.setVerifier((value, configurator) -> {
                // The verifier receives the generic configurator, so it is cast to reach the
                // stored configuration that holds the table rows.
                final OperationConfigurator oc = (OperationConfigurator) configurator;
                final Configuration.Table table = oc.getConfiguration().getTable("CELL_LIST_TABLE");
                final int rowCount = table.getRowCount();
                // Only the row count is tested here; duplicate or out-of-range cells are not
                // checked in this verifier.
                if (rowCount == 0) {
                    throw new InvalidPropertyConfigurationException(
                            ioType == TableType.IOType.WRITE ? Messages.getString("msg.write.cell.not.defined")
                                    : Messages.getString("msg.read.cell.not.defined"));
                }

                // Rows are checked in table order, so the first bad row stops the check and its
                // error is the one reported.
                for (int i = 0; i < rowCount; i++) {
                    validateSheetName(table.getValue(i, "SHEET_NAME").toString());
                    SpreadsheetUtil.toCellAddress(table.getValue(i, "CELL_LIST_CELL_ADDRESS").toString());
                }

            });
            return parameter;
        }

        /**
         * Wires the sheet name parameter for a single-sheet operation. The hidden cache parameter
         * is added first, then SHEET_NAME is seeded from the cached names saved with the
         * configuration. The observer reacts to sheet name edits and also enables
         * GET_COLUMN_TYPES_ACTION, which this method does not add. That parameter must therefore
         * be registered on conf before the observer fires. The sheet-names action button is added
         * last, with its handler.
         */
        static void setUpSheetNameParam(OperationConfigurator conf, OperationConfiguration configuration,
                OperationContext context) throws Exception {

            FileManager fm = context.getProxy(FileManager.class);

            conf.addSimpleParameter(createCacheParam());

            SimpleParameter sheetNameParam = createTargetSheetNameParam(loadCache(configuration));
            conf.addSimpleParameter(sheetNameParam);
            conf.setObserver(sheetNameParam.getKey(), getFileAndSheetObserver(conf, fm));

            ActionParameter param = createGetSheetNamesActionParam(configuration, fm);
            conf.addActionParameter(param);
            conf.setActionHandler(param.getKey(), getSheetNamesAction(context));
        }

        /**
         * Writes the names as the cache parameter's new value, for example ["Data", "Summary"]
         * becomes "Data:Summary". An empty list stores an empty string, which loadCache reads back
         * as no names.
         */
        static void saveCache(Configurator conf, List<String> cachedValues) {
            ((SimpleParameter) conf.getParameter("SHEET_NAME_CACHE")).setNewValue(
                    String.join(CACHE_DELIMITER, cachedValues));
        }

        /**
         * Reads the cache from the saved configuration rather than from the live configurator. The
         * empty check returns a zero-length array, because splitting an empty string in Java would
         * yield one blank element and so a blank sheet choice.
         */
        static String[] loadCache(OperationConfiguration conf) {
            final String cache = conf.getValue("SHEET_NAME_CACHE").toString();
            if (cache == null || cache.isEmpty()) {
                return new String[]{};
            } else {
                return cache.split(CACHE_DELIMITER);
            }
        }

        /**
         * The verifier runs validateSheetName on whatever the user typed or picked, so an empty
         * name is rejected and a name containing a variable is accepted unchecked.
         */
        static SimpleParameter createTargetSheetNameParam(String[] sheetNames) {

            SimpleParameter param = new SimpleParameter(
                    "SHEET_NAME",
                    ConfiguratorUtil.Properties.createSheetNameFillin(sheetNames));
            param.setVerifier((value, configurator) -> {
                validateSheetName(value);
            });

            return param;
        }

        /**
         * Builds CELL_LIST_TABLE with the columns sheet name, cell address, cell name and cell
         * type. For WRITE it adds a format mode column followed by a format column. Rows are later
         * read back by these column keys, so renaming a key here also requires changing
         * validateCellList and the PARAM_CHECK verifier. The sheet name choices come from the
         * saved cache, the same as for the simple sheet parameter.
         */
        static TableParameter createCellConfigParam(OperationConfiguration conf, TableType.IOType type) {
            TableConstraint constraint = new TableConstraint();

            constraint.setLabel(Messages.getString("prop.CELL_LIST_TABLE.label"));
            constraint.setDescription(
                    type == TableType.IOType.READ
                            ? Messages.getString("prop.CELL_LIST_TABLE_READ.desc")
                            : Messages.getString("prop.CELL_LIST_TABLE_WRITE.desc"));
            // Same layout type as COLUMN_LIST_TABLE in createTable.
            constraint.setLayoutType(1);

            TableParameter parameter = new TableParameter("CELL_LIST_TABLE", constraint);

            TableColumn column = new TableColumn(
                    "SHEET_NAME",
                    createSheetNameFillin(loadCache(conf)));
            // Each sheet name cell is verified on its own; a cell holding a variable passes
            // without a character check.
            column.setVerifier((value, configurator) -> validateSheetName(value));
            parameter.addColumn(column);

            Fillin c = new Fillin();
            c.setLabel(Messages.getString("prop.CELL_LIST_CELL_ADDRESS.label"));
            c.setRequired(true);
            // The address is only required here; its syntax and range are checked by the
            // PARAM_CHECK verifier and by validateCellList.
            TableColumn column1 = new TableColumn("CELL_LIST_CELL_ADDRESS", c);

            parameter.addColumn(column1);

            Fillin c1 = new Fillin();
            c1.setLabel(Messages.getString("prop.CELL_LIST_CELL_NAME.label"));
            TableColumn nameColumn = new TableColumn("CELL_LIST_CELL_NAME", c1);

            parameter.addColumn(nameColumn);

            Multi c2 = new Multi();
            c2.setLabel(Messages.getString("prop.CELL_LIST_CELL_TYPE.label"));
            c2.setRequired(true);
            c2.setItems(ExcelPOIAdapterConstants.DSCellTypes.createCellTypeItems());
            // New rows default to the STRING cell type.
            c2.setInitialValue(ExcelPOIAdapterConstants.DSCellTypes.Type.STRING.getValue());
            TableColumn column2 = new TableColumn("CELL_LIST_CELL_TYPE", c2);

            parameter.addColumn(column2);

            // The cell list offers only OVERWRITE and USE_TARGETCELL, while the column table's
            // formatting column also offers USE_STARTROW.
            if (type == TableType.IOType.WRITE) {

                Multi c3 = new Multi();
                c3.setLabel(Messages.getString("prop.CELL_LIST_WRITE_FORMAT_MODE.label"));
                c3.setRequired(true);
                Item itemOverWrite = new Item(ExcelPOIAdapterConstants.WriteFormatMode.OVERWRITE.getKey(),
                        ExcelPOIAdapterConstants.WriteFormatMode.OVERWRITE.getDispName());
                Item itemTargetCell = new Item(ExcelPOIAdapterConstants.WriteFormatMode.USE_TARGETCELL.getKey(),
                        ExcelPOIAdapterConstants.WriteFormatMode.USE_TARGETCELL.getDispName());
                c3.setItems(new Item[]{itemOverWrite, itemTargetCell});
                // New write rows default to keeping the target cell's existing formatting mode.
                c3.setInitialValue(itemTargetCell.getValue());

                TableColumn typeConfigColumn = new TableColumn(
                        "CELL_LIST_WRITE_FORMAT_MODE", c3);
                parameter.addColumn(typeConfigColumn);
            }

            // Kept as a second block so the format column always comes after the format mode
            // column in the table.
            if (type == TableType.IOType.WRITE) {

                FillinMulti c3 = new FillinMulti();
                c3.setLabel(Messages.getString("prop.CELL_LIST_CELL_FORMAT.label"));
                c3.setRequired(false);
                c3.setItems(ExcelPOIAdapterConstants.Formats.createFormatItems());
                // Defaults to the general format that ColumnDefinition also uses when no type cell
                // exists.
                c3.setInitialValue(ExcelPOIAdapterConstants.Formats.getGeneralFormat());

                TableColumn column3 = new TableColumn(
                        "CELL_LIST_CELL_FORMAT", c3);

                parameter.addColumn(column3);
            }

            return parameter;
        }

        /**
         * Each constant defines the columns of COLUMN_LIST_TABLE and how to fill its rows from the
         * workbook. The arrays returned by getTableValues are assigned by position, so each one
         * must follow the column order of the same constant's createColumnSettingsTable.
         */
        static enum TableType {
            READ_SHEET {
                @Override
                String[][] getTableValues(
                        final OperationConfiguration configuration,
                        final OperationContext context
                ) throws Exception {
                    // Read mode needs a readable existing file and rejects a path containing a
                    // variable. A bad path throws, and getUpdateColumnsActionHandler turns the
                    // exception into an error dialog.
                    final String filePath = configuration.getValue("FILE_PATH").toString();
                    if (!isValidFilePath(filePath, context.getProxy(FileManager.class))) {
                        throw new IllegalStateException(String.format("invalid file %s", filePath));
                    }

                    final String sheetName = configuration.getValue("SHEET_NAME").toString();
                    validateSheetName(sheetName);

                    // A missing SKIP_FIRST_LINE value counts as false. When it is true, column
                    // names come from the start row and types from the row below it.
                    final boolean skipFirstLine = configuration.getValue("SKIP_FIRST_LINE").toBoolean(false);

                    final List<ColumnDefinition> columnDefinitions = readColumnDefinitions(
                            context.getProxy(FileManager.class),
                            filePath,
                            sheetName,
                            getCellAddress(configuration),
                            skipFirstLine);

                    // One row per found column, for example {"true", "C", "Price", <type value>}.
                    // Every column starts ticked as a target, and the second entry is a column
                    // letter, not a number.
                    return columnDefinitions.stream()
                            .map(c -> new String[]{
                                    Boolean.TRUE.toString(),
                                    c.getColNumber(),
                                    c.getName(),
                                    c.getType().getValue()})
                            .toArray(String[][]::new);
                }

                @Override
                TableParameter createColumnSettingsTable() {
                    final TableParameter table = createTable();
                    table.addColumn(newTargetCol(TableType.IOType.READ));
                    table.addColumn(newNumberCol());
                    table.addColumn(newNameCol());
                    table.addColumn(newTypeCol());

                    return table;
                }
            },
            WRITE_SHEET {
                @Override
                String[][] getTableValues(
                        final OperationConfiguration configuration,
                        final OperationContext context
                ) throws Exception {
                    // Write mode does not check that the file exists. When the path or sheet name
                    // contains a variable it returns null, which the update handler treats as
                    // nothing to do.
                    final String filePath = configuration.getValue("FILE_PATH").toString();
                    if (VariableUtil.isVariableIncluded(filePath)) {
                        return null;
                    }

                    final String sheetName = configuration.getValue("SHEET_NAME").toString();
                    if (VariableUtil.isVariableIncluded(sheetName)) {
                        return null;
                    }

                    // WRITE_HEADER takes the place of skipFirstLine. With a header, names are read
                    // from the start row and types and formats from the row below it.
                    final List<ColumnDefinition> columnDefinitions = readColumnDefinitions(
                            context.getProxy(FileManager.class),
                            filePath,
                            sheetName,
                            getCellAddress(configuration),
                            configuration.getValue("WRITE_HEADER").toBoolean());

                    // Same layout as read mode plus two entries. Every row gets the USE_TARGETCELL
                    // mode and the data format string of the cell that supplied its type.
                    return columnDefinitions.stream()
                            .map(c -> new String[]{
                                    Boolean.TRUE.toString(),
                                    c.getColNumber(),
                                    c.getName(),
                                    c.getType().getValue(),
                                    ExcelPOIAdapterConstants.WriteFormatMode.USE_TARGETCELL.getKey(),
                                    c.getFormat()
                            })
                            .toArray(String[][]::new);
                }

                @Override
                TableParameter createColumnSettingsTable() {
                    final TableParameter table = createTable();
                    table.addColumn(newTargetCol(TableType.IOType.WRITE));
                    table.addColumn(newNumberCol());
                    table.addColumn(newNameCol());
                    table.addColumn(newTypeCol());
                    table.addColumn(newSelectFormattingCol());
                    table.addColumn(newFormatCol());

                    return table;
                }
            };

            /**
             * Must add columns in the same order as the arrays built by getTableValues.
             */
            abstract TableParameter createColumnSettingsTable();

            /**
             * Returns one String array per table row, or null when the table should be left
             * unchanged.
             */
            abstract String[][] getTableValues(
                    final OperationConfiguration configuration,
                    final OperationContext context) throws Exception;

            /**
             * Builds the handler behind the column-list action. It reads the live configuration,
             * asks this constant for row values, replaces every row of COLUMN_LIST_TABLE, and
             * reports that key as updated. A null result returns an empty response with no dialog.
             * Any exception, including an invalid file, sheet or missing sheet, becomes an error
             * dialog and leaves the table untouched.
             */
            ParameterActionHandler getUpdateColumnsActionHandler(final OperationContext context) {
                return (arg, parameter, configurator) -> {
                    try {
                        final TableParameter colTableParam = (TableParameter) configurator
                                .getParameter("COLUMN_LIST_TABLE");

                        final String[][] values = getTableValues(((OperationConfigurator) configurator).getConfiguration(),
                                context);
                        if (values == null) {
                            return new ParameterActionResponse();
                        }

                        // Replaces every row, so manual edits in the column table are lost when
                        // the action succeeds.
                        colTableParam.setNewValues(values);

                        return createSuccessDialog(
                                "msg.get.column.list.success.dialog.title",
                                "msg.get.column.list.success.dialog.message",
                                "COLUMN_LIST_TABLE");
                    } catch (Exception e) {
                        return createErrorDialog(
                                "msg.get.column.list.error.dialog.title",
                                "msg.get.column.list.error.dialog.message",
                                e);
                    }
                };
            }

            /**
             * Only the row is taken from the start condition; the column is always 0, column A.
             * With the condition enabled and the first row that is not -1 holding 5, the result is
             * CellAddress(4, 0), cell A5. Rows holding -1 ("any row") are skipped. A disabled
             * condition, or a table holding only -1 rows, yields A1.
             */
            private static CellAddress getCellAddress(final OperationConfiguration configuration) {
                boolean startPointEnabled = configuration.getValue(ConditionType.START.getKey("CONDITION_ENABLE"))
                        .toBoolean(false);
                if (!startPointEnabled) {
                    return CellAddress.A1;
                }

                Configuration.Table startCond = configuration.getTable(ConditionType.START.getKey("CONDITION_TABLE"));

                for (int i = 0; i < startCond.getRowCount(); i++) {
                    // The stored value is one-based, which is why one is subtracted before
                    // building the zero-based address.
                    int rowNumber = startCond.getValue(i, "COND_TABLE_ROW_NUMBER").toInt();
                    if (rowNumber != -1) {
                        return new CellAddress(rowNumber - 1, 0);
                    }
                }

                return CellAddress.A1;
            }

            /**
             * Shared table shell for both modes; each constant adds its own columns to it.
             */
            private static TableParameter createTable() {
                final TableConstraint tableConstraint = new TableConstraint();
                tableConstraint.setLabel(Messages.getString("prop.COLUMN_LIST_TABLE.label"));
                tableConstraint.setDescription(Messages.getString("prop.COLUMN_LIST_TABLE.desc"));
                tableConstraint.setLayoutType(1);
                return new TableParameter("COLUMN_LIST_TABLE", tableConstraint);
            }

            static enum IOType {
                READ,
                WRITE
            }

            /**
             * Tick-box column that marks a row as part of the operation; validateColumnTable
             * ignores unticked rows. The label differs between read and write.
             */
            private static TableColumn newTargetCol(final IOType type) {
                CheckBox c = new CheckBox(true);
                c.setLabel(type == IOType.WRITE
                        ? Messages.getString("prop.COLUMN_LIST_IS_TARGET.WRITE.label")
                        : Messages.getString("prop.COLUMN_LIST_IS_TARGET.READ.label"));
                c.setRequired(true);
                return new TableColumn("COLUMN_LIST_IS_TARGET", c, true);
            }

            /**
             * Holds either a one-based number or a column letter; toColumnIndex accepts both. The
             * rows filled by getTableValues put letters here.
             */
            private static TableColumn newNumberCol() {
                final Fillin c = new Fillin();
                c.setLabel(Messages.getString("prop.COLUMN_LIST_COLUMN_NUMBER.label"));
                c.setRequired(true);
                return new TableColumn(
                        "COLUMN_LIST_COLUMN_NUMBER",
                        c);
            }

            private static TableColumn newNameCol() {
                final Fillin c = new Fillin();
                c.setLabel(Messages.getString("prop.COLUMN_LIST_TABLE_COLUMN_NAME.label"));
                return new TableColumn("COLUMN_LIST_TABLE_COLUMN_NAME", c);
            }

            private static TableColumn newTypeCol() {
                final Multi c = new Multi();
                c.setLabel(
                        Messages.getString("prop.COLUMN_LIST_TABLE_COLUMN_TYPE.label"));
                c.setItems(ExcelPOIAdapterConstants.DSCellTypes.createCellTypeItems());
                c.setRequired(true);
                return new TableColumn("COLUMN_LIST_TABLE_COLUMN_TYPE", c);
            }

            /**
             * Offers all three write format modes, one more than the cell list table, and starts
             * new rows on USE_TARGETCELL, the same value getTableValues writes.
             */
            private static TableColumn newSelectFormattingCol() {
                final Multi typeConfig = new Multi();
                typeConfig.setLabel(
                        Messages.getString("prop.COLUMN_FORMATTING_TYPE_CONFIG.label"));
                typeConfig.setRequired(true);
                typeConfig.setItems(new Item[]{
                        new Item(ExcelPOIAdapterConstants.WriteFormatMode.OVERWRITE.getKey(),
                                ExcelPOIAdapterConstants.WriteFormatMode.OVERWRITE.getDispName()),
                        new Item(ExcelPOIAdapterConstants.WriteFormatMode.USE_TARGETCELL.getKey(),
                                ExcelPOIAdapterConstants.WriteFormatMode.USE_TARGETCELL.getDispName()),
                        new Item(ExcelPOIAdapterConstants.WriteFormatMode.USE_STARTROW.getKey(),
                                ExcelPOIAdapterConstants.WriteFormatMode.USE_STARTROW.getDispName())
                });
                typeConfig.setInitialValue(ExcelPOIAdapterConstants.WriteFormatMode.USE_TARGETCELL.getKey());

                return new TableColumn("COLUMN_FORMATTING_TYPE_CONFIG", typeConfig);
            }

            /**
             * Defaults to the general format, the same fallback ColumnDefinition uses.
             */
            private static TableColumn newFormatCol() {
                final FillinMulti c = new FillinMulti();
                c.setLabel(
                        Messages.getString("prop.COLUMN_LIST_FORMAT.label"));
                c.setItems(ExcelPOIAdapterConstants.Formats.createFormatItems());
                c.setInitialValue(ExcelPOIAdapterConstants.Formats.getGeneralFormat());
                return new TableColumn("COLUMN_LIST_FORMAT", c);
            }
        }

        /**
         * The button's enabled state is computed once from the saved FILE_PATH when the sheet is
         * built. After that, getFileObserver or getFileAndSheetObserver keep it in step with
         * edits.
         */
        static ActionParameter createGetSheetNamesActionParam(OperationConfiguration conf, FileManager fm) {
            final ActionConstraint c = new ActionConstraint();
            c.setLabel(Messages.getString("prop.GET_SHEET_NAMES_ACTION.label"));
            c.setDescription(Messages.getString("prop.GET_SHEET_NAMES_ACTION.desc"));
            c.setShortcut("L");
            c.setButtonType(0);

            String filePath = conf.getValue("FILE_PATH").toString();
            c.setEnabled(isValidFilePath(filePath, fm));

            return new ActionParameter("GET_SHEET_NAMES_ACTION", c);
        }

        /**
         * Handler for the sheet-names button. It rereads FILE_PATH from the live configuration,
         * lists the workbook's sheets, replaces the SHEET_NAME choices, stores the same names in
         * the cache, and reports both keys as updated. An invalid path or any failure while
         * listing becomes an error dialog. In that case neither the choices nor the cache have
         * been changed yet.
         */
        static ParameterActionHandler getSheetNamesAction(final OperationContext context) {
            return (arg, parameter, configurator) -> {
                try {
                    String filePath = ((OperationConfigurator) (configurator))
                            .getConfiguration().getValue("FILE_PATH").toString();

                    FileManager fm = context.getProxy(FileManager.class);

                    if (!isValidFilePath(filePath, fm)) {
                        throw new IllegalStateException(String.format("invalid file %s", filePath));
                    }

                    final List<String> sheetNames = SpreadsheetUtil.getSheetNames(fm, filePath);

                    // The SHEET_NAME constraint must be a FillinMulti, as
                    // createTargetSheetNameParam builds it; another constraint type would fail the
                    // cast and end in the error dialog.
                    FillinMulti f = (FillinMulti) configurator.getParameter("SHEET_NAME").getConstraint();
                    f.setItems(sheetNames.stream().map(Item::new).toArray(Item[]::new));

                    // Saving the list lets loadCache seed the same choices when the configuration
                    // is opened again.
                    saveCache(configurator, sheetNames);

                    return createGetSheetNamesSuccessDialog("SHEET_NAME", "SHEET_NAME_CACHE");
                } catch (Exception e) {
                    return createGetSheetNamesErrorDialog(e);
                }
            };
        }

        /**
         * Variant for the cell list operation. It fills the choices of the SHEET_NAME column
         * inside CELL_LIST_TABLE instead of a simple parameter, then saves the cache the same way.
         * Failures are reported through the same error dialog as getSheetNamesAction.
         */
        static ParameterActionHandler getSheetNamesActionForSpecific(final OperationContext context) {
            return (arg, parameter, configurator) -> {
                try {
                    final String filePath = ((OperationConfigurator) configurator)
                            .getConfiguration().getValue("FILE_PATH").toString();
                    final FileManager fm = context.getProxy(FileManager.class);

                    if (!isValidFilePath(filePath, fm)) {
                        throw new IllegalStateException(String.format("invalid file %s", filePath));
                    }

                    final TableParameter table = (TableParameter) configurator
                            .getParameter("CELL_LIST_TABLE");
                    final TableColumn column = table.getColumn("SHEET_NAME");
                    // The column's constraint is changed in place, so every row of the table
                    // shares the new choice list.
                    final PropertyConstraint constraint = column.getConstraint();

                    final List<String> sheetNames = SpreadsheetUtil.getSheetNames(fm, filePath);
                    constraint.setItems(
                            sheetNames.stream()
                                    .map(Item::new)
                                    .toArray(Item[]::new));
                    saveCache(configurator, sheetNames);

                    return createGetSheetNamesSuccessDialog("SHEET_NAME", "SHEET_NAME_CACHE");
                } catch (Exception e) {
                    return createGetSheetNamesErrorDialog(e);
                }
            };
        }

        /**
         * The column-types button is enabled only when the saved file path is valid and the saved
         * sheet name is valid and free of variables. Any exception during the check leaves the
         * button disabled.
         */
        static ActionParameter createGetColumnTypesActionFromSheetParam(
                OperationConfiguration conf, FileManager fm) {

            return createGetColumnTypesActionParam(
                    conf,
                    fm,
                    c -> {
                        final String filePath = c.getValue("FILE_PATH").toString();
                        final String sheetName = c.getValue("SHEET_NAME").toString();

                        try {
                            return isValidFilePath(filePath, fm)
                                    && isValidSheetNameForAction(sheetName);
                        } catch (Exception e) {
                            return false;
                        }
                    });
        }

        /**
         * Builds the column-types button. The predicate is evaluated once here, against the
         * configuration passed in, to set the initial enabled state.
         */
        static ActionParameter createGetColumnTypesActionParam(
                OperationConfiguration conf,
                FileManager fm,
                Predicate<OperationConfiguration> isEnable) {
            ActionConstraint actionConstraint = new ActionConstraint();

            actionConstraint.setLabel(Messages.getString("prop.GET_COLUMN_TYPES_ACTION.label"));
            actionConstraint.setDescription(Messages.getString("prop.GET_COLUMN_TYPES_ACTION.desc"));
            actionConstraint.setShortcut("C");
            actionConstraint.setButtonType(0);

            actionConstraint.setEnabled(isEnable.test(conf));

            return new ActionParameter("GET_COLUMN_TYPES_ACTION", actionConstraint);
        }

        /**
         * Start or end of the data range read or written. getKey appends the constant's name, so
         * START.getKey("CONDITION_TABLE") gives "CONDITION_TABLE_START". Each condition parameter
         * key is built this way and read back the same way.
         */
        static enum ConditionType {
            START,
            END;

            String getKey(final String keyPrefix) {
                return keyPrefix + "_" + this.name();
            }
        }

        /**
         * Hidden text parameter holding the colon-joined sheet names; saveCache writes it and
         * loadCache reads the saved value.
         */
        static SimpleParameter createCacheParam() {
            final Fillin c = new Fillin();
            c.setVisible(false);
            return new SimpleParameter("SHEET_NAME_CACHE", c);
        }

        /**
         * Adds the read settings group with its two checkboxes. The group must be added before the
         * parameters that are placed in it by its key.
         */
        static void setUpReadConfigGroup(OperationConfigurator configurator, OperationConfiguration conf) {
            final ParameterGroup group = createReadConfigGroup();
            configurator.addGroup(group);

            final SimpleParameter skipFirstParam = createSkipFirstParam(conf);
            configurator.addSimpleParameter(group.getKey(), skipFirstParam);

            final SimpleParameter rawFormulaParam = createReadRawFormulaParam(conf);
            configurator.addSimpleParameter(group.getKey(), rawFormulaParam);
        }

        private static ParameterGroup createReadConfigGroup() {
            return new ParameterGroup("GROUP_KEY_READ_CONFIG",
                    Messages.getString("group.GROUP_KEY_READ_CONFIG.label"));
        }

        /**
         * The checkbox starts from the saved SKIP_FIRST_LINE value, or unticked when none is
         * stored.
         */
        private static SimpleParameter createSkipFirstParam(final OperationConfiguration conf) {
            boolean enabled = conf.getValue("SKIP_FIRST_LINE").toBoolean(false);

            CheckBox c = new CheckBox(enabled);
            c.setLabel(
                    Messages.getString("prop.SKIP_FIRST_LINE.label"));
            c.setDescription(
                    Messages.getString("prop.SKIP_FIRST_LINE.desc"));
            c.setShortcut("S");
            return new SimpleParameter("SKIP_FIRST_LINE", c);
        }

        static ParameterGroup createWriteSettingGroup() {
            return new ParameterGroup(
                    "WRITE_CONFIG",
                    Messages.getString("group.WRITE_CONFIG_GROUP.label"));
        }

        /**
         * Starts unticked. When ticked, WRITE_SHEET.getTableValues reads names from the start row
         * and types from the row below it.
         */
        static SimpleParameter createWriteHeaderParam() {
            CheckBox constraint = new CheckBox();

            constraint.setLabel(Messages.getString("prop.WRITE_HEADER.label"));
            constraint.setDescription(Messages.getString("prop.WRITE_HEADER.desc"));
            constraint.setShortcut("H");
            constraint.setInitialValue(Boolean.FALSE.toString());

            return new SimpleParameter("WRITE_HEADER", constraint);
        }

        /**
         * Required choice of where a new sheet is placed, defaulting to FIRST.
         */
        static SimpleParameter createNewSheetsPositionParam() {

            Multi c = new Multi();
            c.setLabel(Messages.getString("prop.NEW_SHEET_POSITION.label"));
            c.setDescription(Messages.getString("prop.NEW_SHEET_POSITION.desc"));
            c.setShortcut("S");
            c.setRequired(true);
            c.setItems(getSheetPositionItems());
            c.setInitialValue(ExcelPOIAdapterConstants.SheetPosition.FIRST.getKey());

            return new SimpleParameter("NEW_SHEET_POSITION", c);
        }

        /**
         * One item per SheetPosition constant, in declaration order, each keyed by getKey and
         * shown by getDispName.
         */
        private static Item[] getSheetPositionItems() {
            return Arrays.stream(ExcelPOIAdapterConstants.SheetPosition.values())
                    .map(s -> new Item(s.getKey(), s.getDispName()))
                    .toArray(Item[]::new);
        }

        /**
         * Starts from the saved READ_RAW_FORMULA value, or unticked when none is stored.
         */
        private static SimpleParameter createReadRawFormulaParam(final OperationConfiguration conf) {
            boolean enabled = conf.getValue("READ_RAW_FORMULA").toBoolean(false);
            CheckBox c = new CheckBox(enabled);
            c.setLabel(Messages.getString("prop.READ_RAW_FORMULA.label"));
            c.setDescription(Messages.getString("prop.READ_RAW_FORMULA.desc"));
            c.setShortcut("R");

            return new SimpleParameter("READ_RAW_FORMULA", c);
        }

        /**
         * Replaces the target-column choices of a condition table given by key. Its
         * COND_TABLE_TARGET_COL column must use a FillinMulti, as createConditionTable builds it,
         * or the cast fails.
         */
        static void updateCondTableColumns(
                final String tableKey,
                final Item[] items,
                final Configurator conf) {

            final TableParameter condTable = (TableParameter) conf.getParameter(tableKey);
            final TableColumn column = condTable.getColumn("COND_TABLE_TARGET_COL");
            final FillinMulti c = (FillinMulti) column.getConstraint();
            c.setItems(items);
        }

        /**
         * Adds the start condition group: enable checkbox, condition table, multiple-condition
         * rule and lines to skip, in that order. The group is added first so the parameters can be
         * placed in it. The observer is set last, after all three dependent parameters exist,
         * because it looks them up by key when the checkbox changes.
         */
        static void setUpStartConditionGroup(OperationConfigurator configurator, OperationConfiguration conf) {
            final ConditionType type = ConditionType.START;

            final ParameterGroup group = createConditionGroup(type);
            configurator.addGroup(group);

            final SimpleParameter conditionEnableParam = createConditionEnabledParam(type);
            configurator.addSimpleParameter(group.getKey(), conditionEnableParam);

            final TableParameter conditionTable = createConditionTable(type, conf);
            configurator.addTableParameter(group.getKey(), conditionTable);

            final SimpleParameter multiConditionRuleParam = createMultipleConditionRuleParam(type, conf);
            configurator.addSimpleParameter(group.getKey(), multiConditionRuleParam);

            final SimpleParameter skipLineOfWritingParam = createNumberOfLineToSkipParam(conf);
            configurator.addSimpleParameter(group.getKey(), skipLineOfWritingParam);

            configurator.setObserver(
                    conditionEnableParam.getKey(),
                    enableConditionAction(
                            configurator,
                            conditionTable.getKey(),
                            multiConditionRuleParam.getKey(),
                            skipLineOfWritingParam.getKey()));
        }

        /**
         * Starts at 0 and follows the saved START enable flag for its initial enabled state; the
         * observer toggles it afterwards.
         */
        private static SimpleParameter createNumberOfLineToSkipParam(final OperationConfiguration conf) {
            final NaturalNumberFillin c = new NaturalNumberFillin(true);
            c.setInitialValue("0");
            c.setLabel(Messages.getString("prop.KEY_NUMBER_OF_LINE_TO_SKIP.label"));
            c.setDescription(Messages.getString("prop.KEY_NUMBER_OF_LINE_TO_SKIP.desc"));
            c.setShortcut("S");
            c.setEnabled(conf.getValue(ConditionType.START.getKey("CONDITION_ENABLE")).toBoolean());
            return new SimpleParameter("KEY_NUMBER_OF_LINE_TO_SKIP", c);
        }

        /**
         * Same layout as the start group, with an include-last-line checkbox in place of the
         * lines-to-skip field. The observer toggles the table, the rule and that checkbox
         * together.
         */
        static void setUpEndConditionGroup(final OperationConfigurator configurator, final OperationConfiguration conf) {
            final ConditionType type = ConditionType.END;

            final ParameterGroup group = createConditionGroup(type);
            configurator.addGroup(group);

            final SimpleParameter conditionEnableParam = createConditionEnabledParam(type);
            configurator.addSimpleParameter(group.getKey(), conditionEnableParam);

            final TableParameter conditionTable = createConditionTable(type, conf);
            configurator.addTableParameter(group.getKey(), conditionTable);

            final SimpleParameter operatorParam = createMultipleConditionRuleParam(type, conf);
            configurator.addSimpleParameter(group.getKey(), operatorParam);

            final SimpleParameter includeLastLineParam = createIncludeLastLineParam(conf);
            configurator.addSimpleParameter(group.getKey(), includeLastLineParam);

            configurator.setObserver(
                    conditionEnableParam.getKey(),
                    enableConditionAction(
                            configurator,
                            conditionTable.getKey(),
                            operatorParam.getKey(),
                            includeLastLineParam.getKey()));
        }

        /**
         * The checkbox always starts unticked, whatever was saved; only its enabled state follows
         * the saved END enable flag.
         */
        private static SimpleParameter createIncludeLastLineParam(final OperationConfiguration conf) {
            final boolean enable = conf.getValue(ConditionType.END.getKey("CONDITION_ENABLE"))
                    .toBoolean();

            final CheckBox c = new CheckBox(false);
            c.setLabel(Messages.getString("prop.INCLUDE_LAST_LINE.label"));
            c.setDescription(Messages.getString("prop.INCLUDE_LAST_LINE.desc"));
            c.setShortcut("I");
            c.setEnabled(enable);

            return new SimpleParameter("INCLUDE_LAST_LINE", c);
        }

        /**
         * Creates CONDITION_ENABLE_START or CONDITION_ENABLE_END, unticked by default.
         * getCellAddress reads the START key, and the condition group observers react to both.
         */
        private static SimpleParameter createConditionEnabledParam(final ConditionType type) {
            CheckBox constraint = new CheckBox();

            constraint.setLabel(
                    type == ConditionType.START
                            ? Messages.getString("prop.CONDITION_ENABLE_START.label")
                            : Messages.getString("prop.CONDITION_ENABLE_END.label"));
            constraint.setDescription(
                    type == ConditionType.START
                            ? Messages.getString("prop.CONDITION_ENABLE_START.desc")
                            : Messages.getString("prop.CONDITION_ENABLE_END.desc"));

            constraint.setShortcut("E");
            constraint.setInitialValue(Boolean.FALSE.toString());

            return new SimpleParameter(type.getKey("CONDITION_ENABLE"), constraint);
        }

        /**
         * Required choice, stored under OPERATOR_PARAM_START or OPERATOR_PARAM_END, of how several
         * condition rows combine: ANY, ALL or ORDERED. Item values are the enum constant names,
         * and the labels differ between start and end. It is enabled according to the saved enable
         * flag for its condition type.
         */
        private static SimpleParameter createMultipleConditionRuleParam(
                final ConditionType type,
                final OperationConfiguration conf) {
            final Multi c = new Multi();
            final String key = type.getKey("OPERATOR_PARAM");
            c.setLabel(type == ConditionType.START
                    ? Messages.getString("prop.OPERATOR_PARAM_START.label")
                    : Messages.getString("prop.OPERATOR_PARAM_END.label"));
            c.setDescription(type == ConditionType.START
                    ? Messages.getString("prop.OPERATOR_PARAM_START.desc")
                    : Messages.getString("prop.OPERATOR_PARAM_END.desc"));
            c.setShortcut("M");
            c.setStyle(0);
            c.setRequired(true);
            c.setEnabled(conf.getValue(type.getKey("CONDITION_ENABLE")).toBoolean());

            c.setItems(new Item[]{
                    new Item(ConditionOperator.ANY.name(),
                            type == ConditionType.START ? Messages.getString("prop.ANY_START.label")
                                    : Messages.getString("prop.ANY_END.label")),
                    new Item(ConditionOperator.ALL.name(),
                            type == ConditionType.START ? Messages.getString("prop.ALL_START.label")
                                    : Messages.getString("prop.ALL_END.label")),
                    new Item(ConditionOperator.ORDERED.name(),
                            type == ConditionType.START ? Messages.getString("prop.ORDERED_START.label")
                                    : Messages.getString("prop.ORDERED_END.label"))
            });
            c.setInitialValue(ConditionOperator.ANY.getValue());

            return new SimpleParameter(key, c);
        }

        /**
         * Builds CONDITION_TABLE_START or CONDITION_TABLE_END with three columns: target column,
         * row number and cell value rule. Target column choices are built by toColItems from the
         * column list saved in the configuration. The table is enabled and editable only when the
         * saved enable flag for its type is true.
         */
        private static TableParameter createConditionTable(
                final ConditionType type,
                final OperationConfiguration conf) {

            final boolean enable = conf.getValue(type.getKey("CONDITION_ENABLE")).toBoolean();

            final String tableKey = type.getKey("CONDITION_TABLE");

            TableConstraint constraint = new TableConstraint();

            constraint.setLabel(
                    type == ConditionType.START
                            ? Messages.getString("prop.CONDITION_TABLE_START.label")
                            : Messages.getString("prop.CONDITION_TABLE_END.label"));
            constraint.setDescription(
                    type == ConditionType.START
                            ? Messages.getString("prop.CONDITION_TABLE_START.desc")
                            : Messages.getString("prop.CONDITION_TABLE_END.desc"));

            constraint.setRowLabelEnabled(true);

            TableParameter parameter = new TableParameter(tableKey, constraint);

            final FillinMulti c = new FillinMulti();

            c.setItems(toColItems(conf));

            c.setLabel(
                    Messages.getString("prop.COND_TABLE_TARGET_COL.label"));
            c.setRequired(true);
            TableColumn column = new TableColumn(
                    "COND_TABLE_TARGET_COL", c);

            parameter.addColumn(column);

            FillinMulti c1 = new FillinMulti();
            c1.setLabel(Messages.getString("prop.COND_TABLE_ROW_NUMBER.label"));
            c1.setRequired(true);
            // -1 stands for "any row"
            final String noCondValue = String.valueOf(-1);
            // The only preset is "any row". Other row numbers are typed in, and getCellAddress
            // reads them as one-based.
            c1.setItems(new Item[]{
                    new Item(noCondValue, Messages.getString("prop.COND_ROW_ANY.label"))
            });
            c1.setInitialValue(noCondValue);
            TableColumn column1 = new TableColumn("COND_TABLE_ROW_NUMBER", c1);
            // Only checks that the text parses as an int, so "3" and "-2" pass and "x" fails with
            // the cannot-parse message; the range is not checked here.
            column1.setVerifier((value, configurator) -> {
                try {
                    Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    throw new InvalidPropertyConfigurationException(Messages.getString("msg.cannot.parse.number"), e);
                }
            });

            parameter.addColumn(column1);

            FillinMulti c2 = new FillinMulti();
            c2.setLabel(Messages.getString("prop.COND_TABLE_CELL_VALUE.label"));
            c2.setRequired(true);
            // Three fixed rules per condition row: any value, blank or not blank. New rows start
            // on "any".
            c2.setItems(new Item[]{
                    new Item("COND_CELL_ANY", Messages.getString("prop.COND_CELL_ANY.label")),
                    new Item("COND_CELL_BLANK", Messages.getString("prop.COND_CELL_BLANK.label")),
                    new Item("COND_CELL_NOT_BLANK", Messages.getString("prop.COND_CELL_NOT_BLANK.label"))
            });
            c2.setInitialValue("COND_CELL_ANY");
            TableColumn column2 = new TableColumn("COND_TABLE_CELL_VALUE", c2);

            parameter.addColumn(column2);

            // Disabling and locking editing together keeps a switched-off condition from being
            // changed until the enable observer turns it back on.
            constraint.setEnabled(enable);
            constraint.setEditable(enable);

            return parameter;
        }

        /**
         * Turns each saved column-list row into a choice whose value is the column number text.
         * The label shows the name in parentheses when one exists, so "C" named "Price" shows as
         * "C(Price)", while an unnamed "D" shows as "D". An empty column list gives an empty
         * array.
         */
        static Item[] toColItems(final OperationConfiguration configuration) {
            final Configuration.Table table = configuration.getTable("COLUMN_LIST_TABLE");

            final int rowCount = table.getRowCount();
            final Item[] items = new Item[rowCount];

            for (int i = 0; i < rowCount; i++) {
                final String num = table.getValue(i, "COLUMN_LIST_COLUMN_NUMBER").toString();
                final String name = table.getValue(i, "COLUMN_LIST_TABLE_COLUMN_NAME").toString();
                items[i] = name == null || name.isEmpty() ? new Item(num) : new Item(num, String.format("%s(%s)", num, name));
            }

            return items;
        }

        /**
         * Group key is "CONDITION_GROUP." plus the type name, for example "CONDITION_GROUP.START".
         */
        private static ParameterGroup createConditionGroup(final ConditionType type) {
            final String groupKey = "CONDITION_GROUP." + type.name();
            return new ParameterGroup(
                    groupKey,
                    type == ConditionType.START
                            ? Messages.getString("group.CONDITION_GROUP.START.label")
                            : Messages.getString("group.CONDITION_GROUP.END.label"));
        }

        /**
         * Returns an observer for an enable checkbox. It parses the checkbox's current value with
         * Boolean.parseBoolean, so only "true", in any case, enables the dependents. It then sets
         * that state on every listed parameter of the captured configurator. The keys are returned
         * so the caller knows which parameters changed.
         */
        private static ParameterObserver enableConditionAction(
                final OperationConfigurator conf, final String... paramKeys) {

            return (parameter, configurator) -> {
                SimpleParameter enabledParam = (SimpleParameter) parameter;
                boolean enabled = Boolean.parseBoolean(enabledParam.getCurrentValue());

                for (String key : paramKeys) {
                    ParameterObject param = conf.getParameter(key);
                    param.getConstraint().setEnabled(enabled);
                }

                return paramKeys;
            };
        }

        /**
         * Observer that re-enables the sheet-names button whenever the current FILE_PATH value
         * passes isValidFilePath, and disables it otherwise.
         */
        static ParameterObserver getFileObserver(OperationConfigurator conf, FileManager fm) {
            return (parameter, configurator) -> {
                String filePath = ((SimpleParameter) configurator.getParameter(
                        "FILE_PATH")).getCurrentValue();

                conf.getParameter("GET_SHEET_NAMES_ACTION").getConstraint().setEnabled(
                        isValidFilePath(filePath, fm));

                return new String[]{"GET_SHEET_NAMES_ACTION"};
            };
        }

        /**
         * Observer that rechecks both buttons from the current values. The sheet-names button
         * needs only a valid file. The column-types button needs a valid file and a sheet name
         * that passes isValidSheetNameForAction, so a variable in either value disables it.
         */
        static ParameterObserver getFileAndSheetObserver(OperationConfigurator conf, FileManager fm) {
            return (parameter, configurator) -> {
                String filePath = ((SimpleParameter) configurator.getParameter(
                        "FILE_PATH")).getCurrentValue();

                String sheetName = ((SimpleParameter) configurator.getParameter(
                        "SHEET_NAME")).getCurrentValue();

                boolean validFile = isValidFilePath(filePath, fm);
                boolean validSheetName = isValidSheetNameForAction(sheetName);

                conf.getParameter("GET_SHEET_NAMES_ACTION").getConstraint()
                        .setEnabled(validFile);

                conf.getParameter("GET_COLUMN_TYPES_ACTION").getConstraint()
                        .setEnabled(validFile && validSheetName);

                return new String[]{"GET_SHEET_NAMES_ACTION", "GET_COLUMN_TYPES_ACTION"};
            };
        }
    }

    /**
     * Name and type pair consumed by createInputXMLSchema, which reads the private fields
     * directly.
     */
    static class ColumnType {
        private final String name;
        private final ExcelPOIAdapterConstants.DSCellTypes.Type type;

        ColumnType(final String name, final ExcelPOIAdapterConstants.DSCellTypes.Type type) {
            this.name = name;
            this.type = type;
        }
    }

    /**
     * Adds one schema column per entry, in list order, using each type's data-spider type, and
     * returns the generated schema text. An empty list adds no columns.
     */
    static String createInputXMLSchema(
            final List<ColumnType> columns) {

        final TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();

        for (ColumnType column : columns) {
            schemaGenerator.addColumn(column.name, column.type.getDSType());
        }

        return schemaGenerator.generateXMLSchema();
    }

    /**
     * Writes a namespace-prefixed XML document with a single table row holding one column element
     * per name, in list order. Each column carries the name in a ds:comment attribute and contains
     * an empty format element. The start and end calls must stay paired and in this nesting order
     * for the output to be well formed.
     */
    static String createInputXMLSchemaWithFormat(
            final List<String> columnNames) throws Exception {

        final AttributesImpl emptyAtts = new AttributesImpl();
        final String ds = "ds";
        final String dsUrl = "http://www.zenlatix.com/DataSpider2.0/Adapter";

        try (final ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            final XmlHandler handler = PrintingHandlerFactory.createXmlPrintHandler(
                    out,
                    StandardCharsets.UTF_8.name(),
                    true);

            handler.startDocument();
            handler.startPrefixMapping(ds, dsUrl);
            handler.startElement(EMPTY, "table", "table", emptyAtts);

            handler.startElement(EMPTY, "row", "row", emptyAtts);

            for (String columnName : columnNames) {
                final AttributesImpl atts = new AttributesImpl();
                // A fresh attribute set is built per column so one column's comment does not carry
                // over to the next.
                atts.addAttribute(dsUrl, "comment", ds + ":comment", "CDATA", columnName);

                handler.startElement(EMPTY, "column", "column", atts);

                handler.startElement(EMPTY, "format", "format", emptyAtts);
                handler.endElement(EMPTY, "format", "format");

                handler.endElement(EMPTY, "column", "column");
            }

            handler.endElement(EMPTY, "row", "row");
            handler.endElement(EMPTY, "table", "table");
            handler.endPrefixMapping(ds);

            handler.endDocument();
            // Decoded as UTF-8, the same charset passed to the print handler.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * True only for a non-empty, variable-free path naming an existing, readable file that is not
     * a directory. The checks short-circuit in order, so null, empty or variable paths never reach
     * the FileManager. Any exception from the FileManager is treated as an invalid path.
     */
    static boolean isValidFilePath(String filePath, final FileManager fm) {
        try {
            return !Objects.isNull(filePath)
                    && !filePath.isEmpty()
                    && !VariableUtil.isVariableIncluded(filePath)
                    && fm.exists(filePath)
                    && !fm.isDirectory(filePath)
                    && fm.canRead(filePath);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * validateSheetName accepts names containing variables without checking them, so the extra
     * variable test is what makes such a name return false here. A name that fails validation also
     * returns false instead of throwing.
     */
    static boolean isValidSheetNameForAction(String sheetName) {
        try {
            validateSheetName(sheetName);
            return !VariableUtil.isVariableIncluded(sheetName);
        } catch (InvalidPropertyConfigurationException e) {
            return false;
        }
    }

    /**
     * Opens the workbook read-only and reads column definitions from the row at startAddress,
     * starting at its column. A missing sheet throws SheetNotFoundException, while a missing start
     * row gives an empty list. getLastCellNum is one past the last cell's index, so a row with
     * cells in A to C visits columns 0, 1 and 2. Empty cells inside that span are skipped, not
     * returned as blank columns.
     */
    private static List<ColumnDefinition> readColumnDefinitions(
            final FileManager fm,
            final String filePath,
            final String sheetName,
            final CellAddress startAddress,
            final boolean skipFirstLine) throws Exception {

        // All three resources are closed in reverse order when the method returns or throws, so
        // the workbook is closed before the temporary file.
        try (final CloseableTemporaryFile tmpFile = ExcelPOITemporaryFileUtil.newTemporaryFile(fm, filePath);
             final OPCPackage opcPackage = OPCPackage.open(tmpFile.getFile(), PackageAccess.READ);
             final XSSFWorkbook book = new XSSFWorkbook(opcPackage)) {
            // Checked again here because the method receives the name directly; a variable in it
            // passes validation but then fails the sheet lookup.
            validateSheetName(sheetName);

            final XSSFSheet sheet = book.getSheet(sheetName);
            if (Objects.isNull(sheet)) {
                throw SheetNotFoundException.ofSheetName(sheetName);
            }

            final XSSFRow row = sheet.getRow(startAddress.getRow());
            if (Objects.isNull(row)) {
                return Collections.emptyList();
            }

            final List<ColumnDefinition> columnDefs = new ArrayList<>();
            if (skipFirstLine) {
                // names come from the header row, types and formats from the row below it
                final XSSFRow typeRow = sheet.getRow(startAddress.getRow() + 1);

                // A missing type row, or a missing cell in it, makes ColumnDefinition fall back to
                // the default type and the general format.
                for (int colNum = startAddress.getColumn(); colNum < row.getLastCellNum(); colNum++) {
                    ColumnDefinition.of(row.getCell(colNum), Objects.isNull(typeRow) ? null : typeRow.getCell(colNum))
                            .ifPresent(columnDefs::add);
                }
            } else {
                for (int colNum = startAddress.getColumn(); colNum < row.getLastCellNum(); colNum++) {
                    ColumnDefinition.of(row.getCell(colNum)).ifPresent(columnDefs::add);
                }
            }

            return columnDefs;
        }
    }

    /**
     * Immutable description of one sheet column: its letter, display name, inferred type and data
     * format string.
     */
    static final class ColumnDefinition {

        /**
         * One formatter is shared by every definition and is used to render the name cell's text.
         */
        private final static DataFormatter formatter = new DataFormatter();

        private final String colNumber;
        private final String name;
        private final ExcelPOIAdapterConstants.DSCellTypes.Type type;
        private final String format;

        /**
         * Uses the same cell for the name and for the type and format.
         */
        static Optional<ColumnDefinition> of(final XSSFCell cell) {
            return of(cell, cell);
        }

        /**
         * Returns empty when the name cell is missing. The column letter comes from the name cell,
         * so index 2 gives "C", and the name is that cell's displayed text. Type and format come
         * from typeCell, or from the default type and the general format when typeCell is null.
         */
        static Optional<ColumnDefinition> of(
                final XSSFCell nameCell,
                final XSSFCell typeCell) {

            if (Objects.isNull(nameCell)) {
                return Optional.empty();
            }

            final CellAddress address = nameCell.getAddress();
            ColumnDefinition columnDefinition = new ColumnDefinition(
                    CellReference.convertNumToColString(address.getColumn()),
                    formatter.formatCellValue(nameCell),
                    Objects.isNull(typeCell)
                            ? ExcelPOIAdapterConstants.DSCellTypes.getDefaultType()
                            : ExcelPOIAdapterConstants.DSCellTypes.toDSType(typeCell),
                    Objects.isNull(typeCell)
                            ? ExcelPOIAdapterConstants.Formats.getGeneralFormat()
                            : typeCell.getCellStyle().getDataFormatString());

            return Optional.of(columnDefinition);
        }

        private ColumnDefinition(
                final String colNumber,
                final String name,
                final ExcelPOIAdapterConstants.DSCellTypes.Type type,
                final String format) {

            this.colNumber = colNumber;
            this.name = name;
            this.type = type;
            this.format = format;
        }

        String getColNumber() {
            return colNumber;
        }

        String getName() {
            return name;
        }

        ExcelPOIAdapterConstants.DSCellTypes.Type getType() {
            return type;
        }

        String getFormat() {
            return format;
        }
    }

    /**
     * Accepts a one-based number or a column letter and returns a zero-based index. "3" gives 2,
     * and "C" also gives 2 through CellReference. A number below 1, such as "0" or "-4", throws
     * InvalidPropertyConfigurationException. A null value makes requireNonNull throw
     * NullPointerException, which the NumberFormatException handler does not catch.
     */
    static int toColumnIndex(final String columnNumberValue)
            throws InvalidPropertyConfigurationException {
        final int num;
        try {
            Objects.requireNonNull(columnNumberValue);
            num = Integer.parseInt(columnNumberValue);
            if (num < 1) {
                throw new InvalidPropertyConfigurationException(
                        Messages.getString("msg.invalid.column", columnNumberValue));
            }
        } catch (NumberFormatException e) {
            // not a number, so treat it as a column letter such as "A"
            return CellReference.convertColStringToIndex(columnNumberValue);
        }

        return num - 1;
    }

    /**
     * Success dialog for the sheet-names actions; keys lists the parameters the UI should refresh.
     */
    private static ParameterActionResponse createGetSheetNamesSuccessDialog(final String... keys) {
        return createSuccessDialog(
                "msg.get.sheet.names.success.dialog.title",
                "msg.get.sheet.names.success.dialog.message",
                keys);
    }

    /**
     * Builds a response that names the updated parameters and shows a dialog. The title and
     * message are looked up from message keys. The code passed to DialogResponse is 0 here, 2 for
     * warnings and 1 for errors.
     */
    static ParameterActionResponse createSuccessDialog(
            final String titleKey,
            final String messageKey,
            final String... propertyKeys) {

        final ParameterActionResponse response = new ParameterActionResponse();
        response.setUpdatedParameterKeys(propertyKeys);

        final DialogResponse dialog = new DialogResponse(0);
        dialog.setTitle(Messages.getString(titleKey));
        dialog.setMessage(Messages.getString(messageKey));
        response.setActionResponse(dialog);

        return response;
    }

    /**
     * Error dialog for the sheet-names actions, carrying the caught exception.
     */
    private static ParameterActionResponse createGetSheetNamesErrorDialog(Throwable t) {
        return createErrorDialog(
                "msg.get.sheet.names.error.dialog.title",
                "msg.get.sheet.names.error.dialog.message",
                t);
    }

    /**
     * Unlike the success dialog, this response names no updated parameters.
     */
    static ParameterActionResponse createWarnDialog(final String titleKey, final String messageKey) {
        final ParameterActionResponse response = new ParameterActionResponse();

        final DialogResponse dialog = new DialogResponse(2);
        dialog.setTitle(Messages.getString(titleKey));
        dialog.setMessage(Messages.getString(messageKey));
        response.setActionResponse(dialog);

        return response;
    }

    /**
     * Attaches the throwable so the dialog can show its details alongside the message; no
     * parameters are marked as updated.
     */
    static ParameterActionResponse createErrorDialog(final String titleKey, final String messageKey, final Throwable t) {
        final ParameterActionResponse response = new ParameterActionResponse();

        final DialogResponse dialog = new DialogResponse(1);
        dialog.setTitle(Messages.getString(titleKey));
        dialog.setMessage(Messages.getString(messageKey));
        dialog.setThrowable(t);
        response.setActionResponse(dialog);

        return response;
    }

    /**
     * Checks the ticked rows of a column table: each index must be unique and no higher than
     * MAX_COLUMN_NUMBER, and at least one row must be ticked. An empty number means the index
     * after the previous ticked row. Rows "", "", "5", "" become indices 0, 1, 4 and 5. Letters
     * and numbers may be mixed, so "B" and "2" both resolve to index 1 and are reported together
     * as "B,2".
     */
    static void validateColumnTable(final Configuration.Table table)
            throws InvalidPropertyConfigurationException {
        final Map<Integer, String> columns = new HashMap<>();

        // Starting at -1 makes an empty number on the first ticked row resolve to index 0, column
        // A.
        Integer previousIndex = -1;
        for (int i = 0; i < table.getRowCount(); i++) {
            final boolean target = table.getValue(i, "COLUMN_LIST_IS_TARGET").toBoolean(false);
            if (target) {
                final String colValue = table.getValue(i, "COLUMN_LIST_COLUMN_NUMBER")
                        .toString();

                // an empty column number means the column right after the previous one
                final Integer currentIndex = colValue.isEmpty() ? previousIndex + 1
                        : toColumnIndex(colValue);

                if (columns.containsKey(currentIndex)) {
                    final String previousValue = columns.get(currentIndex);
                    throw new InvalidPropertyConfigurationException(
                            Messages.getString("msg.duplicate.columns",
                                    previousValue.equals(colValue) ? previousValue
                                            : previousValue + "," + colValue));
                } else if (currentIndex > MAX_COLUMN_NUMBER) {
                    // This is reached only for an index not seen before. An index above
                    // MAX_COLUMN_NUMBER is rejected, so 16383 is the highest zero-based index
                    // accepted.
                    throw new InvalidPropertyConfigurationException(
                            Messages.getString("msg.exceeds.columns", colValue));
                }

                // Updated only for ticked rows, so unticked rows between them do not advance the
                // implicit index.
                previousIndex = currentIndex;
                // The raw text is kept so a later duplicate can be reported with the spelling the
                // user typed.
                columns.put(currentIndex, colValue);
            }
        }

        // Reached when the table is empty or no row is ticked.
        if (columns.size() == 0) {
            throw new InvalidPropertyConfigurationException(Messages.getString("msg.empty.columns"));
        }
    }

    /**
     * Rejects duplicate cells within the same sheet and addresses beyond the row or column limit.
     * Unlike the PARAM_CHECK verifier, an empty table passes here. A duplicate message names the
     * sheet and shows the address once when both spellings match, or both spellings joined by a
     * comma.
     */
    static void validateCellList(final Configuration.Table table)
            throws InvalidPropertyConfigurationException {
        final Map<CellReference, String> cells = new HashMap<>();

        for (int i = 0; i < table.getRowCount(); i++) {
            final String sheetName = table.getValue(i, "SHEET_NAME").toString();
            final String cellValue = table.getValue(i, "CELL_LIST_CELL_ADDRESS").toString();

            // Whatever toCellAddress throws for an unparsable address propagates and stops the
            // check at this row.
            final CellAddress cellAddress = SpreadsheetUtil.toCellAddress(cellValue);
            // Both absolute flags are always true, so references differ only by sheet name, row
            // and column, and those alone decide duplicates.
            final CellReference reference = new CellReference(
                    sheetName,
                    cellAddress.getRow(),
                    cellAddress.getColumn(),
                    true,
                    true);

            if (cells.containsKey(reference)) {
                final String previousValue = cells.get(reference);
                throw new InvalidPropertyConfigurationException(
                        Messages.getString("msg.duplicate.cell.reference", reference.getSheetName(),
                                previousValue.equals(cellValue) ? cellValue : previousValue + "," + cellValue));
            } else if (cellAddress.getColumn() > MAX_COLUMN_NUMBER
                    || cellAddress.getRow() > MAX_ROW_NUMBER) {
                throw new InvalidPropertyConfigurationException(
                        Messages.getString("msg.exceeds.cell.reference", cellValue));
            }

            // Stored after both checks pass, so only accepted cells take part in later duplicate
            // checks.
            cells.put(reference, cellValue);
        }
    }

    /**
     * Null or empty names are rejected with the not-defined message. A name containing a variable
     * is accepted without further checks. Any other name must pass POI's WorkbookUtil rules, and a
     * failure is rethrown with the name in the message and the original exception as its cause.
     */
    static void validateSheetName(final String sheetName) throws InvalidPropertyConfigurationException {
        if (Objects.isNull(sheetName) || sheetName.isEmpty()) {
            throw new InvalidPropertyConfigurationException(
                    Messages.getString("msg.sheet.not.defined"));
        } else if (VariableUtil.isVariableIncluded(sheetName)) {
            return;
        }

        try {
            WorkbookUtil.validateSheetName(sheetName);
        } catch (Exception e) {
            throw new InvalidPropertyConfigurationException(
                    Messages.getString("msg.invalid.sheet.name", sheetName), e);
        }
    }
}
