/*
 * Resets the status column after the trigger's script. addParameters registers, for each event,
 * the executing and reset values and a monitoring box. run moves each monitored event's rows from
 * one value to the other through StatusColumnUtil.update and sums the rows changed.
 */
package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;

import java.util.Collections;

/**
 * "update_spec_table_data": after the trigger's script, sets the status column of the rows of
 * each monitored event from its executing value to its reset value; outputs the number of rows
 * changed.
 */
public class UpdateSpecificTableDataOperationFactory extends DBUtilOperationFactory {

	public UpdateSpecificTableDataOperationFactory(String connectionResourceNameRegex) {
		super("update_spec_table_data", connectionResourceNameRegex); //$NON-NLS-1$
	}

	void addParameters(OperationConfigurator configurator) {
		addFillins(configurator, KEY_TABLE_NAME, KEY_KEY_COLUMN);
		StatusColumnUtil.addEventParameters(configurator, "EXECUTING_STATUS_VALUE_", "RESET_STATUS_VALUE_"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		// This is a fresh OperationIO rather than the base one, so this operation declares no
		// input and only the count output.
		OperationIO io = new OperationIO();
		io.addOutput(IOConstraint.createCountOutputConstraint());
		return io;
	}

	Object run(DBConnection con, OperationConfiguration conf, OperationContext context) throws Exception {
		String table = conf.getValue(KEY_TABLE_NAME).toString();
		String column = conf.getValue(KEY_KEY_COLUMN).toString();
		int type = columnType(con.getRawConnection(), table, column);
		int count = 0;
		// Events run in the order INSERT, UPDATE, DELETE, and unmonitored ones add nothing. If two
		// events share an executing value, the first update moves all those rows and the later one
		// counts 0. With 3 insert rows and 2 delete rows the count is 5.
		for (String event : StatusColumnUtil.EVENTS) {
			if (StatusColumnUtil.monitored(conf, event)) {
				count += StatusColumnUtil.update(con.getRawConnection(), table, column, type,
						conf.getValue("EXECUTING_STATUS_VALUE_" + event).toString(), //$NON-NLS-1$
						conf.getValue("RESET_STATUS_VALUE_" + event).toString()); //$NON-NLS-1$
			}
		}
		return Collections.singletonMap(IOConstraint.KEY_COUNT, Integer.valueOf(count));
	}
}
