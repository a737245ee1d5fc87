/*
 * Represents one row of the per-cell write table: a sheet name and a cell address, plus the write
 * mode, cell type and format held by CellWriter.CellWriteConfig. create checks CELL_LIST_TABLE as
 * a whole, then reads each row, validates its sheet name, converts the address text through
 * SpreadsheetUtil and parses the mode and type. It returns the entries in table row order.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.poi;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.util.CellAddress;

/**
 * 「セル」オペレーションの「セル毎指定」テーブル編集の１行に対応するエントリ。
 */
final class WriteSpecificCellEntry extends CellWriter.CellWriteConfig {
    private final String sheetName;
    private final CellAddress cellAddress;

    /**
     * Private, so entries are only built by create from a validated table.
     */
    private WriteSpecificCellEntry(String sheetName, CellAddress cellAddress,
            ExcelPOIAdapterConstants.WriteFormatMode mode,
            ExcelPOIAdapterConstants.DSCellTypes.Type dsCellType, String format) {
        super(mode, dsCellType, format);
        this.sheetName = sheetName;
        this.cellAddress = cellAddress;
    }

    String getSheetName() {
        return sheetName;
    }

    CellAddress getCellAddress() {
        return cellAddress;
    }

    static WriteSpecificCellEntry[] create(OperationConfiguration conf, OperationContext context) throws InvalidPropertyConfigurationException {
        Configuration.Table cellConfigTable = conf.getTable("CELL_LIST_TABLE");
        // Checks the table as a whole before any row is read, so a failing table yields no
        // entries.
        ConfiguratorUtil.validateCellList(cellConfigTable);
        List<WriteSpecificCellEntry> entries = new ArrayList<>();
        int length = cellConfigTable.getRowCount();
        for (int i = 0; i < length; i++) {
            String sheetName = cellConfigTable.getValue(i, "SHEET_NAME").toString();
            // Each sheet name is validated before its address is parsed, so a bad name fails that
            // row first.
            ConfiguratorUtil.validateSheetName(sheetName);
            String cellAddress =
                    cellConfigTable.getValue(i, "CELL_LIST_CELL_ADDRESS").toString();
            ExcelPOIAdapterConstants.WriteFormatMode mode =
                    ExcelPOIAdapterConstants.WriteFormatMode.valueOf(cellConfigTable.getValue(i, "CELL_LIST_WRITE_FORMAT_MODE").toString());
            ExcelPOIAdapterConstants.DSCellTypes.Type type =
                    ExcelPOIAdapterConstants.DSCellTypes.of(
                            cellConfigTable.getValue(i, "CELL_LIST_CELL_TYPE").toString());
            String format =
                    cellConfigTable.getValue(i, "CELL_LIST_CELL_FORMAT").toString();
            entries.add(new WriteSpecificCellEntry(
                    sheetName,
                    SpreadsheetUtil.toCellAddress(cellAddress),
                    mode,
                    type,
                    format));
        }
        // A table with no rows gives an empty array, not null.
        return entries.toArray(new WriteSpecificCellEntry[entries.size()]);
    }
}
