/*
 * Validates sort settings against the input columns: at least one key is required, and each column
 * a key or output names must be an input column index, otherwise
 * InvalidPropertyConfigurationException names the value and the setting.
 */
package com.zenlatix.ds.converter.sort;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.converter.ConversionUtil;
import com.zenlatix.ds.converter.InputDataColumn;

import java.util.Map;

/**
 * Checks of the sort settings against the input columns.
 */
final class SortConfigurationUtil {

	private SortConfigurationUtil() {
	}

	static void validateKeyConfig(InputDataColumn[] inputColumns, Map keyConfig) throws Exception {
		if (keyConfig.isEmpty()) {
			throw new InvalidPropertyConfigurationException(Messages.getString("SortConverter.validateConfiguration.noKey"));
		}
		// Entries are read by index 0 to size-1, so a gap in the numbering fails in getIndexed
		// with IllegalArgumentException.
		for (int i = 0; i < keyConfig.size(); i++) {
			checkColumn(inputColumns, ConversionUtil.getIndexed(keyConfig, i).get("column"), "sort keys");
		}
	}

	static void validateOutputConfig(InputDataColumn[] inputColumns, Map outputConfig) throws Exception {
		for (int i = 0; i < outputConfig.size(); i++) {
			checkColumn(inputColumns, ConversionUtil.getIndexed(outputConfig, i).get("source"), "output columns");
		}
	}

	private static void checkColumn(InputDataColumn[] inputColumns, Object column, String setting) throws Exception {
		int index;
		try {
			index = Integer.parseInt(String.valueOf(column));
		} catch (NumberFormatException e) {
			// A non-number, including null, becomes -1 so it fails the same range check.
			index = -1;
		}
		if (index < 0 || index >= inputColumns.length) {
			throw new InvalidPropertyConfigurationException(
					Messages.getString("SortConverter.validateConfiguration.invalidColumn", column, setting));
		}
	}
}
