/*
 * Reads the converter configuration, rejecting a null one, into input columns, sort keys and
 * output columns. Key settings are validated against the input columns, and output settings are
 * validated too when set up manually. Without manual setup, a default output is built from the
 * input column count. The constructor also collects every column index that the sort keys and
 * outputs need, in first-seen order and without duplicates.
 */
package com.zenlatix.ds.converter.sort;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.converter.InputDataColumn;
import com.zenlatix.ds.script.converter.ConverterConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

class SortConfiguration {
	private final boolean keepOrder;
	private final List<InputDataColumn> inputColumnList = new ArrayList<>();
	private final List<SortKey> sortKeyList = new ArrayList<>();
	private final List<OutputDataColumn> outputColumnList = new ArrayList<>();
	/**
	 * Insertion order is kept, so sort-key columns come before output-only columns; e.g. keys on 2
	 * and 0 with outputs 0 and 1 give 2, 0, 1.
	 */
	private LinkedHashSet<Integer> requiredColumnIndices = new LinkedHashSet<>();

	public SortConfiguration(ConverterConfiguration config) throws Exception {
		Assert.notNull(config, "Config"); //$NON-NLS-1$

		InputDataColumn[] inputColumns = InputDataColumn.toInputDataColumns(config.getMap("inputData"));
		Map keyConfig = config.getMap("keyConfig");
		SortConfigurationUtil.validateKeyConfig(inputColumns, keyConfig);
		SortKey[] sortKeys = SortKey.toSortKeys(keyConfig);
		OutputDataColumn[] outputColumns;
		if (config.getBoolean("manualOutputSetup")) {
			Map outputConfig = config.getMap("outputConfig");
			SortConfigurationUtil.validateOutputConfig(inputColumns, outputConfig);
			outputColumns = OutputDataColumn.toOutputDataColumns(outputConfig);
		} else {
			outputColumns = OutputDataColumn.createDefaultOutput(inputColumns.length);
		}
		this.keepOrder = config.getBoolean("keepOrder");

		processArray(inputColumns, inputColumnList::add);
		processArray(sortKeys, sortKeyList::add);
		processArray(outputColumns, outputColumnList::add);
		sortKeyList.forEach(v -> requiredColumnIndices.add(v.getColumn()));
		outputColumnList.forEach(v -> requiredColumnIndices.add(v.getSource()));
	}

	public boolean isKeepOrder() {
		return keepOrder;
	}

	int[] getOutputColumnTypes() {
		// Each output column takes the type of the input column it is sourced from.
		int[] outputTypes = new int[outputColumnList.size()];
		Arrays.setAll(outputTypes, i -> {
			int srcCol = outputColumnList.get(i).getSource();
			return inputColumnList.get(srcCol).getType();
		});
		return outputTypes;
	}

	/**
	 * Returns the live internal list rather than a copy, so changes made by callers affect this
	 * configuration.
	 */
	List<InputDataColumn> getInputColumns() {
		return inputColumnList;
	}

	InputDataColumn getInputColumn(int index) {
		return inputColumnList.get(index);
	}

	int getInputColumnCount() {
		return inputColumnList.size();
	}

	int getOutputColumnCount() {
		return outputColumnList.size();
	}

	List<SortKey> getSortKeys() {
		return sortKeyList;
	}

	List<OutputDataColumn> getOutputColumns() {
		return outputColumnList;
	}

	Set<Integer> getRequiredColumnIndices() {
		return requiredColumnIndices;
	}

	private static <T> void processArray(T[] array, Consumer<? super T> consumer) {
		for (T t : array) {
			consumer.accept(t);
		}
	}
}
