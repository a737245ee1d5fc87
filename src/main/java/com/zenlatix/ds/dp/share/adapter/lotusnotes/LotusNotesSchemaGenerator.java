package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.dp.spi.TableSchemaGenerator;

/**
 * Builds the table schema of an operation's output from its column names and type names.
 */
class LotusNotesSchemaGenerator {

	private LotusNotesSchemaGenerator() {
	}

	static String createXMLSchema(String[] columnTypes, String[] columnNames) throws Exception {
		TableSchemaGenerator generator = new TableSchemaGenerator();
		for (int i = 0; i < columnNames.length; i++) {
			generator.addColumn(columnNames[i], LotusNotesUtil.convertType(columnTypes[i]));
		}
		return generator.generateXMLSchema();
	}
}
