/*
 * Defines the "get_sheet_name" operation for Google Sheets: its configuration form, its metadata
 * and the shape of its outputs. The configurator holds resource, folder path and file name
 * parameters, plus refresh actions, with handlers and observers taken from nested classes of the
 * parent factory. The IO declares an XML result with a fixed book/sheet schema, a count, folder
 * path and file name strings, and the shared error constraint.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.operation;

import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.StringOutput;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

public class GetSheetNameOperationFactory extends
		GoogleSheetsOperationFactory {

	public static final String OPERATION_NAME = "get_sheet_name";

	public GetSheetNameOperationFactory() {
		super(OPERATION_NAME);
	}

	public OperationConfigurator createOperationConfigurator(
			OperationConfiguration conf, OperationContext context)
			throws Exception {
		// Parameters are added in form order: resource, folder refresh, folder path, file refresh,
		// file name.
		OperationConfigurator c = new OperationConfigurator(conf, context);
		c.addResourceParameter(createResourceParameter());

		c.addActionParameter(createRefreshFoldersActionParameter());
		c.setActionHandler("REFRESH_FOLDERS",
				new GoogleSheetsOperationFactory.RefreshFoldersActionHandler());

		c.addSimpleParameter(createFolderPathParameter());
		c
				.setObserver(
						"FOLDER_PATH",
						new GoogleSheetsOperationFactory.FolderPathParameterObserver());

		c.addActionParameter(createRefreshFilesActionParameter());
		c.setActionHandler("REFRESH_FILES",
				new GoogleSheetsOperationFactory.RefreshFilesActionHandler());

		c.addSimpleParameter(createFileNameParameter());

		// The resource observer is run once through updateParams on the finished configurator,
		// then registered so later changes to "RESOURCE" reach it too.
		GoogleSheetsOperationFactory.ResourceParameterObserver o = new GoogleSheetsOperationFactory.ResourceParameterObserver();
		o.updateParams(c);
		c.setObserver("RESOURCE", o);

		return c;
	}

	public OperationMetaData getOperationMetaData(OperationContext context)
			throws Exception {
		OperationMetaData metaData = new OperationMetaData(this, context);
		metaData.setLabel(Messages
				.getString("GetSheetNameOperationFactory.operation.label"));
		metaData.setBaseName(OPERATION_NAME);
		return metaData;
	}

	public OperationIO createOperationIO(OperationConfiguration conf,
			OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		io.addOutput(getOutput(conf, context));

		// The error constraint is added after the main outputs, so it follows them in the IO.
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	private static OutputValueConstraint[] getOutput(
			OperationConfiguration conf, OperationContext context)
			throws Exception {
		XMLOutput output = IOConstraint.createXmlOutputConstraint();
		output.setSchema(createSchema());
		IntegerOutput count = IOConstraint.createCountOutputConstraint();
		StringOutput outputFolderPath = new StringOutput("folderPath");
		StringOutput outputFileName = new StringOutput("fileName");
		// Four outputs in this order: XML result, count, then folderPath and fileName.
		return new OutputValueConstraint[] { output, count ,outputFolderPath,outputFileName};
	}

	/**
	 * The schema is built without the configuration, so every instance gets the same book root
	 * holding one empty sheet element.
	 */
	private static String createSchema() {
		StringBuilder buf = new StringBuilder();
		buf.append("<?xml version=\"1.0\"?>\n");
		buf.append("<book>");
		buf.append("<sheet/>");
		buf.append("</book>");

		return buf.toString();
	}
}
