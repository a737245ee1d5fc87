/*
 * Defines the shared shape of FTP put-type operation factories: concrete subclasses supply the
 * label, base name, parameter group and the two constraint tabs, while the final methods here fix
 * how those pieces are assembled. Building a configurator converts the configuration for I18N,
 * then adds the group, the required tab and the optional tab, in that order. The declared IO is
 * the same for every subclass: an XML output, a count, directory and file counts, and the error
 * constraint. Whether the fixed FTP schema is attached, and whether schema editing is offered,
 * both depend on FTPAdapterProperties.isDisableSupportSchema().
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.PutDataOperationFactory;

public abstract class PutFTPDataOperationFactory extends PutDataOperationFactory {

	/**
	 * Keys shared by subclasses for groups and parameters; RenameOperationFactory, for example,
	 * registers its group and its optional parameters under KEY_RENAME_LABEL.
	 */
	public static final String KEY_TIME_OUT_LABEL = "TIME_OUT_LABEL"; //$NON-NLS-1$

	public static final String KEY_OVER_WRITE_LABEL = "OVER_WRITE_LABEL"; //$NON-NLS-1$

	public static final String KEY_MODIFY_LABEL = "MODIFY_LABEL"; //$NON-NLS-1$

	public static final String KEY_DELETE_LABEL = "DELETE_LABEL"; //$NON-NLS-1$

	public static final String KEY_RENAME_LABEL = "RENAME_LABEL"; //$NON-NLS-1$

	public static final String KEY_DIR_OPTION = "DIR_OPTION"; //$NON-NLS-1$

	public static final String KEY_TIME_OUT = "TIME_OUT"; //$NON-NLS-1$

	public static final String KEY_DATE_OPTION = "DATE_OPTION"; //$NON-NLS-1$

	public static final String KEY_APPEND = "APPEND"; //$NON-NLS-1$

	public static final String KEY_DATA_TYPE = "DATA_TYPE"; //$NON-NLS-1$

	public static final String KEY_FORCE = "FORCE"; //$NON-NLS-1$

	public static final String KEY_FORCE_CONDITION = "FORCE_CONDITION"; //$NON-NLS-1$

	public final OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData meta = super.getOperationMetaData(context);
		meta.setLabel(getLabel());
		meta.setBaseName(getBaseName());
		// Schema editing is offered exactly when the flag is true, which is also the case in which
		// createOutputValueConstraints leaves the fixed schema off the XML output.
		meta.setEditSchemaSupported(FTPAdapterProperties.isDisableSupportSchema());
		return meta;
	}

	public final OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
		// The configuration is converted before the configurator wraps it, so every tab method
		// below reads the converted values.
		ConfigrationConverterForI18N.convertPutOperationConfiguration(conf);
		OperationConfigurator configurator = new OperationConfigurator(conf, context);
		// The optional tab adds its parameters under the group key registered here, so the group
		// has to exist before the tab methods run.
		addGroup(configurator);
		createRequiredConstraintTab(configurator, conf);
		createOptionalConstraintTab(configurator, conf);
		return configurator;
	}

	public final OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		io.addOutput(createOutputValueConstraints());
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	protected final String createSchema() {
		return FTPSchema.getSchema();
	}

	protected abstract void addGroup(OperationConfigurator configurator);

	protected abstract void createRequiredConstraintTab(OperationConfigurator configurator, OperationConfiguration conf);

	protected abstract void createOptionalConstraintTab(OperationConfigurator configurator, OperationConfiguration conf);

	protected abstract String getLabel();

	protected abstract String getBaseName();

	/**
	 * Builds the outputs in a fixed order: XML document first, then the count, then
	 * directory_count and file_count.
	 */
	private OutputValueConstraint[] createOutputValueConstraints() {
		XMLOutput output = IOConstraint.createXmlOutputConstraint();

		if (!FTPAdapterProperties.isDisableSupportSchema()) {
			output.setSchema(createSchema());
		}

		IntegerOutput count = IOConstraint.createCountOutputConstraint();
		IntegerOutput directoryCount = new IntegerOutput("directory_count");
		IntegerOutput fileCount = new IntegerOutput("file_count");

		return new OutputValueConstraint[] { output, count, directoryCount, fileCount };
	}
}
