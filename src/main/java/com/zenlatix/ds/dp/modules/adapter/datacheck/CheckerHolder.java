/*
 * Builds, from each row of a condition table, a checker grouped under that row's column number,
 * and lets callers fetch the checkers for a column. The constructor reads every row once, turning
 * its cells into a CheckerCondition and handing that to CheckerFactory. A row's option text is
 * parsed into Properties keyed by a code that depends on the row's check type. After construction
 * the map is only read, through hasChecker and getCheckers.
 */
package com.zenlatix.ds.dp.modules.adapter.datacheck;

import com.zenlatix.ds.common.spi.param.Configuration.Table;
import com.zenlatix.ds.dp.modules.adapter.datacheck.checker.Checker;
import com.zenlatix.ds.dp.modules.adapter.datacheck.checker.CheckerCondition;
import com.zenlatix.ds.dp.modules.adapter.datacheck.checker.CheckerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * チェックを保持するクラスです。
 */
public class CheckerHolder {
	
	/**
	 * Keys are the column number in plain decimal form, so a lookup by Integer.toString finds
	 * a row whose cell text is "03" or "+3" as well as "3".
	 */
	private final Map<String, List<Checker>> checkerMap;
	
	/**
	 * 指定された動作条件設定テーブルに設定された条件を満たすチェックを保持する{@code CheckerHolder}を生成します。
	 * 
	 * @param conditionTable 動作条件設定テーブル
	 */
	public CheckerHolder(Table conditionTable) {
		// The map is built only here; no shown method adds to it or removes from it afterwards.
		checkerMap = createCheckerMap(conditionTable);
	}
	
	/**
	 * 指定された列番号に関連するチェックが存在するかどうかを返します。
	 * 
	 * @param columnNumber 列番号
	 * @return
	 * 	指定された列番号に関連するチェックが存在する場合は{@code true}、
	 * 	存在しない場合は{@code false}。
	 */
	public boolean hasChecker(int columnNumber) {
		// A key exists only when at least one table row named this column, so a true result means
		// getCheckers returns a non-empty array.
		return checkerMap.containsKey(Integer.toString(columnNumber));
	}
	
	/**
	 * 指定された列番号に関連するチェック配列を返します。
	 * 
	 * @param columnNumber 列番号
	 * @return 指定された列番号に関連するチェック配列(引数の列番号に対する定義がない場合は空配列)
	 */
	public Checker[] getCheckers(int columnNumber) {
		List<Checker> list = checkerMap.get(Integer.toString(columnNumber));
		if (list != null) {
			// Each call copies the list into a new array, so changes a caller makes to the array
			// do not reach the stored list.
			return list.toArray(new Checker[0]);
		}
		// A column with no rows yields an empty array, never null, so callers can loop without a
		// null check.
		return new Checker[0];
	}
	
	private Map<String, List<Checker>> createCheckerMap(Table conditionTable) {
		Map<String, List<Checker>> map = new HashMap<String, List<Checker>>();
		
		// With zero rows the loop never runs and the map stays empty, so hasChecker is false for
		// every column.
		int rowCount = conditionTable.getRowCount();
		
		for (int i = 0; i < rowCount; i++) {
			CheckerCondition condition = createCondition(conditionTable, i);
			
			String columnNumber =
				String.valueOf(ConditionTableUtil.getColumnNumber(conditionTable, i));
			
			// Several rows for the same column are appended in row order, so getCheckers returns
			// their checkers in table order.
			if (map.containsKey(columnNumber)) {
				List<Checker> checkerList = map.get(columnNumber);
				checkerList.add(CheckerFactory.createChecker(condition));
			} else {
				List<Checker> checkerList = new ArrayList<Checker>();
				checkerList.add(CheckerFactory.createChecker(condition));
				map.put(columnNumber, checkerList);
			}
		}
		
		return map;
	}
	
	private CheckerCondition createCondition(Table table, int rowIndex) {
		CheckerCondition condition = new CheckerCondition();
		DataCheckType checkType = ConditionTableUtil.getCheckType(table, rowIndex);
		
		// Condition numbers are 1-based, so the row at index 0 becomes condition 1 and index 4
		// becomes condition 5.
		condition.setConditionNumber(rowIndex + 1);
		condition.setColNumber(ConditionTableUtil.getColumnNumber(table, rowIndex));
		condition.setRequired(ConditionTableUtil.isRequired(table, rowIndex));
		condition.setType(checkType);
		condition.setMin(ConditionTableUtil.getMin(table, rowIndex));
		condition.setMax(ConditionTableUtil.getMax(table, rowIndex));
		condition.setOption(createOptionProperties(
			checkType, ConditionTableUtil.getOption(table, rowIndex)));
		condition.setRegex(ConditionTableUtil.getRegex(table, rowIndex));
		
		return condition;
	}
	
	static Properties createOptionProperties(DataCheckType checkType, String option) {
		// A null or empty option returns empty Properties before the check type is looked at.
		if (option == null || option.isEmpty()) return new Properties();
	
		switch (checkType) {
		case STRING_BYTE:
			return createStringByteOptionProperties(option);
		case WHOLE_NUMBER:
			return createWholeNumberOptionProperties(option);
		case DECIMAL:
			return createDecimalOptionProperties(option);
		case DATE:
			return createDateOptionProperties(option);
		// Check types other than the four above ignore the option text.
		default:
			return new Properties();
		}
	}
	
	private static Properties createStringByteOptionProperties(String option) {
		String value = ConditionTableUtil.getCSOption(option);
		
		Properties props = new Properties();
		// The CS key is set only when the parsed value is non-null; otherwise the returned
		// Properties has no entries.
		if (value != null) {
			props.setProperty("CS", value);
		}
		return props;
	}
	
	private static Properties createWholeNumberOptionProperties(String option) {
		String value = ConditionTableUtil.getAFOption(option);
		
		Properties props = new Properties();
		if (value != null) {
			props.setProperty("AF", value);
		}
		return props;
	}
	
	private static Properties createDecimalOptionProperties(String option) {
		String iOptionValue = ConditionTableUtil.getIOption(option);
		String dOptionValue = ConditionTableUtil.getDOption(option);
		
		Properties props = new Properties();
		if (iOptionValue != null) {
			props.setProperty("I", iOptionValue);
		}
		if (dOptionValue != null) {
			props.setProperty("D", dOptionValue);
		}
		return props;
	}
	
	private static Properties createDateOptionProperties(String option) {
		String value = ConditionTableUtil.getDFOption(option);
		
		Properties props = new Properties();
		if (value != null) {
			props.setProperty("DF", value);
		}
		return props;
	}
	
}
