package com.zenlatix.ds.converter;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

import java.util.Map;

/**
 * A column of a converter's input table: its name and type. The setting is a map from column
 * index ("0", "1"...) to a map with the keys name and type (a type name of
 * {@link TableDataTypeUtil}).
 */
public class InputDataColumn {

	private final String name;
	private final int type;

	public InputDataColumn(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public static InputDataColumn[] toInputDataColumns(Map inputData) {
		InputDataColumn[] columns = new InputDataColumn[inputData.size()];
		for (int i = 0; i < columns.length; i++) {
			Map column = ConversionUtil.getIndexed(inputData, i);
			columns[i] = new InputDataColumn((String) column.get("name"),
					TableDataTypeUtil.parseType((String) column.get("type")));
		}
		return columns;
	}

	@Override
	public String toString() {
		return name + "(" + TableDataTypeUtil.toString(type) + ")";
	}
}
