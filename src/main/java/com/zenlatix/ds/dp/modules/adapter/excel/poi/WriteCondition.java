/*
 * Decides the 0-based sheet row where writing starts. of builds the condition from the operation
 * configuration: a disabled start condition gives NoCondition, otherwise each condition-table row
 * becomes a StatefulCellCondition and the configured ConditionOperator picks the subclass.
 * BaseWriteCondition walks the sheet, testing target columns of existing rows and, with a null
 * value, the addresses of absent rows, and returns the first row that match accepts.
 * computeStartRowNumber adds the configured number of lines to skip.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.poi;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;

abstract class WriteCondition {

	/**
	 * Turns each cell into the text DataFormatter produces for it, and that text is what the
	 * conditions are tested against.
	 */
	private final DataFormatter formatter = new DataFormatter();
	private final List<StatefulCellCondition> cellConditions;
	private final int numberOfLinesToSkip;
	/**
	 * One entry per condition, in condition order; a column shared by several conditions appears
	 * several times and is tested once per entry.
	 */
	protected final int[] targetColumns;

	protected List<StatefulCellCondition> getCellConditions() {
		return this.cellConditions;
	}

	WriteCondition(final List<StatefulCellCondition> cellConditions, int numberOfLinesToSkip) {
		super();
		this.cellConditions = cellConditions;
		this.numberOfLinesToSkip = numberOfLinesToSkip;
		this.targetColumns = cellConditions.stream()
				.map(StatefulCellCondition::getColIndex).mapToInt(Integer::intValue)
				.toArray();
	}

	/**
	 * An absent cell gives null, the same value used for rows missing from the sheet.
	 */
	String getCellValue(final Cell cell) {
		return Objects.isNull(cell) ? null : this.formatter.formatCellValue(cell);
	}

	static WriteCondition of(final OperationConfiguration conf) throws InvalidPropertyConfigurationException {
		// When the start condition is disabled, no other condition setting is read and writing
		// starts at row 0.
		final boolean isStartPointEnabled = conf.getValue(ConfiguratorUtil.Properties.ConditionType.START
				.getKey("CONDITION_ENABLE")).toBoolean();

		if (!isStartPointEnabled) {
			return new NoCondition();
		}

		final ConfiguratorUtil.Properties.ConditionType type = ConfiguratorUtil.Properties.ConditionType.START;
		final Configuration.Table conditionTable = conf.getTable(type.getKey("CONDITION_TABLE"));
		final int rowCount = conditionTable.getRowCount();
		final List<StatefulCellCondition> cellConditions = new ArrayList<>();

		for (int i = 0; i < rowCount; i++) {
			// Column and cell value are required on every table row; either one empty rejects the
			// whole configuration.
			final String colValue = conditionTable.getValue(i, "COND_TABLE_TARGET_COL").toString();
			if (StringUtils.isEmpty(colValue)) {
				throw new InvalidPropertyConfigurationException(Messages.getString("msg.column.not.defined")); //$NON-NLS-1$
			}
			final int columnIndex = ConfiguratorUtil.toColumnIndex(colValue);
			final int rowNumber = conditionTable.getValue(i, "COND_TABLE_ROW_NUMBER").toInt();
			final String cellValue = conditionTable.getValue(i, "COND_TABLE_CELL_VALUE").toString();
			if (StringUtils.isEmpty(cellValue)) {
				throw new InvalidPropertyConfigurationException(Messages.getString("msg.cond.cell.value.not.defined")); //$NON-NLS-1$
			}

			// Row numbers are 1-based in the configuration and stored 0-based, so 5 becomes 4; -1
			// is kept as is.
			final StatefulCellCondition cellCond = StatefulCellCondition.of(columnIndex,
					rowNumber == -1 ? -1 : (rowNumber - 1), cellValue);
			cellConditions.add(cellCond);
		}

		// An enabled condition with an empty table is rejected.
		if (cellConditions.isEmpty()) {
			throw new InvalidPropertyConfigurationException(Messages.getString("msg.start.condition.not.defined")); //$NON-NLS-1$
		}

		final ConditionOperator operator = ConditionOperator
				.valueOf(conf
						.getValue(type.getKey("OPERATOR_PARAM")
				).toString());

		// Passes 0 as the fallback value for the number of lines to skip.
		final int numberOfLinesToSkip = conf.getValue("KEY_NUMBER_OF_LINE_TO_SKIP").toInt(0);

		return operator.createWriteCondition(cellConditions, numberOfLinesToSkip);

	}

	/**
	 * The matched row plus the lines to skip: a match on row 4 with 2 lines to skip gives row 6,
	 * and NoCondition gives 0.
	 */
	int computeStartRowNumber(XSSFSheet sheet) throws CannotStartException {
		return this.computeMatchRowNumber(sheet) + numberOfLinesToSkip;
	}

	abstract int computeMatchRowNumber(XSSFSheet sheet) throws CannotStartException;

	static class NoCondition extends WriteCondition {
		NoCondition() {
			super(Collections.emptyList(), 0);
		}

		@Override
		int computeMatchRowNumber(XSSFSheet sheet) {
			return 0;
		}
	}

	abstract static class BaseWriteCondition extends WriteCondition {

		BaseWriteCondition(final List<StatefulCellCondition> cellConditions, int numberOfLinesToSkip) {
			super(cellConditions, numberOfLinesToSkip);
		}

		@Override
		int computeMatchRowNumber(XSSFSheet sheet) throws CannotStartException {
			if (this.getCellConditions().isEmpty()) {
				throw new IllegalStateException("conditions is required");
			}
			// rowIterator yields only rows that exist, so the gap between previousRowIndex and
			// each row is tested separately as empty rows.
			int previousRowIndex = -1;
			final Iterator<Row> ri = sheet.rowIterator();

			while (ri.hasNext()) {
				final XSSFRow row = (XSSFRow) ri.next();
				// With previousRowIndex -1 and a first row numbered 3, rows 0 to 2 are tested as
				// empty before row 3.
				final int emptyRowCount = row.getRowNum() - previousRowIndex - 1;
				final Optional<CellAddress> emptyRowMatches = this.matchByEmptyRows(emptyRowCount, previousRowIndex);

				if (emptyRowMatches.isPresent()) {
					return emptyRowMatches.get().getRow();
				}

				for (final int targetColumn : this.targetColumns) {
					final XSSFCell cell = row.getCell(targetColumn);
					// A missing cell still needs an address, so one is built from the row and
					// target column and tested with a null value.
					final CellAddress cellAddress = Objects.isNull(cell) ? new CellAddress(row.getRowNum(), targetColumn) : cell.getAddress();
					if (this.match(this.getCellConditions(), cellAddress, this.getCellValue(cell))) {
						return cellAddress.getRow();
					}
				}
				previousRowIndex = row.getRowNum();
			}

			// check empty rows
			final int maxRow = this.getCellConditions().stream().mapToInt(StatefulCellCondition::getRowIndex).max().getAsInt();
			final int emptyRowCount = Math.max(maxRow - previousRowIndex, 1);
			// No match anywhere ends in CannotStartException.
			return this.matchByEmptyRows(emptyRowCount, previousRowIndex).orElseThrow(CannotStartException::newInstance).getRow();
		}

		/**
		 * Tests the emptyRowCount rows after previousRowIndex, in row order and then target-column
		 * order, each with a null value.
		 */
		private Optional<CellAddress> matchByEmptyRows(final int emptyRowCount, int previousRowIndex) {
			for (int i = 0; i < emptyRowCount; i++) {
				for (final int targetColumn : this.targetColumns) {
					final CellAddress targetAddress = new CellAddress(previousRowIndex + i + 1, targetColumn);
					if (this.match(this.getCellConditions(), targetAddress, null)) {
						return Optional.of(targetAddress);
					}
				}
			}
			return Optional.empty();
		}

		abstract boolean match(List<StatefulCellCondition> conditions, CellAddress address, String value);
	}

	static class WriteAnyCondition extends BaseWriteCondition {
		WriteAnyCondition(List<StatefulCellCondition> cellConditions, int numberOfLinesToSkip) {
			super(cellConditions, numberOfLinesToSkip);
		}

		@Override
		boolean match(List<StatefulCellCondition> conditions, CellAddress address, String value) {
			// anyMatch stops at the first true, so later conditions are not called for this
			// address.
			return conditions.stream()
					.anyMatch(c -> c.matchOrAlreadyMatched(address, value));

		}
	}

	static class WriteAllCondition extends BaseWriteCondition {
		WriteAllCondition(List<StatefulCellCondition> cellConditions, int numberOfLinesToSkip) {
			super(cellConditions, numberOfLinesToSkip);
		}

		@Override
		boolean match(List<StatefulCellCondition> conditions, CellAddress address, String value) {
			// The filter calls every condition for each address and matches only when all of them
			// return true.
			return conditions.stream()
					.filter(c -> !c.matchOrAlreadyMatched(address, value))
					.count() == 0;

		}
	}

	static class WriteOrderedCondition extends BaseWriteCondition {
		WriteOrderedCondition(List<StatefulCellCondition> cellConditions, int numberOfLinesToSkip) {
			super(cellConditions, numberOfLinesToSkip);
		}

		@Override
		boolean match(List<StatefulCellCondition> conditions, CellAddress address, String value) {
			// Stops at the first false, unlike WriteAllCondition, so conditions after it are not
			// called for this address.
			for (StatefulCellCondition c : conditions) {
				if (!c.matchOrAlreadyMatched(address, value)) {
					return false;
				}
			}
			return true;
		}
	}

}
