/*
 * Pairs each kind of measured value with a display label and a table data type code from
 * TableDataTypeUtil. The label is fetched through a supplier each time getLabel is called, not
 * once when the enum is initialized.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion.cm;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.dp.modules.adapter.assertion.Messages;

import java.util.function.Supplier;

/**
 * 実測値のデータ型を表す列挙クラス。
 *
 */
public enum DataType {

	/** 文字列型 */
	STRING(() -> Messages.getString("DataType.String.label"), TableDataTypeUtil.STRING), //$NON-NLS-1$
	/** 日時型 */
	DATETIME(() -> Messages.getString("DataType.Datetime.label"), TableDataTypeUtil.DATETIME), //$NON-NLS-1$
	/** ブール型 */
	BOOLEAN(() -> Messages.getString("DataType.Boolean.label"), TableDataTypeUtil.BOOLEAN), //$NON-NLS-1$
	/** 10進数型 */
	DECIMAL(() -> Messages.getString("DataType.Decimal.label"), TableDataTypeUtil.DECIMAL); //$NON-NLS-1$

	private final Supplier<String> labelSupplier;
	/**
	 * Holds a TableDataTypeUtil constant, such as TableDataTypeUtil.STRING for STRING.
	 */
	private final int tableDataType;

	private DataType(Supplier<String> label, int tableDataType) {
		this.labelSupplier = label;
		this.tableDataType = tableDataType;
	}

	/**
	 * ラベルを取得します。
	 * @return ラベル
	 */
	public String getLabel() {
		// Every call runs the message lookup again, so results are not cached.
		return labelSupplier.get();
	}

	/**
	 * テーブルのデータ型を返します。
	 * @return テーブルのデータ型
	 */
	public int getTableDataType() {
		return this.tableDataType;
	}
}
