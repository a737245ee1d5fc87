package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;

/**
 * put_table_data: writes the rows of the input table data into a table. Modes: 0 deletes every
 * row and inserts, 1 inserts, 2 updates by key, 3 updates by key or inserts the rows no key
 * matched, 4 deletes by key. Input column i goes to target column i (the configured columns, or
 * the table's columns in order); the keys are the configured key columns or the primary key.
 */
public class PutTableDataOperationFactory extends DBOperationFactory {

	public static final String KEY_PROCESS_MODE = "PROCESS_MODE";
	public static final String KEY_COLUMNS = "COLUMNS";
	public static final String KEY_KEY_COLUMNS = "KEY_COLUMNS";

	public static final int MODE_DELETE_INSERT = 0;
	public static final int MODE_INSERT = 1;
	public static final int MODE_UPDATE = 2;
	public static final int MODE_UPDATE_INSERT = 3;
	public static final int MODE_DELETE = 4;

	private final boolean escapeTableName;
	private int defaultInsertMode = MODE_DELETE_INSERT;

	public PutTableDataOperationFactory(String connectionResourceNameRegex, DataProcessingModuleContext context) {
		this(connectionResourceNameRegex, context, true);
	}

	/**
	 * @param escapeTableName whether table names are quoted by default (off for drivers whose quoting is unknown)
	 */
	public PutTableDataOperationFactory(String connectionResourceNameRegex, DataProcessingModuleContext context,
			boolean escapeTableName) {
		super(connectionResourceNameRegex);
		this.escapeTableName = escapeTableName;
	}

	/** Sets the mode a new operation starts with. */
	public PutTableDataOperationFactory withDefaultInsertMode(int mode) {
		this.defaultInsertMode = mode;
		return this;
	}

	public String getOperationName() {
		return "put_table_data";
	}

	protected void setupParameters(OperationConfigurator configurator) throws Exception {
		addTableNameParameters(configurator, escapeTableName);
		Multi mode = new Multi(new String[] { "0", "1", "2", "3", "4" });
		mode.setLabel(Messages.getString("PutTableDataOperationFactory.mode"));
		mode.setInitialValue(String.valueOf(defaultInsertMode));
		configurator.addSimpleParameter(new SimpleParameter(KEY_PROCESS_MODE, mode));
		Fillin columns = new Fillin();
		columns.setLabel(Messages.getString("PutTableDataOperationFactory.columns"));
		configurator.addSimpleParameter(new SimpleParameter(KEY_COLUMNS, columns));
		Fillin keys = new Fillin();
		keys.setLabel(Messages.getString("PutTableDataOperationFactory.keys"));
		configurator.addSimpleParameter(new SimpleParameter(KEY_KEY_COLUMNS, keys));
	}

	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationIO io = super.createOperationIO(conf, context);
		io.addInput(IOConstraint.createXmlInputConstraint());
		io.addOutput(IOConstraint.createInsertCountConstraint());
		io.addOutput(IOConstraint.createUpdateCountConstraint());
		io.addOutput(IOConstraint.createDeleteCountConstraint());
		return io;
	}

	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		return new PutTableDataOperation(getResource(conf, context), context, conf);
	}
}
