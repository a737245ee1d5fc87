package com.zenlatix.ds.dp.modules.adapter.assertion.cm;

import com.zenlatix.ds.common.xmlfw.table.Row;

import java.util.List;

/**
 * Table単位のマッチャーを表します。
 */
public interface TableMatcher extends CustomMatcher {

	/**
	 * 設定された行マッチャーを設定します。
	 * @param rowMatcher 行マッチャー
	 */
	public void setRowMatcher(final List<RowMatcher> rowMatcher);

	/**
	 * 処理を開始します。
	 */
	public void start();

	/**
	 * 行をマッチングします。
	 * @param row 行
	 */
	public void matches(final Row row, final int rowNumber);

	/**
	 * 処理を終了します。
	 */
	public void end();
}
