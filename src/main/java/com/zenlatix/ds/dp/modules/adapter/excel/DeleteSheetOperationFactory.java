/*
 * Builds the delete-sheet operation and its configuration screen. The configurator offers a single
 * workbook path, a one-column table of sheet names to remove, and the shared transaction option.
 * An observer on the path reloads the workbook's sheet names as the column's choices. At run time
 * a connection is opened on the path, the file is checked, and the configured names go to a
 * handler chosen by that path.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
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

public class DeleteSheetOperationFactory implements OperationFactory, DeleteSheetOperationConstants {

	static final String OPERATION_NAME = "delete_sheet";

	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		String filePath = conf.getValue("FILE_PATH").toString();
		// The connection is obtained before the file check, so a failed check follows connection
		// setup.
		FileConnection conn = FileAdapterUtil.getConnection(filePath, context, conf);

		FileManager fm = context.getProxy(FileManager.class);
		OperationConfiguratorUtil.verifyOOXMLFileForOperation(fm, filePath);

		DeleteSheetOperationHandler handler = DeleteSheetOperationHandler.newInstance(filePath);

		// The entries come straight from the configuration, and no fallback applies when the table
		// is empty.
		return handler.createOperation(conn, DeleteSheetEntry.createDeleteSheetEntries(conf, context), context);
	}

	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context)
			throws Exception {
		OperationConfigurator configurator = new OperationConfigurator(conf, context);

		configurator.addSimpleParameter(createFilePathParameter());
		configurator.addTableParameter(createSheetTableParameter());
		SupportsTXConstraint.addSupportsTXParameter(configurator);
		// Any change to the path goes through FilePathObserver, which refreshes the sheet table
		// choices.
		configurator.setObserver("FILE_PATH", new FilePathObserver());

		// Preloads the sheet choices for an existing path. The column keeps no choices when
		// newInstance returns null.
		String filePath = conf.getValue("FILE_PATH").toString();
		DeleteSheetOperationHandler handler = DeleteSheetOperationHandler.newInstance(filePath);
		if ( handler != null )
			setSheetNames(configurator, handler, filePath);

		return configurator;
	}

	private TableParameter createSheetTableParameter() {
		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("DeleteSheetOperationFactory.sheet.label")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("DeleteSheetOperationFactory.sheet.desc")); //$NON-NLS-1$
		TableParameter parameter = new TableParameter("SHEET_TABLE", constraint);
		// The column has no verifier, so its only limits are the required flag and the choices
		// loaded from the workbook.
		TableColumn sourceSheetColumn = new TableColumn("SHEET_NAME", new FillinMulti());
		sourceSheetColumn.getConstraint().setLabel(Messages.getString("prop.delete.sheetname.label")); //$NON-NLS-1$
		sourceSheetColumn.getConstraint().setDescription(Messages.getString("prop.delete.sheetname.desc")); //$NON-NLS-1$
		sourceSheetColumn.getConstraint().setRequired(true);
		parameter.addColumn(sourceSheetColumn);
		return parameter;
	}

	private SimpleParameter createFilePathParameter() {
		FileInputFillin constraint = new FileInputFillin();
		constraint.setLabel(Messages.getString("prop.file.label")); //$NON-NLS-1$
		constraint.setShortcut("P"); //$NON-NLS-1$
		constraint.setRequired(true);
		constraint.setDescription(Messages.getString("prop.file.desc")); //$NON-NLS-1$
		constraint.setFileExtensions(new String[] { "xlsx", "xlsm" }); //$NON-NLS-1$ //$NON-NLS-2$
		constraint.setFileDescription("Excel File (*.xlsx; *.xlsm)"); //$NON-NLS-1$

		SimpleParameter parameter = new SimpleParameter("FILE_PATH", constraint);
		// The check here omits the extra flag that the copy factory passes for its target file.
		parameter.setVerifier( (value, configurator) -> {
			FileManager fm = ((OperationConfigurator) configurator).getContext().getProxy(FileManager.class);
			OperationConfiguratorUtil.verifyOOXMLFileForConfigurator(fm, value);
		});
		return parameter;
	}

	/**
	 * Returns an empty array when no handler matches the new path, and otherwise SHEET_TABLE so
	 * the table is redrawn with the reloaded names.
	 */
	private class FilePathObserver implements ParameterObserver {
		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			SimpleParameter filePathParam = (SimpleParameter) parameter;
			String filePath = filePathParam.getCurrentValue();
			DeleteSheetOperationHandler handler = DeleteSheetOperationHandler.newInstance(filePath);
			if ( handler == null ) return new String[0];
			setSheetNames((OperationConfigurator) configurator, handler, filePath);
			return new String[] { "SHEET_TABLE" };
		}
	}


	/**
	 * Puts the workbook's sheet names into the SHEET_NAME column constraint, which is shared by
	 * the initial load and the observer.
	 */
	private void setSheetNames(OperationConfigurator configurator, DeleteSheetOperationHandler handler, String filePath) throws Exception {
		TableParameter sheetTableParam = (TableParameter) configurator.getParameter("SHEET_TABLE");
		handler.setSheetNames(configurator.getContext(), filePath, sheetTableParam.getColumn("SHEET_NAME").getConstraint());
	}

	/**
	 * The operation declares only the shared error constraint as its IO.
	 */
	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	/**
	 * The base name "delete_sheet" matches the name returned by getOperationName.
	 */
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setBaseName(OPERATION_NAME);
		meta.setLabel(Messages.getString("DeleteSheetOperationFactory.operation.label")); //$NON-NLS-1$
		return meta;
	}

	public String getOperationName() {
		return OPERATION_NAME;
	}

}
