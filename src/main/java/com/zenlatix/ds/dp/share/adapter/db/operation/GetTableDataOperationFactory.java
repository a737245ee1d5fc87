/*
 * Defines get_table_data, whose parameters are added in this order: table name with its quoting
 * box, columns, condition and fetch size. The operation takes the configuration directly in its
 * constructor, and the outputs are the base count and error outputs plus XML table data.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.MultipleLineFillin;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;

/**
 * get_table_data: the rows of a table (chosen columns, optional condition) as table data.
 */
public class GetTableDataOperationFactory extends DBOperationFactory {

	public static final String KEY_COLUMNS = "COLUMNS";
	public static final String KEY_CONDITION = "CONDITION";

	/**
	 * Sets only the starting state and initial value of the quoting check box; the user can still
	 * change it.
	 */
	private final boolean escapeTableName;

	public GetTableDataOperationFactory(String connectionResourceNameRegex) {
		// With no flag given, table names are quoted by default.
		this(connectionResourceNameRegex, true);
	}

	/**
	 * @param escapeTableName whether table names are quoted by default (off for drivers whose quoting is unknown)
	 */
	public GetTableDataOperationFactory(String connectionResourceNameRegex, boolean escapeTableName) {
		super(connectionResourceNameRegex);
		this.escapeTableName = escapeTableName;
	}

	public String getOperationName() {
		return "get_table_data";
	}

	protected void setupParameters(OperationConfigurator configurator) throws Exception {
		addTableNameParameters(configurator, escapeTableName);
		// Optional comma-separated column list; left empty, GetTableDataOperation selects *.
		Fillin columns = new Fillin();
		columns.setLabel(Messages.getString("GetTableDataOperationFactory.columns"));
		configurator.addSimpleParameter(new SimpleParameter(KEY_COLUMNS, columns));
		// Optional multi-line text that the operation appends after WHERE unchanged.
		MultipleLineFillin condition = new MultipleLineFillin();
		condition.setLabel(Messages.getString("GetTableDataOperationFactory.condition"));
		configurator.addSimpleParameter(new SimpleParameter(KEY_CONDITION, condition));
		// Added last; whether the user can edit it follows withFetchSizeParameterEnabled.
		addFetchSizeParameter(configurator);
	}

	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationIO io = super.createOperationIO(conf, context);
		io.addOutput(IOConstraint.createXmlOutputConstraint());
		return io;
	}

	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		// The configuration goes straight to the constructor, unlike the select operation, which
		// receives it later through init.
		return new GetTableDataOperation(getResource(conf, context), context, conf);
	}
}
