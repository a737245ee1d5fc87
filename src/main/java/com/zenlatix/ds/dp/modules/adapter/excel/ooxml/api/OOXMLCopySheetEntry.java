/*
 * Pairs a CopySheetEntry's sheet names and same-file flag with the ZipDataSource that supplies the
 * source package. Excel2007WorkBookAdapter reads that source only when the flag is false.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.dp.modules.adapter.excel.CopySheetEntry;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipDataSource;

/**
 * One sheet copy with the package its source sheet is read from.
 */
public class OOXMLCopySheetEntry {

	private final CopySheetEntry entry;
	private final ZipDataSource source;

	public OOXMLCopySheetEntry(CopySheetEntry entry, ZipDataSource source) {
		this.entry = entry;
		this.source = source;
	}

	public String getSourceSheetName() {
		return entry.getSourceSheetName();
	}

	public String getTargetSheetName() {
		return entry.getTargetSheetName();
	}

	public boolean isSourceFileSameAsTarget() {
		return entry.isSourceFileSameAsTarget();
	}

	/**
	 * This object is the cache key for opened source workbooks, so entries that share one instance
	 * read its package once.
	 */
	public ZipDataSource getSource() {
		return source;
	}
}
