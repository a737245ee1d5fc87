/*
 * Reads row and column show/hide settings from the ROW_TABLE and COLUMN_TABLE configuration tables
 * and groups them by sheet. Each ROW_TABLE line is validated and expanded into one RowHidden per
 * row of its start–end span, and kept as its own list. Each COLUMN_TABLE line becomes a single
 * ColHidden span. createRowColHiddens merges both results by sheet name, ignoring case, so each
 * distinct sheet yields one RowColHiddens. The sorted getters reorder the held lists in place and
 * return them directly.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.modules.adapter.excel.ColumnLabelConverter;
import com.zenlatix.ds.dp.modules.adapter.excel.OperationConfiguratorUtil;
import com.zenlatix.ds.dp.modules.adapter.excel.SetHiddenOperationUtil;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class RowColHiddens {
	
	/**
	 * 조회할 시트명
	 */
	private final String sheetName;
	/**
	 * ROW시트 설정테이블의 행정보 시작행과 끝행 그리고 숨김여부
	 * 
	 */
	private final List<List<RowHidden>> rowHiddensList;
	/**
	 * COLUMN 시트 설정테이블의 열정보 시작열과 끝열 그리고 숨김여부
	 */
	private final List<ColHidden> colHiddens;
	
	public RowColHiddens(String sheetName) {
		this.sheetName = sheetName;
		this.rowHiddensList = new ArrayList<>();
		this.colHiddens = new ArrayList<>();
	}
	
	public String getSheetName() {
		return sheetName;
	}

	public List<List<RowHidden>> getSortedRowHiddensList() {
		// Sorts the shared list in place on each call, by the first row of each list and then by
		// its last row; for spans 5–7, 5–9 and 2–3 the order becomes 2–3, 5–7, 5–9. The comparator
		// reads the first and last element, so every inner list must be non-empty.
		if (this.rowHiddensList.size() > 1) {
			Collections.sort(this.rowHiddensList, new Comparator<List<RowHidden>>() {
				@Override
				public int compare(List<RowHidden> o1, List<RowHidden> o2) {
					int value = o1.get(0).compareTo(o2.get(0));
					return value != 0 ? value : o1.get(o1.size() - 1).compareTo(o2.get(o2.size() - 1));
				}
			});
		}
		return this.rowHiddensList;
	}

	public boolean hasRowHiddens() {
		return !this.rowHiddensList.isEmpty();
	}
	
	/**
	 * Sorts in place by min, then by max; callers receive the same list object that this instance
	 * keeps.
	 */
	public List<ColHidden> getSortedColHiddens() {
		if (this.colHiddens.size() > 1) {
			Collections.sort(this.colHiddens);
		}
		return this.colHiddens;
	}

	public boolean hasColHiddens() {
		return !this.colHiddens.isEmpty();
	}
	
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SIMPLE_STYLE);
	}
	
	/**
	 * Rows are kept as one list per table line, while columns are flattened into one list per
	 * sheet.
	 */
	private void addRowHiddens(List<RowHidden> rowHiddens) {
		this.rowHiddensList.add(rowHiddens);
	}
	
	private void addColHiddens(List<ColHidden> colHiddens) {
		this.colHiddens.addAll(colHiddens);
	}	
	
	/**
	 * The returned array follows HashMap iteration order, not table order.
	 */
	public static RowColHiddens[] createRowColHiddens(OperationConfiguration conf, OperationContext context)
			throws InvalidPropertyConfigurationException {
		List<Map<String, List<RowHidden>>> rowHiddenMapList = createRowHiddenList(conf, context);
		Map<String, List<ColHidden>> colHiddenMap = createColHiddenMap(conf, context);
		
		Map<StringIgnoreCase, RowColHiddens> rowColHiddens = new HashMap<StringIgnoreCase, RowColHiddens>();
		
		for (Map<String, List<RowHidden>> rowHiddenMap : rowHiddenMapList) {
			for (String sheetName : rowHiddenMap.keySet()) {
				// The key ignores case, so "Data" and "DATA" merge into one entry. The stored name
				// comes from the first key created, and rows are processed before columns, so a
				// row entry's spelling wins.
				StringIgnoreCase sheetNameIgnoreCase = new StringIgnoreCase(sheetName);
				if (rowColHiddens.containsKey(sheetNameIgnoreCase)) {
					rowColHiddens.get(sheetNameIgnoreCase).addRowHiddens(rowHiddenMap.get(sheetName));
				} else {
					RowColHiddens rowColHidden = new RowColHiddens(sheetNameIgnoreCase.getValue());
					rowColHidden.addRowHiddens(rowHiddenMap.get(sheetName));
					rowColHiddens.put(sheetNameIgnoreCase, rowColHidden);
				}
			}
		}

		for (String sheetName : colHiddenMap.keySet()) {
			StringIgnoreCase sheetNameIgnoreCase = new StringIgnoreCase(sheetName);
			if (rowColHiddens.containsKey(sheetNameIgnoreCase)) {
				rowColHiddens.get(sheetNameIgnoreCase).addColHiddens(colHiddenMap.get(sheetName));
			} else {
				RowColHiddens rowColHidden = new RowColHiddens(sheetNameIgnoreCase.getValue());
				rowColHidden.addColHiddens(colHiddenMap.get(sheetName));
				rowColHiddens.put(sheetNameIgnoreCase, rowColHidden);
			}
		}

		// A sheet that appears in only one table still gets an entry, with the other list left
		// empty.
		return rowColHiddens.values().toArray(new RowColHiddens[rowColHiddens.size()]);
	}
	
	private static List<Map<String, List<RowHidden>>> createRowHiddenList(OperationConfiguration conf, OperationContext context)
			throws InvalidPropertyConfigurationException {
		
		// Each element is a single-entry map for one table line, so the same sheet can appear many
		// times and table order is kept.
		List<Map<String, List<RowHidden>>> rowHiddenList = new ArrayList<>();
		
		Configuration.Table rowTable = conf.getTable("ROW_TABLE");
		int length = rowTable.getRowCount();

		for (int i = 0; i < length; i++) {
			final String sheetName = rowTable.getValue(i, "SHEET_NAME").toString();
			OperationConfiguratorUtil.verifySheetNameForOperation(sheetName);
			
			String start = rowTable.getValue(i, "ROW_START").toString();
			String end = rowTable.getValue(i, "ROW_END").toString();
			// Any value other than 0 is read as hidden by Hidden.toHidden.
			int hidden = rowTable.getValue(i, "ROW_HIDDEN").toInt();

			if (context.log().isDebugEnabled()) {
				context.log().debug(Messages.getString("RowColHidden.row.debug",
						sheetName, start, end, RowColHiddens.Hidden.toHidden(hidden).getDisplayName()));
			}

			/* VALIDATE START */
			SetHiddenOperationUtil.checkRowIndex(start, Messages.getString("RowColHidden.startrow.label"));
			SetHiddenOperationUtil.checkRowIndex(end, Messages.getString("RowColHidden.endrow.label"));
			// Parsing happens only after checkRowIndex has accepted the text.
			int startIndex = Integer.parseInt(start);
			int endIndex = Integer.parseInt(end);

			SetHiddenOperationUtil.checkRowIndexRange(startIndex, endIndex);
			/* VALIDATE END */

			Map<String, List<RowHidden>> hiddenMap = new HashMap<String, List<RowHidden>>();
			
			List<RowHidden> hiddens = new ArrayList<>();
			// Start 3, end 5, hidden 1 produces three hidden entries for rows 3, 4 and 5, so
			// memory grows with the span length.
			for (int rowIndex = startIndex; rowIndex <= endIndex; rowIndex++) {
				hiddens.add(new RowHidden(rowIndex, RowColHiddens.Hidden.toHidden(hidden)));
			}
			hiddenMap.put(sheetName, hiddens);
			rowHiddenList.add(hiddenMap);
		}

		return rowHiddenList;
	}

	private static Map<String, List<ColHidden>> createColHiddenMap(OperationConfiguration conf, OperationContext context)
			throws InvalidPropertyConfigurationException {
		Map<String, List<ColHidden>> hiddenMap = new HashMap<String, List<ColHidden>>();

		// The converter is stateful: toLabelNumber stores a label and getColumnIndex reads it
		// back, so each pair must run in that order before the next label is converted.
		ColumnLabelConverter converter = new ColumnLabelConverter();

		Configuration.Table columnTable = conf.getTable("COLUMN_TABLE");
		int length = columnTable.getRowCount();

		for (int i = 0; i < length; i++) {
			final String sheetName = columnTable.getValue(i, "SHEET_NAME").toString();
			OperationConfiguratorUtil.verifySheetNameForOperation(sheetName);

			String start = columnTable.getValue(i, "COLUMN_START").toString();
			String end = columnTable.getValue(i, "COLUMN_END").toString();
			int hidden = columnTable.getValue(i, "COLUMN_HIDDEN").toInt();

			if (context.log().isDebugEnabled()) {
				context.log().debug(Messages.getString("RowColHidden.column.debug",
						sheetName, start, end, RowColHiddens.Hidden.toHidden(hidden).getDisplayName()));
			}

			/* VALIDATE START */
			SetHiddenOperationUtil.checkColumnIndex(start, Messages.getString("RowColHidden.startcolumn.label"));
			SetHiddenOperationUtil.checkColumnIndex(end, Messages.getString("RowColHidden.endcolumn.label"));
			converter.toLabelNumber(start);
			int startIndex = converter.getColumnIndex();
			converter.toLabelNumber(end);
			int endIndex = converter.getColumnIndex();

			SetHiddenOperationUtil.checkColumnIndexRange(startIndex, endIndex);
			/* VALIDATE END */

			if (!hiddenMap.containsKey(sheetName)) {
				List<ColHidden> hiddens = new ArrayList<>();
				hiddenMap.put(sheetName, hiddens);
			}
			// A column line stays a single span rather than being expanded per column as rows are.
			hiddenMap.get(sheetName).add(new ColHidden(startIndex, endIndex, RowColHiddens.Hidden.toHidden(hidden)));

		}

		return hiddenMap;
	}
	
	/**
	 * One row with its hidden state; ordering uses the row index only, so two states for the same
	 * row compare as equal.
	 */
	public static class RowHidden implements Comparable<RowHidden> {
		private final int rowIndex;
		private final Hidden hidden;
		
		public RowHidden(int rowIndex, Hidden hidden) {
			super();
			this.rowIndex = rowIndex;
			this.hidden = hidden;
		}

		public int getRowIndex() {
			return rowIndex;
		}

		public boolean isHidden() {
			return this.hidden == Hidden.HIDDEN;
		}
		
		/**
		 * Returns the numeric code (0 or 1), whereas ColHidden.getHidden returns the enum.
		 */
		public int getHidden() {
			return this.hidden.getValue();
		}

		@Override
		public int compareTo(RowHidden o) {
			return Integer.compare(this.getRowIndex(), o.getRowIndex());
		}
	}
	
	public static class ColHidden implements Comparable<ColHidden> {
		/**
		 * Min and max can be changed through the fluent setters, and they are the sort keys, so
		 * changing them leaves a sorted list out of order until it is sorted again.
		 */
		private int min, max;
		private final Hidden hidden;

		public ColHidden(int min, int max, Hidden hidden) {
			super();
			this.min = min;
			this.max = max;
			this.hidden = hidden;
		}

		public int getMin() {
			return min;
		}

		public int getMax() {
			return max;
		}

		public boolean isHidden() {
			return this.hidden == Hidden.HIDDEN;
		}

		public Hidden getHidden() {
			return hidden;
		}

		public ColHidden min(int min) {
			this.min = min;
			return this;
		}

		public ColHidden max(int max) {
			this.max = max;
			return this;
		}

		@Override
		public int compareTo(ColHidden o) {
			// Orders by min and then by max; spans with equal bounds compare as 0 whatever their
			// hidden state.
			int tmp;
			if ((tmp = Integer.compare(this.getMin(), o.getMin())) != 0) {
				return tmp;
			}
			if ((tmp = Integer.compare(this.getMax(), o.getMax())) != 0) {
				return tmp;
			}
			return tmp;
		}

	}
	
	public enum Hidden {
		VISIBLE(0, "RowColHidden.visible"), HIDDEN(1, "RowColHidden.hidden");

		private final int value;
		private final String displayNameKey;

		private Hidden(int value, String displayNameKey) {
			this.value = value;
			this.displayNameKey = displayNameKey;
		}

		public int getValue() {
			return value;
		}

		public String getValueAsString() {
			return String.valueOf(this.value);
		}

		public String getDisplayName() {
			// The display text is looked up from the message bundle on every call.
			return Messages.getString(displayNameKey);
		}

		public static Hidden toHidden(int value) {
			// Only 0 maps to VISIBLE, so for example 2 or -1 becomes HIDDEN.
			return VISIBLE.getValue() == value ? VISIBLE : HIDDEN;
		}

	}

}
