package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.spi.constraint.Item;

/**
 * The cell format choices: Excel number format strings.
 */
public final class FormatItems {

	public static final Item[] FORMAT_ITEMS = {
		new Item("General", "General"),
		new Item("0", "0"),
		new Item("#,##0", "#,##0"),
		new Item("0.00", "0.00"),
		new Item("yyyy/mm/dd", "yyyy/mm/dd"),
		new Item("@", "@"),
	};

	private FormatItems() {
	}

	/** The format string written to the cell; blank means General. */
	public static String toJxlFormatString(String format) {
		return format == null || format.trim().isEmpty() ? FORMAT_ITEMS[0].getValue() : format;
	}
}
