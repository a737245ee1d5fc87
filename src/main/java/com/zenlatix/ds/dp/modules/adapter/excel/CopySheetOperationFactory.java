/*
 * Builds the copy-sheet operation and the configuration screen that feeds it. The configurator
 * offers a source workbook path, a target workbook path, a table that pairs source sheet names
 * with new target names, and the shared transaction option. Whenever the source path changes, an
 * observer reloads that workbook's sheet names as the choices for the source column. At run time
 * both paths are checked, a file connection is opened on the target, and the configured sheet
 * pairs go to a handler chosen by the target path. If the table is empty, the handler builds the
 * pairs instead.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.file.SupportsTXConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

import java.util.stream.Stream;

public class CopySheetOperationFactory implements OperationFactory, CopySheetOperationConstants {

	static final String OPERATION_NAME = "copy_sheet";

	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		String sourceFilePath = conf.getValue("SOURCE_FILE_PATH").toString();
		String targetFilePath = conf.getValue("FILE_PATH").toString();

		FileManager fm = context.getProxy(FileManager.class);
		// Both files are checked before the connection is opened, so a bad path fails before any
		// connection exists. Only the target check passes the extra true flag.
		OperationConfiguratorUtil.verifyOOXMLFileForOperation(fm, sourceFilePath);
		OperationConfiguratorUtil.verifyOOXMLFileForOperation(fm, targetFilePath, true);

		// The connection is opened on the target path only; the source workbook is read through
		// the handler by its path.
		FileConnection conn = FileAdapterUtil.getConnection(targetFilePath, context, conf);

		// The handler is picked from the target path, and the same handler is used below to list
		// the source workbook's sheets.
		CopySheetOperationHandler handler = CopySheetOperationHandler.newInstance(targetFilePath);

		CopySheetEntry[] entries = CopySheetEntry.createCopySheetEntries(conf, context);
		// no sheets listed: copy every sheet of the source file under its own name
		if (entries.length == 0) {
			// The last argument tells the entry builder whether the sheets are copied within a
			// single workbook.
			entries = CopySheetEntry.createAllSheetEntries(sourceFilePath, handler.getSheetNames(context, sourceFilePath), sourceFilePath.equals(targetFilePath));
		}
		return handler.createOperation(conn, entries, context);
	}

	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context)
			throws Exception {
		OperationConfigurator configurator = new OperationConfigurator(conf, context);

		configurator.addSimpleParameter(createSourceFilePathParameter());
		configurator.addSimpleParameter(createTargetFilePathParameter());
		configurator.addTableParameter(createSheetTableParameter());
		SupportsTXConstraint.addSupportsTXParameter(configurator);
		// Only the source path has an observer, so changing the target path leaves the sheet
		// choices as they are.
		configurator.setObserver("SOURCE_FILE_PATH", new FilePathObserver());

		// Preloads the source sheet choices for a configuration that already holds a path. When
		// newInstance returns null for that path, the column keeps no choices.
		String filePath = conf.getValue("SOURCE_FILE_PATH").toString();
		CopySheetOperationHandler handler = CopySheetOperationHandler.newInstance(filePath);
		if ( handler != null ) {
			setSheetNames(configurator, handler, filePath);
		}

		return configurator;
	}

	private TableParameter createSheetTableParameter() {
		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("CopySheetOperationFactory.sheet.label")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("CopySheetOperationFactory.sheet.desc")); //$NON-NLS-1$
		TableParameter parameter = new TableParameter("SHEET_TABLE", constraint);
		// The source column takes a multi-choice constraint, whose options are filled by
		// setSheetNames from the source workbook.
		TableColumn sourceSheetColumn = new TableColumn("SOURCE_SHEET_NAME", new FillinMulti());
		sourceSheetColumn.getConstraint().setLabel(Messages.getString("prop.copy.source.sheetname.label")); //$NON-NLS-1$
		sourceSheetColumn.getConstraint().setDescription(Messages.getString("prop.copy.source.sheetname.desc")); //$NON-NLS-1$
		sourceSheetColumn.getConstraint().setRequired(true);
		parameter.addColumn(sourceSheetColumn);
		// The target name is free text, so the verifier below is the only check against existing
		// sheets.
		TableColumn targetSheetColumn = new TableColumn("TARGET_SHEET_NAME", new Fillin());
		targetSheetColumn.getConstraint().setLabel(Messages.getString("prop.copy.target.sheetname.label")); //$NON-NLS-1$
		targetSheetColumn.getConstraint().setDescription(Messages.getString("prop.copy.target.sheetname.desc")); //$NON-NLS-1$
		targetSheetColumn.getConstraint().setRequired(true);
		// Names that contain a variable are accepted as they stand, because their final value is
		// known only at run time. The target path is skipped in the same case.
		targetSheetColumn.setVerifier( (value, configurator) -> {
			if ( VariableUtil.isVariableIncluded(value) ) return;
			OperationConfiguratorUtil.verifySheetNameForConfigurator(value);
			SimpleParameter filePathParam = (SimpleParameter) configurator.getParameter("FILE_PATH");
			String filePath = filePathParam.getCurrentValue();
			if ( VariableUtil.isVariableIncluded(filePath) ) return;
			// If the target path fails its own verifier, or its sheet names cannot be read, the
			// duplicate check is skipped and the value is accepted. Only a confirmed clash raises
			// an error.
			try {
				filePathParam.getVerifier().verify(filePath, configurator);
			} catch (Exception ignore) {
				return;
			}
			CopySheetOperationHandler handler = CopySheetOperationHandler.newInstance(filePath);
			if ( handler == null ) return;
			OperationContext oc = ((OperationConfigurator) configurator).getContext();
			String[] existingSheetNames;
			try {
				existingSheetNames = handler.getSheetNames(oc, filePath);
			} catch (Exception ignore) {
				return;
			}
			// The match uses equals, so it is case-sensitive. For a target holding "Sheet1" and
			// "Data", the value "Data" throws, while "data" passes this check.
			if ( Stream.of(existingSheetNames).anyMatch( value::equals ) ) {
				throw new InvalidPropertyConfigurationException(Messages.getString("msg.sheet.already.exists")); //$NON-NLS-1$
			}
		});
		parameter.addColumn(targetSheetColumn);
		return parameter;
	}

	private SimpleParameter createTargetFilePathParameter() {
		FileInputFillin constraint = new FileInputFillin();
		constraint.setLabel(Messages.getString("prop.copy.target.file.label")); //$NON-NLS-1$
		constraint.setShortcut("Q"); //$NON-NLS-1$
		constraint.setBrowseButtonShortcut("O"); //$NON-NLS-1$
		constraint.setRequired(true);
		constraint.setDescription(Messages.getString("prop.copy.target.file.desc")); //$NON-NLS-1$
		constraint.setFileExtensions(new String[] { "xlsx", "xlsm" }); //$NON-NLS-1$ //$NON-NLS-2$
		constraint.setFileDescription("Excel File (*.xlsx; *.xlsm)"); //$NON-NLS-1$

		SimpleParameter parameter = new SimpleParameter("FILE_PATH", constraint);
		// The true flag passed here matches the flag used for the target in createOperation.
		parameter.setVerifier( (value, configurator) -> {
			FileManager fm = ((OperationConfigurator) configurator).getContext().getProxy(FileManager.class);
			OperationConfiguratorUtil.verifyOOXMLFileForConfigurator(fm, value, true);
		});
		return parameter;
	}

	private SimpleParameter createSourceFilePathParameter() {
		FileInputFillin constraint = new FileInputFillin();
		constraint.setLabel(Messages.getString("prop.copy.source.file.label")); //$NON-NLS-1$
		constraint.setShortcut("P"); //$NON-NLS-1$
		constraint.setRequired(true);
		constraint.setDescription(Messages.getString("prop.copy.source.file.desc")); //$NON-NLS-1$
		constraint.setFileExtensions(new String[] { "xlsx", "xlsm" }); //$NON-NLS-1$ //$NON-NLS-2$
		constraint.setFileDescription("Excel File (*.xlsx; *.xlsm)"); //$NON-NLS-1$

		SimpleParameter parameter = new SimpleParameter("SOURCE_FILE_PATH", constraint);
		parameter.setVerifier( (value, configurator) -> {
			FileManager fm = ((OperationConfigurator) configurator).getContext().getProxy(FileManager.class);
			OperationConfiguratorUtil.verifyOOXMLFileForConfigurator(fm, value);
		});
		return parameter;
	}

	/**
	 * Returns the names of the parameters the configurator must refresh. It returns an empty array
	 * when no handler exists for the new path, and otherwise SHEET_TABLE after its choices are
	 * reloaded.
	 */
	private class FilePathObserver implements ParameterObserver {
		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			SimpleParameter filePathParam = (SimpleParameter) parameter;
			String filePath = filePathParam.getCurrentValue();
			CopySheetOperationHandler handler = CopySheetOperationHandler.newInstance(filePath);
			if ( handler == null ) return new String[0];
			setSheetNames((OperationConfigurator) configurator, handler, filePath);
			return new String[] { "SHEET_TABLE" };
		}
	}


	/**
	 * Fills the choices of the SOURCE_SHEET_NAME column with the sheet names of filePath. Both the
	 * initial load and the observer go through this method.
	 */
	private void setSheetNames(OperationConfigurator configurator, CopySheetOperationHandler handler, String filePath) throws Exception {
		TableParameter sheetTableParam = (TableParameter) configurator.getParameter("SHEET_TABLE");
		handler.setSheetNames(configurator.getContext(), filePath, sheetTableParam.getColumn("SOURCE_SHEET_NAME").getConstraint());
	}

	/**
	 * The operation declares only the shared error constraint as its IO.
	 */
	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setBaseName(OPERATION_NAME);
		meta.setLabel(Messages.getString("CopySheetOperationFactory.operation.label")); //$NON-NLS-1$
		return meta;
	}

	public String getOperationName() {
		return OPERATION_NAME;
	}

}
