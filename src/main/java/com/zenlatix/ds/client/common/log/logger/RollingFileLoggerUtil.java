package com.zenlatix.ds.client.common.log.logger;

import com.zenlatix.ds.common.fw.Assert;

/**
 * A utility for methods needed by RollingFileLogger.
 */
public class RollingFileLoggerUtil {

	/**
	 * Check whether the string is valid format of the file size.<br>
	 * The string must be one of these format:
	 * <li>xxKB (xx must be from 1 to 9007199254740991 (9007199254740991 = (2^53)-1))
	 * <li>xxMB (xx must be from 1 to 8796093022207 (8796093022207 = (2^43)-1))
	 * <li>xxGB (xx must be from 1 to 8589934591 (8589934591 = (2^33)-1))
	 * <li>xx (xx must be greater than 0)
	 * @param size The value of the file size
	 * @return true if the value is the valid format of file size
	 */
	public static boolean isValidFileSizeString(String size) {
		// Suffixes are case-sensitive: "10kb" has no matching branch and fails to parse as a plain
		// number, so it yields false.
		Assert.notNullNorBlank(size, "String fileSize");

		long sizeL = 0;
		try {
			if(size.endsWith("KB")) {
				// "KB" alone or "1.5KB" throws and yields false; a signed value such as "-3KB"
				// parses but fails the range check.
				sizeL = Long.parseLong(size.substring(0, size.length() - 2));
				// Each cap times its unit still fits in a long: (2^53-1)*1024 = 2^63-1024,
				// (2^43-1)*2^20 = 2^63-2^20, (2^33-1)*2^30 = 2^63-2^30.
				if(0 < sizeL && sizeL <= 9007199254740991L) {
					return true;
				}
				return false;
			} else if(size.endsWith("MB")) {
				sizeL = Long.parseLong(size.substring(0, size.length() - 2));
				if(0 < sizeL && sizeL <= 8796093022207L) {
					return true;
				}
				return false;
			} else if(size.endsWith("GB")) {
				sizeL = Long.parseLong(size.substring(0, size.length() - 2));
				if(0 < sizeL && sizeL <= 8589934591L) {
					return true;
				}
				return false;
			} else {
				// With no unit the only ceiling is the long range; digits beyond Long.MAX_VALUE
				// throw and yield false.
				sizeL = Long.parseLong(size);
				if(0 < sizeL) {
					return true;
				}
				return false;
			}
		} catch(NumberFormatException e) {
			return false;
		}
	}
}
