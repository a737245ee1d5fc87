/*
 * Builds the configuration parameters for a CSV write operation and keeps their dependent controls
 * in step. It creates a required file path field, newline and overwrite-mode settings, header-row
 * checkboxes, and a column table whose rows hold a name and a quote flag. Two observers enable or
 * disable a dependent checkbox when its controlling value changes: overwrite mode drives append,
 * and insert-first-line drives skip-when-file-exists. The two overridden methods read the first
 * record of an existing target file through the FileManager proxy, parse it with the superclass's
 * createCSVParser, and turn it into rows for the column table.
 */
package com.zenlatix.ds.dp.share.adapter.csv.common;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.dp.share.adapter.text.common.properties.NewlineMulti;
import com.zenlatix.ds.dp.share.adapter.text.common.properties.OverwriteMode;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.text.CSVParser;
import com.zenlatix.ds.text.CSVUtil;

import java.io.InputStream;

public class CSVPutOperationConfiguratorFactory extends CSVOperationConfiguratorFactory {
	
	public CSVPutOperationConfiguratorFactory(OperationContext context
			,CSVPutOperationConfigurationKeys configurationKeys
			) {
		super(context, configurationKeys);
	}
	
	/**
	 * The cast holds because the only constructor takes the put-specific key type and passes it to
	 * the superclass as configurationKeys.
	 */
	public CSVPutOperationConfigurationKeys getConfigurationKeys() {
		return (CSVPutOperationConfigurationKeys)configurationKeys;
	}
	
	public SimpleParameter createFilePathParameter(final OperationContext context) {
		FileInputFillin constraint = new FileInputFillin();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("prop.file.label"));
		constraint.setShortcut("P");
		constraint.setDescription(Messages.getString("prop.file.desc"));
		constraint.setFileExtensions(new String[]{"csv"});
		constraint.setFileDescription("CSV File");
		SimpleParameter parameter = new SimpleParameter(configurationKeys.getFilePathKey(), constraint);
		// The checks run in a fixed order: empty value, then variable reference, then existence,
		// directory and write permission.
		parameter.setVerifier(new Verifier(){
			@Override
			public void verify(String value, Configurator configurator) throws Exception {
				if (value == null || value.equals("")) {
					throw new InvalidPropertyConfigurationException(Messages.getString("msg.invalid.file"));				
				}

				// A value containing a variable reference is accepted with no file-system check at
				// all.
				if (VariableUtil.isVariableIncluded(value)) {
					return;
				}
				
				FileManager fileManager = context.getProxy(FileManager.class);
				// A path that does not exist yet passes; only an existing target must be a
				// non-directory that can be written.
				if (!fileManager.exists(value)) {
					return;
				}
				if (fileManager.isDirectory(value)) {
					throw new InvalidPropertyConfigurationException(Messages.getString("msg.file.is.directory"));
				}
				if (!fileManager.canWrite(value)) {
					throw new InvalidPropertyConfigurationException(Messages.getString("msg.cannot.write.target.file"));
				}
			}			
		});
		return parameter;
	}

	public SimpleParameter createNewLineParameter() {
		NewlineMulti newLine = new NewlineMulti(Messages.getString("prop.newline.label"), false, Messages.getString("prop.newline.desc"), false);
		return new SimpleParameter(getConfigurationKeys().getNewLineKey(), newLine);
	}
	
	public SimpleParameter createInsertFirstLineParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("prop.insert.first.line.label"));
		constraint.setDescription(Messages.getString("prop.insert.first.line.desc"));
		constraint.setShortcut("S");
		constraint.setInitialValue("false");
		return new SimpleParameter(getConfigurationKeys().getInsertFirstLineKey(), constraint);
	}
	
	public SimpleParameter createNotInsertFileExistParameter(OperationConfigurator configurator) {
		
		// The stored insert-first-line value decides the initial enabled state, and
		// Boolean.parseBoolean treats anything but "true" (in any case) as false, including an
		// empty value.
		String isInsert = configurator.getConfiguration().getValue(getConfigurationKeys().getInsertFirstLineKey()).toString();

		CheckBox constraint = new CheckBox();
		constraint.setIndentDepth(1);
		constraint.setLabel(Messages.getString("prop.not.insert.first.line.file.exist.label"));
		constraint.setShortcut("Q");
		constraint.setInitialValue(Boolean.FALSE.toString());
		constraint.setEnabled(Boolean.parseBoolean(isInsert));
		constraint.setDescription(Messages.getString("prop.not.insert.first.line.file.exist.desc"));
		return new SimpleParameter(getConfigurationKeys().getNotInsertFirstLineFileExistKey(), constraint);
	}

	public SimpleParameter createOverWriteParameter() {
		OverwriteMode overWriteMode = new OverwriteMode(Messages.getString("prop.overwrite.label"));
		return new SimpleParameter(getConfigurationKeys().getOverWriteModeKey(), overWriteMode);
	}

	public SimpleParameter createAppendParameter(OperationConfigurator configurator) {		
		String mode = configurator.getConfiguration().getValue(
				getConfigurationKeys().getOverWriteModeKey()).toString();
		CheckBox constraint = new CheckBox();
		constraint.setIndentDepth(1);
		constraint.setLabel(Messages.getString("prop.insert.label"));
		constraint.setShortcut("A");
		constraint.setInitialValue("false");
		// An empty overwrite mode, meaning nothing set yet, enables the box; otherwise only the
		// exact string "true" does. So "false" disables append.
		constraint.setEnabled(mode.equals("")
				? true : "true".equals(mode));
		constraint.setDescription(Messages.getString("prop.insert.desc"));
		return new SimpleParameter(getConfigurationKeys().getAppendKey(), constraint);
	}

	public TableParameter createColumnsTableParameter() {
		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("prop.format.table.label"));
		constraint.setDescription(Messages.getString("prop.format.table.desc"));
		constraint.setRowLabelEnabled(true); // show label
		constraint.setRowLabelColumnName("Column Index");
		constraint.setRowLabelFormat("Column[{0}]");
		// Both column definitions are added under the keys the rest of the CSV code reads. The
		// name column is required, and the quote column defaults to "false".
		TableParameter parameter = new TableParameter(configurationKeys.getColumnsKey(), constraint);
		
		TableColumn nameColumn = new TableColumn(configurationKeys.getColumnNameKey(), new Fillin());
		nameColumn.getConstraint().setLabel(Messages.getString("prop.format.table.column.name.label"));
		nameColumn.getConstraint().setRequired(true);

		TableColumn quotedColumn = new TableColumn(getConfigurationKeys().getColumnQuotedKey(), new CheckBox());
		quotedColumn.getConstraint().setInitialValue("false");
		quotedColumn.getConstraint().setLabel(Messages.getString("prop.format.table.column.quote.label"));
		quotedColumn.getConstraint().setRequired(true);
		
		parameter.addColumn(nameColumn);
		parameter.addColumn(quotedColumn);
		return parameter;
	}

	public ParameterObserver createOverWriteObserver() {
		return new ParameterObserver() {

			public String[] valueChanged(ParameterObject parameter, Configurator configurator)
					throws Exception {
				SimpleParameter overWriteModeParam = (SimpleParameter) parameter;
				String currentValue = overWriteModeParam.getCurrentValue();

				SimpleParameter appendParam = (SimpleParameter) configurator
						.getParameter(getConfigurationKeys().getAppendKey());
				// Only the exact lowercase "true" enables append. Any other value, including an
				// empty or null one, disables it, which differs from the empty-value rule in
				// createAppendParameter.
				if ("true".equals(currentValue)) {
					appendParam.getConstraint().setEnabled(true);
				} else {
					appendParam.getConstraint().setEnabled(false);
				}
				
				// The returned array holds the key of the one parameter whose constraint this
				// observer changed.
				return new String[] {
						getConfigurationKeys().getAppendKey() 
				};
			}
		};
	}
	
	public ParameterObserver createInsertFirstLineObserver() {
		return new ParameterObserver() {
			
			public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
				SimpleParameter insertFirstLineParam = (SimpleParameter)parameter;
				String currentValue = insertFirstLineParam.getCurrentValue();
				SimpleParameter fileExistNotInsertParam = (SimpleParameter)configurator.getParameter(getConfigurationKeys().getNotInsertFirstLineFileExistKey());
				// Boolean.TRUE.toString() is "true", so this is the same exact-match rule as the
				// overwrite observer.
				if(Boolean.TRUE.toString().equals(currentValue)) {
					fileExistNotInsertParam.getConstraint().setEnabled(true);
				}else {
					fileExistNotInsertParam.getConstraint().setEnabled(false);
				}
				return new String[] {
					getConfigurationKeys().getNotInsertFirstLineFileExistKey() 
				};

			}
		};
	}
	
	@Override
	protected String[][] getFirstLineColumnNames(OperationConfigurator configurator, String filePath) throws Exception {
		
		// Returns null, meaning no rows, for an empty path, a missing file, a directory, or a
		// first record with no fields.
		if (filePath == null || "".equals(filePath)) {
			return null;
		}
		
		FileManager fm = configurator.getContext().getProxy(FileManager.class);
		if (!fm.exists(filePath) || fm.isDirectory(filePath)) {
			return null;
		}			

		String[] formatColumnNames = null;
		InputStream in = null;
		// Only the first record is read. The stream is closed in finally even when parsing throws.
		try {
			in = fm.getInputStream(filePath);
			CSVParser parser = createCSVParser(configurator, in);
			formatColumnNames = parser.next(false);
		} finally {
			if (in != null) {
				in.close();
			}
		}
		
		if (formatColumnNames == null || formatColumnNames.length <= 0) {
			return null;
		}							
		
		// There is one row per field of the first record, each holding the field text and a quote
		// flag from CSVUtil.isQuoteNeeded. A three-field record gives a 3x2 array.
		String[][] data = new String[formatColumnNames.length][2];
		final int length = formatColumnNames.length;
		for (int i = 0; i < length; i++) {
			//select format# col name
			data[i][0] = formatColumnNames[i];
			//check format# col is need quote
			data[i][1] = CSVUtil.isQuoteNeeded(formatColumnNames[i]) ? "true" : "false";
		}
		
		return data;
	}
	
	@Override
	protected String[][] getFirstLineColumnNumbers(OperationConfigurator configurator, String filePath) throws Exception {
		// Unlike getFirstLineColumnNames, this method uses only the field count of the first
		// record, not its text.
		if (filePath == null || "".equals(filePath)) {
			return null;
		}
		
		FileManager fm = configurator.getContext().getProxy(FileManager.class);
		if (!fm.exists(filePath)) {
			return null;
		}			

		
		String[] formatColumnNames = null;
		InputStream in = null;
		try {
			in = fm.getInputStream(filePath);
			CSVParser parser = createCSVParser(configurator, in);
			formatColumnNames = parser.next();
		} finally {
			if (in != null) {
				in.close();
			}
		}
		
		if (formatColumnNames == null || formatColumnNames.length <= 0) {
			return null;
		}							

		
		// Each row is a blank name and an unset quote flag. A first record of four fields gives
		// four rows of {"", "false"} for the user to fill in.
		String[][] data = new String[formatColumnNames.length][2];
		final int length = formatColumnNames.length;
		for (int i = 0; i < length; i++) {
			data[i][0] = "";
			data[i][1] = "false";			
		}
		
		return data;
	}

}
