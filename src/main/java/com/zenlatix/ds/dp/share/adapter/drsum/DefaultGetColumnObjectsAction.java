/*
 * Returns the fixed list of Dr.Sum EA column types, pairing each type name with its Dr.Sum type
 * code and the table-data type its values map to. It doesn't query the server, so the resource
 * argument is not used.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWColumnInfoWrapper;

/**
 * The column types of Dr.Sum EA and the table data type of each.
 */
public class DefaultGetColumnObjectsAction implements Actions.GetColumnObjects {

	public DrSumColumnObject[] run(DrsumConnectionResource resource) throws Exception {
		// DATE, TIME and TIMESTAMP all map to DATETIME, so only the native code tells them apart,
		// and INTERVAL values are carried as strings. A new array is built on each call.
		return new DrSumColumnObject[] {
				new DrSumColumnObject("INTEGER", DWColumnInfoWrapper.TYPE_INTEGER, TableDataTypeUtil.INT), //$NON-NLS-1$
				new DrSumColumnObject("VARCHAR", DWColumnInfoWrapper.TYPE_VARCHAR, TableDataTypeUtil.STRING), //$NON-NLS-1$
				new DrSumColumnObject("REAL", DWColumnInfoWrapper.TYPE_REAL, TableDataTypeUtil.DOUBLE), //$NON-NLS-1$
				new DrSumColumnObject("NUMERIC", DWColumnInfoWrapper.TYPE_NUMERIC, TableDataTypeUtil.DECIMAL), //$NON-NLS-1$
				new DrSumColumnObject("DATE", DWColumnInfoWrapper.TYPE_DATE, TableDataTypeUtil.DATETIME), //$NON-NLS-1$
				new DrSumColumnObject("TIME", DWColumnInfoWrapper.TYPE_TIME, TableDataTypeUtil.DATETIME), //$NON-NLS-1$
				new DrSumColumnObject("TIMESTAMP", DWColumnInfoWrapper.TYPE_TIMESTAMP, TableDataTypeUtil.DATETIME), //$NON-NLS-1$
				new DrSumColumnObject("INTERVAL", DWColumnInfoWrapper.TYPE_INTERVAL, TableDataTypeUtil.STRING) }; //$NON-NLS-1$
	}
}
