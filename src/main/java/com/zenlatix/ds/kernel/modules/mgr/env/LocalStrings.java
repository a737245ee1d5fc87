/*
 * Supplies the English text for the missing-file message, where {0} is filled with the file path.
 */
package com.zenlatix.ds.kernel.modules.mgr.env;

import java.io.Serializable;
import java.util.ListResourceBundle;

public class LocalStrings extends ListResourceBundle implements LocalKeys, Serializable {
	public static final String[][] values = { { ENV_FILE_NOT_FOUND.key,
			"Environment variable file[{0}] was not found. New file will be created." }, };

	@Override
	public Object[][] getContents() {
		return values;
	}
}
