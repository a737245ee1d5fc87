package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength;

import com.zenlatix.ds.dp.share.adapter.csv.common.CSVCommonUtil;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.FieldModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.StructuredTextResource;

/**
 * The table schema of a format: one string column per output field, named after the field.
 */
final class FixedLengthAdapterUtil {

	private FixedLengthAdapterUtil() {
	}

	static String createXMLSchema(StructuredTextResource resource) {
		FieldModel[] fields = resource.getFormatFields();
		String[] names = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			names[i] = fields[i].getName();
		}
		return CSVCommonUtil.createXMLSchema(names);
	}
}
