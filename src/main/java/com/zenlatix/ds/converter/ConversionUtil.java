package com.zenlatix.ds.converter;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Helpers of converters: reading indexed settings and writing settings to the log.
 */
public final class ConversionUtil {

	private ConversionUtil() {
	}

	/** The entry of an indexed setting map ("0", "1"...); fails when the index is missing. */
	public static Map getIndexed(Map map, int index) {
		Object value = map.get(String.valueOf(index));
		if (!(value instanceof Map)) {
			throw new IllegalArgumentException("Setting " + index + " is missing.");
		}
		return (Map) value;
	}

	public static String dumpInputDataColumns(List<InputDataColumn> columns) {
		return dumpList(columns, InputDataColumn::toString);
	}

	public static <T> String dumpList(List<T> list, Function<? super T, String> toText) {
		return list.stream().map(toText).collect(Collectors.joining(", ", "[", "]"));
	}

	public static String dumpTypeArray(int[] types) {
		return Arrays.stream(types).mapToObj(TableDataTypeUtil::toString).collect(Collectors.joining(", ", "[", "]"));
	}
}
