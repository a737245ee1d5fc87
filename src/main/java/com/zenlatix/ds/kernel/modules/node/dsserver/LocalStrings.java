/*
 * Holds the English message patterns for the LocalKeys resource keys as a ListResourceBundle.
 * getContents returns the values table, in which each row pairs a key string with a pattern
 * containing a {0} placeholder.
 */
package com.zenlatix.ds.kernel.modules.node.dsserver;

import java.io.Serializable;
import java.util.ListResourceBundle;

public class LocalStrings extends ListResourceBundle
		implements LocalKeys, Serializable {
	
	public static final String[][] values = {
		{BOOT_SERVICE_START_SUCCEEDED.key, "Module[{0}] service is started."},
		{BOOT_SERVICE_START_FAILED.key, "Module[{0}] service start failed. "},
		{BOOT_SERVICE_STOP_SUCCEEDED.key, "Module[{0}] service is stopped."},
		{BOOT_SERVICE_STOP_FAILED.key, "Module[{0}] service stop failed."},
	};
	
	public LocalStrings() {	
	}
	
	@Override
	public Object[][] getContents() {
		return values;
	}
	
}
