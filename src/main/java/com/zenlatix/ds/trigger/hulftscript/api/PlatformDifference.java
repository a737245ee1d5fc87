/*
 * Picks the DecimalFormat zero-padding patterns that the parser applies to the numeric status and
 * detail fields, by operating system. On Windows, status pads to six digits and detail to five. On
 * other systems, both pad to four.
 */
package com.zenlatix.ds.trigger.hulftscript.api;

import com.zenlatix.ds.common.fw.LocalSystem;

class PlatformDifference {
	private static UtllistDifference FOR_WIN = new UtllistDifference("000000", "00000");
	private static UtllistDifference FOR_UNIX = new UtllistDifference("0000", "0000");
	
	static class UtllistDifference {
		private final String statusPaddingFormat;
		private final String detailPaddingFormat;
		
		private UtllistDifference(String statusPaddingFormat, String detailPaddingFormat) {
			this.statusPaddingFormat = statusPaddingFormat;
			this.detailPaddingFormat = detailPaddingFormat;
		}

		public String getStatusPaddingFormat() {
			return statusPaddingFormat;
		}
		public String getDetailPaddingFormat() {
			return detailPaddingFormat;
		}
	}
	
	/**
	 * The OS check runs on every call, but it only chooses between two shared static instances, so
	 * callers get the same object each time.
	 */
	static UtllistDifference getUtllistDifference() {
		if (LocalSystem.isWindows()) {
			return FOR_WIN;
		} else {
			return FOR_UNIX;
		}
	}
}
