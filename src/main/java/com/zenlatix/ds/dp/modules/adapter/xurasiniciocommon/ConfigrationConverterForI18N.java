/*
 * Rewrites the search-type and delete-type settings of an operation configuration in place,
 * turning a display label, in Japanese or English, into the internal code DOCID or QUERY.
 */
package com.zenlatix.ds.dp.modules.adapter.xurasiniciocommon;

import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;

/**
 * <p>
 * i18n化前のXMLから設定ファイルを読み込む際ののコンバータ
 * </p>
 */
public class ConfigrationConverterForI18N {
	private ConfigrationConverterForI18N() {
	}

	static void convert(OperationConfiguration conf) {
		if (conf == null) {
			return;
		}
		doConvertType(conf, XurasInicioAdapterUtil.KEY_SEARCH_TYPE);
		doConvertType(conf, XurasInicioAdapterUtil.KEY_DELETE_TYPE);
	}

	private static void doConvertType(OperationConfiguration conf, String key) {
		Configuration.Value value = conf.getValue(key);
		if (value == null || value.isNull()) {
			return;
		}
		final String orgValue = value.toString();
		// Only these exact labels are rewritten; a value that is already DOCID or QUERY, or any
		// other text, stays as it is.
		if ("ドキュメントID指定".equals(orgValue) || "Specify by document ID".equals(orgValue)) {
			conf.setValue(key, XurasInicioAdapterUtil.ITEM_DOCID_VALUE);
		} else if ("クエリ指定".equals(orgValue) || "Specify by query".equals(orgValue)) {
			conf.setValue(key, XurasInicioAdapterUtil.ITEM_QUERY_VALUE);
		}
	}

}
