package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.dp.share.adapter.common.ComponentProperties;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * "get_rdb_module_name_prefixes": which global resources are databases. Row 0 holds the name
 * prefixes of the database adapter modules, row 1 the resource names that are not databases
 * though their module is, both from the module's adapter.properties.
 */
public class GetRDBModuleNamePrefixesOperationFactory extends DBUtilOperationFactory {

	public GetRDBModuleNamePrefixesOperationFactory() {
		super("get_rdb_module_name_prefixes", null); //$NON-NLS-1$
	}

	Object run(DBConnection con, OperationConfiguration conf, OperationContext context) throws Exception {
		ComponentProperties props = new ComponentProperties(context);
		List<String[]> rows = new ArrayList<String[]>();
		rows.add(split(props.getProperty("rdb.module.name.prefixes", ""))); //$NON-NLS-1$ //$NON-NLS-2$
		rows.add(split(props.getProperty("exclude.resource.names", ""))); //$NON-NLS-1$ //$NON-NLS-2$
		return toTable(rows);
	}

	private static String[] split(String list) {
		return list.isEmpty() ? new String[0] : list.split("\\s*,\\s*"); //$NON-NLS-1$
	}
}
