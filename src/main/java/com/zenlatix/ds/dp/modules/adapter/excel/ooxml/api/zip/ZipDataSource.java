package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip;

import java.io.InputStream;

/**
 * Where the bytes of an OOXML package (a zip file) are read from.
 */
public interface ZipDataSource {

	/** A new stream over the whole package; the caller closes it. */
	InputStream getInputStream() throws Exception;
}
