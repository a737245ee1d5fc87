/*
 * Holds a payload as an Object, written and read through two accessors that may throw.
 */
package com.zenlatix.ds.dp.web.common.net;

/**
 * æMâûâêÕÉCÉìÉ^ÉdÉtÉF[ÉX.
 *
 */
public interface Data {

	public void setData(Object data) throws Exception;

	public Object getData() throws Exception;

}
