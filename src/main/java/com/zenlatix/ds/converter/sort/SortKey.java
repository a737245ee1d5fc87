package com.zenlatix.ds.converter.sort;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.converter.ConversionUtil;

import java.util.Map;

/**
 * One sort key: the input column (0-based), the direction, and optionally the type its values
 * are compared as (a type name of {@link TableDataTypeUtil}; the column's own type when unset).
 * The setting is a map from priority ("0" first) to a map with the keys column, order (asc or
 * desc) and type.
 */
class SortKey {

	private final int column;
	private final boolean ascending;
	private final String type;

	SortKey(int column, boolean ascending, String type) {
		this.column = column;
		this.ascending = ascending;
		this.type = type;
	}

	int getColumn() {
		return column;
	}

	boolean isAscending() {
		return ascending;
	}

	/** The type the values are compared as, or null for the column's type. */
	String getType() {
		return type;
	}

	static SortKey[] toSortKeys(Map keyConfig) {
		SortKey[] keys = new SortKey[keyConfig.size()];
		for (int i = 0; i < keys.length; i++) {
			Map key = ConversionUtil.getIndexed(keyConfig, i);
			Object type = key.get("type");
			keys[i] = new SortKey(Integer.parseInt(key.get("column").toString()), !"desc".equals(key.get("order")),
					type == null || type.toString().isEmpty() ? null : type.toString());
		}
		return keys;
	}
}
