package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import com.zenlatix.ds.dp.share.adapter.common.CompatibilityUtil;

/**
 * Keys and values of the compatibility settings of the Lotus Notes operations. The values are the
 * texts that {@link GetData} and {@link PutData} compare the settings with.
 */
public interface LotusNotesCompatConstants {

	String KEY_GROUP_COMPATIBILITY = CompatibilityUtil.KEY_GROUP_COMPATIBILITY;

	String KEY_COMPATIBILITY = CompatibilityUtil.KEY_COMPATIBILITY;

	String VALUE_RICHTEXT_TRANSLATION_TEXT = GetData.WITH_RITCHTEXT_TEXT;

	String VALUE_RICHTEXT_TRANSLATION_HTML = GetData.WITH_RITCHTEXT_HTML;

	String VALUE_HTML_ENCODING_PLAINTEXT = GetData.WITH_PLAIN;

	String VALUE_HTML_ENCODING_BASE64 = GetData.WITH_BASE64;

	String VALUE_UPDATE_TYPE_INSERT = Messages.getString("prop.value.update.type.insert");

	String VALUE_UPDATE_TYPE_UPDATE = Messages.getString("prop.value.update.type.update");

	String VALUE_UPDATE_TYPE_DELETE = Messages.getString("prop.value.update.type.delete");
}
