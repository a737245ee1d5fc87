package com.zenlatix.ds.dp.share.adapter.drsum.resource;

import com.zenlatix.ds.dp.share.adapter.drsum.Actions;
import com.zenlatix.ds.dp.share.adapter.drsum.DrSumColumnObject;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWColumnInfoWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiConnectionExWrapper;

/**
 * A connection resource of a Dr.Sum EA server: its connection, its column types and how values
 * of each type are set and read.
 */
public interface DrsumConnectionResource {

	DbiConnectionExWrapper getDbiConnectionEx() throws Exception;

	DrSumColumnObject[] getColumnObjects() throws Exception;

	Actions.SetParamObject getSetParamObjectAction(int drsumType) throws Exception;

	Actions.GetParamObject getGetParamObjectAction(DWColumnInfoWrapper columnInfo) throws Exception;
}
