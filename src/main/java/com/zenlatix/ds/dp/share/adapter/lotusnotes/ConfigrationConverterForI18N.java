/*
 * Rewrites a put operation's UPDATE_TYPE setting in place, mapping accepted labels to the codes
 * INSERT, UPDATE or DELETE, and does nothing for a null configuration.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;

public class ConfigrationConverterForI18N {

	private ConfigrationConverterForI18N() {
	}

	static void convertPutOperationConfiguration(OperationConfiguration conf) {
		if (conf == null) {
			return;
		}

		doConvertUpdateType(conf, "UPDATE_TYPE");
	}

	private static void doConvertUpdateType(OperationConfiguration conf, String key) {
		Configuration.Value value = conf.getValue(key);
		if (value == null || value.isNull()) {
			return;
		}
		// Each code accepts an escaped label or its English form, so "Insert/Update" becomes
		// "UPDATE". Unmatched, missing or null values are left unchanged.
		switch (value.toString()) {
		case "\u633f\u5165":
		case "Insert":
			conf.setValue(key, "INSERT");
			break;
		case "\u633f\u5165/\u66f4\u65b0":
		case "Insert/Update":
			conf.setValue(key, "UPDATE");
			break;
		case "\u524a\u9664":
		case "Delete":
			conf.setValue(key, "DELETE");
			break;
		default:
			break;
		}
	}
}
