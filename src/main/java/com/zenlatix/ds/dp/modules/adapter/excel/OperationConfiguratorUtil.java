/*
 * Builds the parameters a configurator shows for reading or writing specific Excel cells, and
 * checks the values entered in them both while configuring and when an operation runs. The
 * sheet-name column of the cell table gets its choices from the chosen file through
 * GetSpecificCellDataOperationHandler. This happens once when the table is built and again in
 * FilePathObserverForSpecificCells whenever the file path changes. Table rows are checked by a
 * hidden verifier parameter and checked again by getPropertiesForSpecificCells, which turns each
 * row into one ExcelAdapterProperties. Each ForOperation/ForConfigurator pair shares one private
 * method whose flag decides whether values containing variables skip the checks and which
 * exception types are thrown.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileIsDirectoryException;
import com.zenlatix.ds.common.io.FileIsLockedException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.FileNotFoundException;

public class OperationConfiguratorUtil {
    // Configuration Key
    public static final String KEY_FILE_PATH = "FILE_PATH";     // NOT-NLS

    /**
     * KEY_SHEET_NAME and KEY_CELL_ADDRESS serve both as column keys of the KEY_CELL_CONFIG table
     * and as property keys in the ExcelAdapterProperties built from each row; KEY_DELETE_SHEET is
     * only a property key.
     */
    public static final String KEY_SHEET_NAME = "SHEET_NAME";   // NOT-NLS
	public static final String KEY_CELL_ADDRESS = "CELL_ADDRESS"; // NOT-NLS
	public static final String KEY_DELETE_SHEET = "DELETE_SHEET"; // NOT-NLS
	public static final String KEY_CELL_CONFIG = "CELL_CONFIG"; // NOT-NLS
    
	public static final String KEY_CELL_NAME = "CELL_NAME";     // NOT-NLS
	public static final String KEY_CELL_TYPE_CONFIG = "CELL_TYPE_CONFIG"; // NOT-NLS
	public static final String KEY_CELL_TYPE = "CELL_TYPE";     // NOT-NLS
	public static final String KEY_CELL_FORMAT = "CELL_FORMAT"; // NOT-NLS
    
	public static final String KEY_PARAM_CHECK = "PARAM_CHECK"; // NOT-NLS
	
    public static final String KEY_COLUMNS = "COLUMNS";         // NOT-NLS

    /**
     * These keys name per-row properties set in getPropertiesForSpecificCells, where each value is
     * a one-element array holding that row's single cell setting.
     */
    public static final String KEY_COLUMN_NAME = "COLUMN_NAME"; // NOT-NLS
	public static final String KEY_COLUMN_TYPE = "COLUMN_TYPE"; // NOT-NLS
	public static final String KEY_COLUMN_FORMAT = "COLUMN_FORMAT"; // NOT-NLS
	public static final String KEY_COLUMN_TYPE_CONFIG = "COLUMN_TYPE_CONFIG"; // NOT-NLS

    // Special Configuration Map Headers
    public static final String KEY_MAP_FORMAT = "MAP_FORMAT";   // NOT-NLS

    // Sheet Name Max Length
    private static final int SHEET_NAME_MAX_LENGTH = 31;
    
    private OperationConfiguratorUtil()
    {
        // do not instanciate
    }
    
    // ------------------------------------------------------------
    // Configurator Initialization
    static SimpleParameter createFilePathParameter()
    {
        // The picker offers .xls as well as the OOXML extensions; the OOXML format itself is
        // checked separately in verifyOOXMLFile.
        FileInputFillin constraint = new FileInputFillin();
        constraint.setLabel(Messages.getString("prop.file.label"));
        constraint.setShortcut("P");
        constraint.setRequired(true);
        constraint.setDescription(Messages.getString("prop.file.desc"));
        constraint.setFileExtensions(new String[]{"xls", "xlsx", "xlsm"});
        constraint.setFileDescription("Excel File (*.xls; *.xlsx; *.xlsm)"); // NOT-NLS
        return new SimpleParameter(KEY_FILE_PATH, constraint);
    }
    
    /**
     * The verifier rejects a null or empty path. It accepts any path containing a variable without
     * touching the file system. Otherwise the FileManager from the context must report that the
     * path exists, is not a directory and is readable, checked in that order, so the first failing
     * check picks the message.
     */
    static SimpleParameter createFilePathParameterWithVerifier(final OperationContext context)
    {
        SimpleParameter parameter = createFilePathParameter();
        parameter.setVerifier(new Verifier()
        {
            
            @Override
            public void verify(String value, Configurator configurator) throws Exception
            {
                if (value != null && !value.equals(""))
                {
                    if (VariableUtil.isVariableIncluded(value))
                    {
                        return;
                    }
                    
                    FileManager fm = context.getProxy(FileManager.class);
                    if (!fm.exists(value))
                    {
                        throw new InvalidPropertyConfigurationException(Messages.getString("msg.file.not.found"));
                    }
                    if (fm.isDirectory(value))
                    {
                        throw new InvalidPropertyConfigurationException(Messages.getString("msg.file.is.directory"));
                    }
                    if (!fm.canRead(value))
                    {
                        throw new InvalidPropertyConfigurationException(Messages.getString("msg.invalid.file"));
                    }
                }
                else
                {
                    throw new InvalidPropertyConfigurationException(Messages.getString("msg.file.not.input"));
                }
            }
        });
        
        return parameter;
    }

    static SimpleParameter createMapFormatCheckBoxParameter()
    {
        // Optional checkbox stored under KEY_MAP_FORMAT.
        CheckBox constraint = new CheckBox();
        constraint.setLabel(Messages.getString("prop.map.format.label"));
        constraint.setShortcut("M");
        constraint.setRequired(false);
        constraint.setDescription(Messages.getString("prop.map.format.desc"));
        return new SimpleParameter(KEY_MAP_FORMAT, constraint);
    }

    /**
     * Columns are added in this order: sheet name, cell address, cell name, format mode (write
     * only), type, format string (write only). So a read table has four columns and a write table
     * has six. toWrite also makes the sheet name required and picks the read or write description.
     */
    static TableParameter createCellConfigParameter(OperationConfiguration conf, OperationContext context, boolean toWrite) throws Exception
    {
        TableConstraint constraint = new TableConstraint();
        constraint.setLabel(Messages.getString("prop.cell.setting.label"));
        constraint.setDescription(toWrite ? Messages.getString("prop.cell.setting.desc") : Messages.getString("prop.cell.setting.read.desc"));
        constraint.setLayoutType(1);
        TableParameter parameter = new TableParameter(KEY_CELL_CONFIG, constraint);

        // The sheet-name constraint reads KEY_FILE_PATH from conf, so conf must already hold a
        // file path value when the table is built.
        TableColumn sheetNameColumn = new TableColumn(KEY_SHEET_NAME, createSheetNameFillin(conf, context, toWrite));
        parameter.addColumn(sheetNameColumn);

		Fillin cellAddress = new Fillin();
		cellAddress.setLabel(Messages.getString("prop.read.start.celladdr.label"));
		cellAddress.setRequired(true);
        TableColumn cellAddressColumn = new TableColumn(KEY_CELL_ADDRESS, cellAddress);
        parameter.addColumn(cellAddressColumn);

		Fillin cellName = new Fillin();
		cellName.setLabel(Messages.getString("prop.cell.name.label"));
        TableColumn nameColumn = new TableColumn(KEY_CELL_NAME, cellName);
        parameter.addColumn(nameColumn);

		if (toWrite)
		{
			// The format-mode column lets each cell either overwrite the format or use the target
			// cell's format; the target cell's format is the initial choice.
			Multi cellTypeConfig = new Multi();
			cellTypeConfig.setLabel(Messages.getString("prop.format.style.label"));
			cellTypeConfig.setRequired(true);
			Item itemOverWrite = new Item(WriteFormatMode.OVERWRITE.getKey(), WriteFormatMode.OVERWRITE.getDispName());
			Item itemTargetCell = new Item(WriteFormatMode.USE_TARGETCELL.getKey(), WriteFormatMode.USE_TARGETCELL.getDispName());
			cellTypeConfig.setItems(new Item[]{ itemOverWrite, itemTargetCell });
			cellTypeConfig.setInitialValue(itemTargetCell.getValue());
			
	        TableColumn typeConfigColumn = new TableColumn(KEY_CELL_TYPE_CONFIG, cellTypeConfig);
	        parameter.addColumn(typeConfigColumn);
		}

		// The type column offers the items from createTypeItems and starts at GENERAL.
		Multi cellType = new Multi();
		cellType.setLabel(Messages.getString("prop.format.type.label"));
		cellType.setRequired(true);
		cellType.setItems(createTypeItems());
		cellType.setInitialValue(DSExcelType.GENERAL.getValue());
        TableColumn typeColumn = new TableColumn(KEY_CELL_TYPE, cellType);
        parameter.addColumn(typeColumn);

        if (toWrite)
        {
        	// The format column is optional. When a row leaves it empty,
        	// getPropertiesForSpecificCells passes the first FORMAT_ITEMS value to toString as its
        	// default.
        	FillinMulti formats = new FillinMulti();
        	formats.setLabel(Messages.getString("prop.format.string.label"));
        	formats.setRequired(false);
        	formats.setItems(FormatItems.FORMAT_ITEMS);
            TableColumn formatColumn = new TableColumn(KEY_CELL_FORMAT, formats);
            parameter.addColumn(formatColumn);
        }

        return parameter;
    }
    
    /**
     * The sheet names are filled in only when a handler exists for the path. Any exception from
     * creating the handler or listing sheets is logged as a warning and the constraint is still
     * returned, so the table is built even for an unreadable file. A failure in
     * conf.getValue(...).toString() lies outside the try and does propagate.
     */
    private static FillinMulti createSheetNameFillin(OperationConfiguration conf, OperationContext context, boolean toWrite) throws Exception
    {
        FillinMulti constraint = new FillinMulti();
        constraint.setLabel(Messages.getString("prop.sheetname.label"));
        constraint.setRequired(toWrite);
        String filePath = conf.getValue(KEY_FILE_PATH).toString();
        try
        {
            // A null handler leaves the constraint without sheet choices.
            GetSpecificCellDataOperationHandler handler = GetSpecificCellDataOperationHandler.newInstance(filePath);
            if (handler != null)
            {
                handler.setSheetNames(context, constraint, filePath);
            }
		}
		catch (Exception e)
		{
			context.log().fwarn(Messages.getString("log.message.get.sheet.failure")+e.getMessage());
		}
        return constraint;
    }

    /**
     * A fresh array is built on each call, listed in the order GENERAL, STRING, NUMERIC, DATE.
     */
    static Item[] createTypeItems() {
        return new Item[]{
        		new Item(DSExcelType.GENERAL.getValue(), DSExcelType.GENERAL.getDispType()),
        		new Item(DSExcelType.STRING.getValue(), DSExcelType.STRING.getDispType()),
        		new Item(DSExcelType.NUMERIC.getValue(), DSExcelType.NUMERIC.getDispType()),
        		new Item(DSExcelType.DATE.getValue(), DSExcelType.DATE.getDispType()),
        };
    }
    
    /**
     * The hidden parameter's own value is ignored; its verifier checks the whole KEY_CELL_CONFIG
     * table instead. The table needs at least one row. Each row's cell address must be non-empty.
     * The sheet name is checked only when writing. The loop stops at the first failing row.
     */
    static SimpleParameter createSpecificCellsTableParamCheckParameter(final boolean toWrite)
    {
        Fillin constraint = new Fillin();
        constraint.setVisible(false);

        SimpleParameter parameter = new SimpleParameter(KEY_PARAM_CHECK, constraint);
        parameter.setVerifier(new Verifier()
        {
            
            @Override
            public void verify(String value, Configurator configurator) throws Exception
            {
                // The cast assumes the verifier is only run by an OperationConfigurator, which
                // gives access to the current configuration.
                OperationConfigurator oc = (OperationConfigurator)configurator;
                Configuration.Table table = oc.getConfiguration().getTable(KEY_CELL_CONFIG);
                int rowCount = table.getRowCount();
                verifyRowCount(rowCount, toWrite);
                for (int i = 0; i < rowCount; i++)
                {
                    String sheetName = table.getValue(i, KEY_SHEET_NAME).toString();
                    String cellAddress = table.getValue(i, KEY_CELL_ADDRESS).toString();
                    if (toWrite)
                    {
                        // When reading, a sheet name may be empty, matching the optional sheet
                        // column built when toWrite is false.
                        verifySheetNameForConfigurator(sheetName);
                    }
                    verifyCellAddress(cellAddress);
                }
            }
        });
        
        return parameter;
    }
    
    /**
     * An empty table is rejected with a message chosen by whether cells are being read or written.
     */
    private static void verifyRowCount(int rowCount, boolean toWrite) throws InvalidPropertyConfigurationException
    {
        if (rowCount == 0)
        {
            throw new InvalidPropertyConfigurationException(Messages.getString(toWrite ? "OperationConfiguratorUtil.write.cell.not.defined" : "OperationConfiguratorUtil.read.cell.not.defined"));
        }
    }
    
    // ------------------------------------------------------------
    // Operation Preparation Utility
    static void verifyOOXMLFileForOperation(FileManager fm, String filePath)
	throws Exception
	{
        // With ignoreIfNotExists false, a missing file throws FileNotFoundException.
        verifyOOXMLFileForOperation(fm, filePath, false);
    }

    /**
     * With ignoreIfNotExists true, a missing file skips the existence, directory and lock checks
     * but still gets the format check on its path.
     */
    static void verifyOOXMLFileForOperation(FileManager fm, String filePath, boolean ignoreIfNotExists)
	throws Exception
	{
        verifyOOXMLFile(fm, filePath, ignoreIfNotExists, true);
    }

    /**
     * With ignoreIfNotExists false, a missing file is reported as an
     * InvalidPropertyConfigurationException.
     */
    static void verifyOOXMLFileForConfigurator(FileManager fm, String filePath)
    throws Exception
    {
        verifyOOXMLFileForConfigurator(fm, filePath, false);
    }
    
    static void verifyOOXMLFileForConfigurator(FileManager fm, String filePath, boolean ignoreIfNotExists)
    throws Exception
    {
        verifyOOXMLFile(fm, filePath, ignoreIfNotExists, false);
    }

    /**
     * Checks run in this order: empty path, variable skip (configurator mode only), then directory
     * and lock checks for an existing file or the not-found check for a missing one, and finally
     * the format check. For example, an existing directory in operation mode throws
     * FileIsDirectoryException, but in configurator mode it throws
     * InvalidPropertyConfigurationException.
     */
    private static void verifyOOXMLFile(FileManager fm, String filePath, boolean ignoreIfNotExists, boolean forOperation)
    throws Exception
    {
        if (filePath == null || filePath.isEmpty())
        {
            throw new InvalidPropertyConfigurationException(Messages.getString("msg.file.not.input"));
        }
        // In operation mode, paths containing variables are checked like any other path.
        if (!forOperation && VariableUtil.isVariableIncluded(filePath))
        {
            return;
        }
        if (fm.exists(filePath))
        {
            if (fm.isDirectory(filePath))
            {
                if (forOperation)
                {
                    throw new FileIsDirectoryException(Messages.getString("msg.file.is.directory"));
                }
                throw new InvalidPropertyConfigurationException(Messages.getString("msg.file.is.directory"));
            }
            // Lock checks are made only in operation mode, so configuring against a locked file
            // still passes.
            if (forOperation)
            {
                DSFile dsFile = fm.getFileFor(filePath);
                if (dsFile.isLocked())
                {
                    throw new FileIsLockedException(filePath, dsFile.getLock());
                }
            }
        }
        else
        {
            if (!ignoreIfNotExists)
            {
                if (forOperation)
                {
                    throw new FileNotFoundException(filePath);
                }
                throw new InvalidPropertyConfigurationException(Messages.getString("msg.file.not.found"));
            }
        }
        // The format check is made on the path string for both existing files and ignored missing
        // ones, so a missing file can still fail here.
        if (!ExcelAdapterUtil.isOOXMLFormat(filePath))
        {
            throw new InvalidPropertyConfigurationException(Messages.getString("msg.unsupported.excel.format"));
        }
    }

    /**
     * Unlike the configurator variant, names containing variables are still length-checked here.
     */
    public static void verifySheetNameForOperation(String sheetName)
    throws InvalidPropertyConfigurationException
    {
        verifySheetName(sheetName, true);
    }
    
    static void verifySheetNameForConfigurator(String sheetName)
    throws InvalidPropertyConfigurationException
    {
        verifySheetName(sheetName, false);
    }

    /**
     * sheetName must not be null, since isEmpty is called on it directly. A 31-character name
     * passes and a 32-character name fails. In configurator mode, a name containing a variable
     * skips the length check.
     */
    private static void verifySheetName(String sheetName, boolean forOperation)
    throws InvalidPropertyConfigurationException
    {
        if (sheetName.isEmpty())
        {
            throw new InvalidPropertyConfigurationException(Messages.getString("msg.sheet.not.defined"));
        }
        if (!forOperation && VariableUtil.isVariableIncluded(sheetName))
        {
            return;
        }
        if (sheetName.length() > SHEET_NAME_MAX_LENGTH)
        {
            throw new InvalidPropertyConfigurationException(Messages.getString("msg.sheet.name.too.long"));
        }
    }
    
    /**
     * Only emptiness is checked; the address syntax is not validated here.
     */
    private static void verifyCellAddress(String cellAddress)
    throws InvalidPropertyConfigurationException
    {
        if (cellAddress.isEmpty())
        {
            throw new InvalidPropertyConfigurationException(Messages.getString("msg.address.not.defined"));
        }
    }
    
    /**
     * The row checks of the hidden verifier are repeated here, so a stored configuration that
     * never passed the configurator fails on the same rows. A table of three rows yields three
     * property sets, in row order.
     */
    static ExcelAdapterProperties[] getPropertiesForSpecificCells(OperationConfiguration conf, boolean toWrite) throws InvalidPropertyConfigurationException
    {
        Configuration.Table table = conf.getTable(KEY_CELL_CONFIG);
        int rowCount = table.getRowCount();
        verifyRowCount(rowCount, toWrite);
        ExcelAdapterProperties[] props = new ExcelAdapterProperties[rowCount];
        for (int i=0;i<rowCount;i++)
        {
            String sheetName = table.getValue(i,KEY_SHEET_NAME).toString();
            String cellAddress = table.getValue(i,KEY_CELL_ADDRESS).toString();
            if (toWrite)
            {
                verifySheetNameForConfigurator(sheetName);
            }
            verifyCellAddress(cellAddress);
            props[i] = new ExcelAdapterProperties();
            props[i].setProperty(KEY_SHEET_NAME, sheetName);
            props[i].setProperty(KEY_CELL_ADDRESS, cellAddress);
            props[i].setProperty(KEY_COLUMN_NAME, new String[]{table.getValue(i,KEY_CELL_NAME).toString()});
            // The stored type value is converted by DSExcelType.toDSType and wrapped as a
            // one-element array like the other column properties.
            props[i].setProperty(KEY_COLUMN_TYPE, new DSExcelType[]{DSExcelType.toDSType(table.getValue(i,KEY_CELL_TYPE).toString())});
            if (toWrite)
            {
                // The format mode and format string are read only for write tables, which are the
                // only tables that have these columns.
                props[i].setProperty(KEY_COLUMN_TYPE_CONFIG, new WriteFormatMode[]{WriteFormatMode.getInstance(table.getValue(i,KEY_CELL_TYPE_CONFIG).toString())});
                // An empty format cell falls back to the first FORMAT_ITEMS value before
                // conversion with toJxlFormatString.
                props[i].setProperty(KEY_COLUMN_FORMAT, new String[]{FormatItems.toJxlFormatString(table.getValue(i,KEY_CELL_FORMAT).toString(FormatItems.FORMAT_ITEMS[0].getValue()))});
                // Rows written through this path never ask for the sheet to be deleted.
                props[i].setProperty(KEY_DELETE_SHEET, false);
            }
        }
        return props;
    }
    
    /**
     * When the file path changes, the sheet choices in the cell table's sheet-name column are
     * rebuilt from the new file. The observer returns KEY_SHEET_NAME as the changed item, or an
     * empty array when no handler exists for the path, in which case nothing is changed.
     */
    static class FilePathObserverForSpecificCells implements ParameterObserver
    {
        @Override
        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception
        {
            SimpleParameter filePathParam = (SimpleParameter)parameter;
            String filePath = filePathParam.getCurrentValue();
            GetSpecificCellDataOperationHandler handler = GetSpecificCellDataOperationHandler.newInstance(filePath);
            if (handler == null)
            {
                return new String[]{};
            }
            OperationConfigurator oc = (OperationConfigurator)configurator;
            OperationContext context = oc.getContext();
            // The cast assumes the configurator already has the KEY_CELL_CONFIG table parameter,
            // as built by createCellConfigParameter.
            TableParameter cellConfigParam = (TableParameter)oc.getParameter(KEY_CELL_CONFIG);
            TableColumn sheetNameColumn = cellConfigParam.getColumn(KEY_SHEET_NAME);
            handler.setSheetNames(context, sheetNameColumn.getConstraint(), filePath);
            return new String[]{KEY_SHEET_NAME};
        }
    }
}
