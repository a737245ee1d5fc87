/*
 * Builds one ColumnObject per row of the driver's type-info metadata, keeping the native type name
 * and JDBC type and deriving the product type through TypeConverter.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.share.adapter.db.base.TypeConverter;
import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * The native types the driver reports, with their JDBC types.
 */
public class DefaultGetColumnObjectsAction implements Actions.GetColumnObjects {

	public ColumnObject[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf) throws Exception {
		List<ColumnObject> columns = new ArrayList<ColumnObject>();
		// try-with-resources closes the metadata result set even if reading a row throws; the
		// connection stays open. Rows keep the driver's order, repeats included.
		try (ResultSet rs = con.getMetaData().getTypeInfo()) {
			while (rs.next()) {
				columns.add(createColumn(rs.getString("TYPE_NAME"), rs.getInt("DATA_TYPE")));
			}
		}
		return columns.toArray(new ColumnObject[columns.size()]);
	}

	/**
	 * Subclasses may override this to change how each type-info row becomes a column.
	 */
	protected ColumnObject createColumn(String name, int jdbcType) {
		ColumnObject column = new ColumnObject();
		column.setName(name);
		column.setJDBCType(jdbcType);
		column.setDsType(TypeConverter.toDSType(jdbcType));
		return column;
	}
}
