package com.zenlatix.ds.dp.modules.adapter.excel;

/**
 * Marks the copy_sheet factory and operations.
 */
public interface CopySheetOperationConstants {
}
