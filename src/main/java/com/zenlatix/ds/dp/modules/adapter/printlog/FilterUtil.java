/*
 * Parses and checks a column filter of comma-separated words, each a 1-based column number (3), a
 * closed range (2-5), an open end (4-) or an open start (-2). validate rejects any other word.
 * toColumnIndices expands the words, in written order, into 0-based indices for a table of a given
 * width.
 */
package com.zenlatix.ds.dp.modules.adapter.printlog;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;

import java.util.Comparator;
import java.util.regex.Pattern;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class FilterUtil {

	private static final Pattern FILTER_DELIMITER = Pattern.compile(",");
	private static final Pattern RANGE_DELIMITER = Pattern.compile("-");

	private static final Pattern ALL_DECIMAL_PATTERN = Pattern.compile("^\\d+$");
	private static final Pattern RANGE_BETWEEN_PATTERN = Pattern.compile("^\\d+-\\d+$");
	private static final Pattern RANGE_AFTER_PATTERN = Pattern.compile("^\\d+-$");
	private static final Pattern RANGE_BOFORE_PATTERN = Pattern.compile("^-\\d+$");

	static void validate(String filter) throws InvalidPropertyConfigurationException {
		for (String filterWord : splitFilter(filter)) {
			validateWord(filterWord);
		}
	}

	/**
	 * Example: "3, 1-2, 2" with 5 columns expands to 3,1,2,2; distinct keeps 3,1,2; subtracting
	 * one gives [2,0,1].
	 */
	static int[] toColumnIndices(String filter, int columnCount) {
		String[] words = splitFilter(filter);
		if (words.length == 0) {
			// A blank filter selects every column in order, 0 to columnCount-1.
			return IntStream.range(0, columnCount).toArray();
		}
		return Stream.of(words).flatMapToInt(s -> toRangedIntStream(s, columnCount)).distinct().map(i -> i - 1)
				.toArray();
	}

	private static IntStream toRangedIntStream(String filterWord, int columnCount) {
		if (ALL_DECIMAL_PATTERN.matcher(filterWord).matches()) {
			// Digits beyond the int range make Integer.valueOf throw NumberFormatException.
			return IntStream.of(Integer.valueOf(filterWord));
		}
		String[] splitRanges = RANGE_DELIMITER.split(filterWord);
		if (RANGE_BETWEEN_PATTERN.matcher(filterWord).matches()) {
			Integer firstInt = Integer.valueOf(splitRanges[0]);
			Integer secondInt = Integer.valueOf(splitRanges[1]);
			if (firstInt <= secondInt) {
				return IntStream.rangeClosed(firstInt, secondInt);
			}
			// A descending range such as 5-3 yields 5,4,3, keeping the written direction.
			return IntStream.rangeClosed(secondInt, firstInt).boxed().sorted(Comparator.reverseOrder())
					.mapToInt(Integer::intValue);
		}
		if (RANGE_AFTER_PATTERN.matcher(filterWord).matches()) {
			// An open end such as 4- runs up to columnCount, the last 1-based column.
			return IntStream.rangeClosed(Integer.valueOf(splitRanges[0]), columnCount);
		}
		if (RANGE_BOFORE_PATTERN.matcher(filterWord).matches()) {
			// An open start such as -2 yields 1,2.
			return IntStream.rangeClosed(1, Integer.valueOf(splitRanges[1]));
		}
		// Words matching no pattern add no columns here; validateWord rejects the same words.
		return IntStream.empty();
	}

	/**
	 * Splits on commas, trims each word and drops empty ones, so " 1, ,2 " gives [1, 2]; blank
	 * input gives an empty array.
	 */
	private static String[] splitFilter(String filter) {
		return filter.trim().isEmpty()
				? new String[0]
				: Stream.of(FILTER_DELIMITER.split(filter)).map(String::trim).filter(s -> !s.isEmpty())
						.toArray(String[]::new);
	}

	private static void validateWord(String filterWord) throws InvalidPropertyConfigurationException {
		if (ALL_DECIMAL_PATTERN.matcher(filterWord).matches()) {
			return;
		}
		if (RANGE_BETWEEN_PATTERN.matcher(filterWord).matches()) {
			return;
		}
		if (RANGE_AFTER_PATTERN.matcher(filterWord).matches()) {
			return;
		}
		if (RANGE_BOFORE_PATTERN.matcher(filterWord).matches()) {
			return;
		}
		throw new InvalidPropertyConfigurationException(
				Messages.getString("PrintLogFromTableOperation.message.prop.invalid.filter"));
	}

}
