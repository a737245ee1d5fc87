/*
 * Holds a defined range (name, reserved-name flag, comment and a sheet-qualified reference string)
 * and answers position questions about cells against it. The constructor rejects a blank
 * reference. It then hands the reference to RangeDecomposer, which keeps only the first area
 * returned by XlSheetNameUtil.splitRanges and splits it into sheet name, begin cell and end cell.
 * A single-cell reference gives a begin equal to its end. Containment, overflow and next-cell
 * checks all compare against that begin and end through XlUtils. Equality and hashing ignore the
 * decomposer, because it is derived entirely from value.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Excel2007Range {
	
	private final String name;
	/**
	 * 명명된 범위인 경우 true 아닌 경우 false
	 */
	private final boolean xlnm;
	
	private final String comment;
	/**
	 * SheetName!      
	 * $B$7:$Z$9,
	 * $B$7:$Z$9,$A$17:$A$19
	 */
	private final String value;
	
	/**
	 * Derived from value in the constructor and rebuilt for every instance; excluded from equals
	 * and hashCode.
	 */
	private final RangeDecomposer rangeDecomposer;
	
	public Excel2007Range(String name, String comment, String value) {
		// Ranges created without the flag are treated as not reserved (xlnm false).
		this(name, false, comment, value);
	}	
	
	public Excel2007Range(String name, boolean xlnm, String comment, String value) {
		// Null, empty and whitespace-only values are rejected before any parsing takes place.
		if(StringUtils.isBlank(value)) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Range.NO_HAVE_CELL_POSITION_AS_RANGE"));
		}
		this.name = name;
		this.xlnm = xlnm;
		this.comment = comment;
		this.value = value;
		this.rangeDecomposer = new RangeDecomposer(value);
	}
	
	public String getName() {
		return name;
	}

	public boolean isXlnm() {
		return xlnm;
	}

	public String getComment() {
		return comment;
	}

	public String getValue() {
		return value;
	}
	
	public String getSheetName() {
		return rangeDecomposer.getSheetName();
	}
	
	public String getStartCellPosition() {
		return rangeDecomposer.getBegin();
	}
	
	public String getEndCellPosition() {
		return  rangeDecomposer.getEnd();
	}	
	
	public List<String> getIndexes() {
		return rangeDecomposer.getIndexes();
	}
	
	public List<String> getHeaderIndexes() {
		return rangeDecomposer.getHeaderIndexes();
	}
	
	private static class RangeDecomposer {
		
		private final String token;
		
		private final String begin;
		
		private final String end;
		
		private RangeDecomposer(String value) {
			// Only the first area is kept, so for "S!$B$7:$Z$9,$A$17:$A$19" every position query
			// uses $B$7:$Z$9 alone.
			this.token = XlSheetNameUtil.splitRanges(value)[0];
			// A token without "!" has no sheet qualifier; the error message appends the whole
			// original value.
			if(! StringUtils.contains(token, "!")) {
				throw new IllegalArgumentException(Messages.getString("Excel2007Range.INVALID_PREFIX_IN_RANGE_SCOPE_STRING") + value);
			}			
			String[] durationTokens = this.getDurationTokens();
			this.begin = durationTokens[0];
			// For "Data!$B$7" the duration has one token, so begin and end are both $B$7.
			this.end = (durationTokens.length > 1) ? durationTokens[1] : begin;
		}
		
		private String getSheetName() {
			return XlSheetNameUtil.extractSheetName(token);
		}
		
		private String getDuration() {
			return XlSheetNameUtil.extractRange(token);
		}
		
		/**
		 * Recomputes begin and end from the duration and walks column by column, rows inside each
		 * column; for B7:C8 the order is B7, B8, C7, C8.
		 */
		private List<String> getIndexes() {
			List<String> result = new LinkedList<String>();
			String[] durationTokens = this.getDurationTokens();
			String begin = durationTokens[0];
			String end = (durationTokens.length > 1) ? durationTokens[1] : begin;
			for(int x = XlUtils.getColumn(begin); x <= XlUtils.getColumn(end); x++) {
				for(int y = XlUtils.getRow(begin); y <= XlUtils.getRow(end); y++) {
					result.add(XlUtils.getCellReference(x, y));
				}
			}
			return result;
		}
		
		/**
		 * Takes the row of begin as the header row and lists every column from begin to end on it;
		 * for B7:D9 that gives the cells in columns B, C and D of row 7.
		 */
		private List<String> getHeaderIndexes() {
			List<String> result = new ArrayList<String>();
			int y = XlUtils.getRow(begin); 
			for(int x = XlUtils.getColumn(begin); x <= XlUtils.getColumn(end); x++) {
				result.add(XlUtils.getCellReference(x, y));
			}
			return result;
		}
		
		private String[] getDurationTokens() {
			String[] durationTokens = this.getDuration().split(":");
			// "A1:B2:C3" splits into three tokens and is rejected; only one or two tokens are
			// accepted.
			if( ! (durationTokens.length == 1 || durationTokens.length == 2)) {
				throw new IllegalArgumentException(Messages.getString("Excel2007Range.INVALID_SEPARETOR_IN_RANGE_SCOPE_STRING") + this.getDuration());
			}
			return durationTokens;
		}
		
		private String getBegin() {
			return begin;
		}

		private String getEnd() {
			return end;
		}
	}
	
	/**
	 * 지정된 CellPosition 이 셀범위에 포함되어 있는지 확인한다.
	 * @param cellPosition
	 * @return CellPosition Range에 포함되면 true 아닌경우 false
	 */
	public boolean isInclude(String cellPosition) {
		return XlUtils.isInclude(rangeDecomposer.getBegin(), rangeDecomposer.getEnd(), cellPosition);
	}
	
	/**
	 * 지정된 CellPosition 이 해당 범위의 마지막 Cell을 지나쳤는지 확인한다.
	 * @param cellPosition
	 * @return CellPosition이 해당 범위의 마지막 Cell을 지나친 경우 true 아닌 경우 false
	 */	
	public boolean isOver(String cellPosition) {
		// Only a comparison result of exactly 1 counts as past the end.
		return XlUtils.compareCellPosition(cellPosition, rangeDecomposer.getEnd()) == 1;
	}

	/**
	 * 지정된 Row 가 셀범위에 포함되어 있는지 확인한다.
	 * @param cellPosition
	 * @return Row Range에 포함되면 true 아닌경우 false
	 */	
	public boolean isRowInclude(String cellPosition) {
		// Compares rows only, so a cell in a column outside the range still counts if its row lies
		// between begin and end.
		int startRow =	XlUtils.getRow(rangeDecomposer.getBegin());
		int endRow =  XlUtils.getRow(rangeDecomposer.getEnd());
		int targetRow =  XlUtils.getRow(cellPosition);
		return startRow <= targetRow && targetRow <= endRow;
	}
	
	/**
	 * 지정된 Row 가 해당 범위의 마지막 Row 보다 아래에 위치하는지 확인한다. 
	 * @param cellPosition
	 * @return CellPosition이 해당 범위의 마지막 Row를 지나친 경우 true 아닌 경우 false
	 * @see XlUtils#compareCellRow(String, String)
	 */
	public boolean isRowOver(String cellPosition) {
		return XlUtils.compareCellRow(cellPosition, rangeDecomposer.getEnd()) == 1;
	}	
	
	/**
	 * Walks the range row by row; for B7:C8, B7 gives C7, C7 wraps to B8, B8 gives C8, and C8
	 * gives null.
	 */
	public String createNextCellPosition(String cellPosition) {
		if(! this.isInclude(cellPosition)) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Range.INVALID_CELL_POSITION") + cellPosition);
		}
		String next = XlUtils.getCellPosition(cellPosition, 0, 1);
		// Stepping past the end column wraps to the begin column of the next row.
		if(XlUtils.compareCellColumn(next, rangeDecomposer.getEnd()) > 0) {
			int column = XlUtils.getColumn(rangeDecomposer.getBegin());
			int row = XlUtils.getRow(cellPosition) + 1;
			next = XlUtils.getCellReference(column, row);
		}
		// Null signals that the walk has moved below the last row of the range.
		if(XlUtils.compareCellRow(next, rangeDecomposer.getEnd()) > 0) {
			return null;
		}
		return next;
	}

	@Override
	public boolean equals(Object obj) {
		// Compares name, xlnm, comment and value reflectively; hashCode excludes the same field so
		// the two stay consistent.
		return EqualsBuilder.reflectionEquals(this, obj, new String[] { "rangeDecomposer" });
	}

	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this, new String[] { "rangeDecomposer" });
	}

	@Override
	public String toString() {
		// Unlike equals, the text includes the decomposer field as well.
		return ToStringBuilder.reflectionToString(this);
	}
	
}
