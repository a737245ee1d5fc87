/*
 * Builds the row functions of a sort from one SortConfiguration: a column count check, the
 * reduction of a row to its required values, a comparator over those values and a projection to
 * output columns. Indices, positions and counts are computed once when each function is built, so
 * the returned lambdas only index arrays. The required array follows getRequiredColumnIndices
 * order, with the row index last when order is kept.
 */
package com.zenlatix.ds.converter.sort;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.converter.ConversionFailedException;
import com.zenlatix.ds.xmlfw.table.TableDataSpliterators;

import java.time.DateTimeException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * The row operations of a sort. A row is reduced to its required values: the values of the
 * required input columns in {@link SortConfiguration#getRequiredColumnIndices()} order, followed by
 * the row index when order is kept.
 */
final class SortActionCreator {

	private SortActionCreator() {
	}

	private static int[] requiredIndices(SortConfiguration config) {
		return config.getRequiredColumnIndices().stream().mapToInt(Integer::intValue).toArray();
	}

	/**
	 * Finds a column's slot in the required array by a linear scan; with required indices [4, 1],
	 * column 1 is at position 1. A column that is not kept is a state error.
	 */
	private static int positionOf(SortConfiguration config, int inputColumn) {
		int position = 0;
		for (int index : config.getRequiredColumnIndices()) {
			if (index == inputColumn) {
				return position;
			}
			position++;
		}
		throw new IllegalStateException("Column " + inputColumn + " is not kept.");
	}

	static Function<Row, Object[]> rowToRequired(SortConfiguration config) {
		int[] indices = requiredIndices(config);
		boolean keepOrder = config.isKeepOrder();
		return row -> {
			Object[] required = new Object[keepOrder ? indices.length + 1 : indices.length];
			for (int i = 0; i < indices.length; i++) {
				required[i] = row.getColumn(indices[i]).getData();
			}
			if (keepOrder) {
				// The row index is read from the row's last column, so rows that keep order carry
				// it as an extra trailing column.
				required[indices.length] = row.getColumn(row.getColumnCount() - 1).getData();
			}
			return required;
		};
	}

	static Consumer<Row> rowDataChecker(SortConfiguration config, LoggingContext log) {
		int expected = config.getInputColumnCount() + (config.isKeepOrder() ? 1 : 0);
		return row -> {
			// With 3 input columns and order kept, a row needs at least 4 columns; extra columns
			// are allowed.
			if (row.getColumnCount() < expected) {
				String message = Messages.getString("SortConverter.rowDataChecker.columnCount", row.getColumnCount(), expected);
				log.error(message);
				throw new ConversionFailedException(message);
			}
		};
	}

	/** Orders required values by the sort keys in priority order, then by row index when order is kept. */
	static Comparator<Object[]> requiredComparator(SortConfiguration config) {
		List<Comparator<Object[]>> comparators = new ArrayList<>();
		for (SortKey key : config.getSortKeys()) {
			int position = positionOf(config, key.getColumn());
			int type = key.getType() == null ? config.getInputColumn(key.getColumn()).getType()
					: TableDataTypeUtil.parseType(key.getType());
			Comparator<Object[]> comparator = Comparator.comparing(required -> toComparable(type, required[position]),
					Comparator.nullsFirst(Comparator.naturalOrder()));
			// Reversing also moves nulls last for descending keys.
			comparators.add(key.isAscending() ? comparator : comparator.reversed());
		}
		if (config.isKeepOrder()) {
			comparators.add(TableDataSpliterators.getIndexedRowComparator());
		}
		// Keys chain in priority order; with no keys and no kept order every pair compares equal.
		return comparators.stream().reduce(Comparator::thenComparing).orElse((a, b) -> 0);
	}

	@SuppressWarnings("rawtypes")
	private static Comparable toComparable(int type, Object value) {
		// Comparable values are used as they are, except strings under a non-string type, which
		// are converted through their text to that type so they compare by it rather than as text.
		if (value == null || value instanceof Comparable && !(value instanceof String && type != TableDataTypeUtil.STRING)) {
			return (Comparable) value;
		}
		try {
			return (Comparable) TableDataTypeUtil.toValidTypeObject(type, TableDataTypeUtil.toString(value));
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new DateTimeException(e.getMessage(), e);
		}
	}

	static BiConsumer<Object[], Object[]> projectRequiredToOutput(SortConfiguration config) {
		List<OutputDataColumn> outputs = config.getOutputColumns();
		int[] positions = new int[outputs.size()];
		for (int i = 0; i < positions.length; i++) {
			positions[i] = positionOf(config, outputs.get(i).getSource());
		}
		return (required, output) -> {
			for (int i = 0; i < positions.length; i++) {
				output[i] = required[positions[i]];
			}
		};
	}
}
