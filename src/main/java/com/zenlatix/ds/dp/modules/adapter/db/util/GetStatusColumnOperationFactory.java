package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * "get_status_column": the rows due for the database trigger. For each monitored event the rows
 * holding its status value are first marked with its executing value, then all rows holding a
 * monitored executing value are read. In EA Connect compatibility mode (compat.eaconnect) the
 * rows are read by their status values and left unmarked, as EA Connect marks them itself.
 */
public class GetStatusColumnOperationFactory extends DBUtilOperationFactory {

	private final boolean compatEAConnect;

	public GetStatusColumnOperationFactory(String connectionResourceNameRegex, boolean compatEAConnect) {
		super("get_status_column", connectionResourceNameRegex); //$NON-NLS-1$
		this.compatEAConnect = compatEAConnect;
	}

	void addParameters(OperationConfigurator configurator) {
		addFillins(configurator, KEY_TABLE_NAME, KEY_KEY_COLUMN);
		StatusColumnUtil.addEventParameters(configurator, "STATUS_VALUE_", "EXECUTING_STATUS_VALUE_"); //$NON-NLS-1$ //$NON-NLS-2$
		addCheckBoxes(configurator, "XMLFW_LARGEDATA"); //$NON-NLS-1$
	}

	Object run(DBConnection con, OperationConfiguration conf, OperationContext context) throws Exception {
		String table = conf.getValue(KEY_TABLE_NAME).toString();
		String column = conf.getValue(KEY_KEY_COLUMN).toString();
		int type = columnType(con.getRawConnection(), table, column);
		List<String> values = new ArrayList<String>();
		for (String event : StatusColumnUtil.EVENTS) {
			if (!StatusColumnUtil.monitored(conf, event)) {
				continue;
			}
			String status = conf.getValue("STATUS_VALUE_" + event).toString(); //$NON-NLS-1$
			String executing = conf.getValue("EXECUTING_STATUS_VALUE_" + event).toString(); //$NON-NLS-1$
			if (compatEAConnect) {
				values.add(status);
			} else {
				StatusColumnUtil.update(con.getRawConnection(), table, column, type, status, executing);
				values.add(executing);
			}
		}
		return StatusColumnUtil.select(con, table, column, type, values, conf, context);
	}
}
