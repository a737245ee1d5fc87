package com.zenlatix.ds.dp.share.adapter.drsum.resource;

import com.zenlatix.ds.dp.share.adapter.drsum.Actions;
import com.zenlatix.ds.dp.share.adapter.drsum.DrSumColumnObject;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWColumnInfoWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWConnectionWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiConnectionExWrapper;

import java.util.Map;

/**
 * A connection resource of a Dr.Sum EA server: its connection, its column types and how values
 * of each type are set and read.
 */
public interface DrsumConnectionResource {

	DbiConnectionExWrapper getDbiConnectionEx() throws Exception;

	DWConnectionWrapper getDWConnection() throws Exception;

	DrSumColumnObject[] getColumnObjects() throws Exception;

	Actions.SetParamObject getSetParamObjectAction(int drsumType) throws Exception;

	Actions.GetParamObject getGetParamObjectAction(DWColumnInfoWrapper columnInfo) throws Exception;

	boolean existsTable(String tableName) throws Exception;

	/**
	 * Whether tables of the type are distributor tables, which are never cleared.
	 */
	boolean isDistributor(int tableType);

	/**
	 * The table types a VTB can be imported into.
	 */
	int[] getSupportsTableType4VTBImport();

	/**
	 * Puts the error code of a server error (the exception or its cause) into the result.
	 */
	void handleException(Exception e, Map result);
}
