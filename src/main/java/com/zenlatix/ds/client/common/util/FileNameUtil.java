package com.zenlatix.ds.client.common.util;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.InvalidFileNameException;

/**
 * Provides utility methods for file name.
 *
 */
public class FileNameUtil {
	
	private FileNameUtil() {
	}
	
	/**
	 * Checks whether the specified file name is valid and returns the status.
	 * 
	 * @param fileName the file name to be checked
	 * @param itemName the name of source
	 * @return the status
	 */
	public static Status checkFileName(String fileName, String itemName) {
		try {
			FilePath.checkValidFileName(fileName);
		} catch (InvalidFileNameException e) {
			// Lists the invalid characters, each preceded by a space. For characters x and y the
			// text is " x y".
			StringBuilder sb = new StringBuilder();
			for (char c : FilePath.getInvalidChars()) {
				sb.append(" ");
				sb.append(c);
			}
			String message = null;
			// A null or empty item name selects the message that omits the item.
			if (itemName == null || itemName.isEmpty()) {
				message = Messages.getString("FileNameUtil.Error.InvalidName", sb.toString());
			} else {
				message = Messages.getString("FileNameUtil.Error.InvalidName.Details", itemName, sb.toString());
			}
			return new Status(Status.ERROR, message);
		}
		return Status.STATUS_OK;
	}
	
}
