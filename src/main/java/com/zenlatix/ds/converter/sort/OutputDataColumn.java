package com.zenlatix.ds.converter.sort;

import com.zenlatix.ds.converter.ConversionUtil;

import java.util.Map;

/**
 * An output column: the input column (0-based) it is copied from. The setting is a map from
 * output index ("0", "1"...) to a map with the key source.
 */
class OutputDataColumn {

	private final int source;

	OutputDataColumn(int source) {
		this.source = source;
	}

	int getSource() {
		return source;
	}

	static OutputDataColumn[] toOutputDataColumns(Map outputConfig) {
		OutputDataColumn[] columns = new OutputDataColumn[outputConfig.size()];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = new OutputDataColumn(Integer.parseInt(ConversionUtil.getIndexed(outputConfig, i).get("source").toString()));
		}
		return columns;
	}

	/** Every input column, in input order. */
	static OutputDataColumn[] createDefaultOutput(int inputColumnCount) {
		OutputDataColumn[] columns = new OutputDataColumn[inputColumnCount];
		for (int i = 0; i < inputColumnCount; i++) {
			columns[i] = new OutputDataColumn(i);
		}
		return columns;
	}
}
