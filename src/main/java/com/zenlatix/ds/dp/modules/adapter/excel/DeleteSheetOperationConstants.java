package com.zenlatix.ds.dp.modules.adapter.excel;

/**
 * Marks the delete_sheet factory and operations.
 */
public interface DeleteSheetOperationConstants {
}
