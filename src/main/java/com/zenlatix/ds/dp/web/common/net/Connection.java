package com.zenlatix.ds.dp.web.common.net;

import java.net.URL;

/**
 * ê⁄ë±êÿílåQÉCÉìÉ^ÉdÉtÉF[ÉX.
 *
 *
 */
public interface Connection {

	/**
	 * é¿çs.
	 *
	 * @throws Exception
	 */
	public ResponseData send(RequestData request) throws Exception;

	/**
	 * ÉåÉXÉ|ÉìÉXÇ»ÇÃÉfÉtÉHÉãÉgï∂éöÉ^ÉCÉv.
	 */
	public void setResponseDefaultEncoding(String encoding);

	/**
	 * URL
	 */
	public URL getURL();

	/**
	 * ÉäÉNÉGÉXÉg.
	 */
	public RequestData getRequest();
}
