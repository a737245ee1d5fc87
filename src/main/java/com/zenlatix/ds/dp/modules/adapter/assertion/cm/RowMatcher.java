/*
 * Row-level matcher: it receives a list of per-column checks and returns one result for a whole
 * row.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion.cm;

import com.zenlatix.ds.common.xmlfw.table.Row;

import java.util.List;

/**
 * 1行のマッチャーを表します。
 */
public interface RowMatcher extends CustomMatcher {

	void setRowMatcherConditions(List<ColumnValueMatcher> conditions);

	/**
	 * 行をマッチングします。
	 * @param row
	 * @return 結果
	 */
	RowMatcherResult matches(Row row);
}
