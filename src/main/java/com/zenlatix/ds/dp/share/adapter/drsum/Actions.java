package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiPreparedExWrapper;

/**
 * The replaceable steps of the Dr.Sum adapter.
 */
public class Actions {

	private Actions() {
	}

	/**
	 * Sets a parameter of a query as a value of one Dr.Sum type.
	 */
	public interface SetParamObject {
		void run(DbiPreparedExWrapper statement, Object value, int index, DrsumConnectionResource resource) throws Exception;
	}

	/**
	 * Reads a value of one Dr.Sum type from its text.
	 */
	public interface GetParamObject {
		Object run(String value, DrsumConnectionResource resource) throws Exception;
	}
}
