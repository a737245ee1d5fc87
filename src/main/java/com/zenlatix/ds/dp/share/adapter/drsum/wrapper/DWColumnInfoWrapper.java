package com.zenlatix.ds.dp.share.adapter.drsum.wrapper;

/**
 * The description of a column of a Dr.Sum EA result.
 */
public interface DWColumnInfoWrapper {

	/**
	 * The Dr.Sum type of the column.
	 */
	int get_m_iType();
}
