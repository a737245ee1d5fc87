/*
 * Writes the rows of a table input into one worksheet of the workbook held by the operation's
 * transaction, and returns the number of sheet rows written together with the file path. execute
 * turns the "main_data" input into a row iterator and hands it to write. write resolves the target
 * sheet, computes the start row from the configured start condition and records the start row's
 * cell types and styles in the column entries. It then writes an optional header row and one sheet
 * row per input row through a RowCreator and a CellWriter. Only after write returns normally does
 * execute set save-on-commit on the transaction.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.poi;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;

/**
 * Excelシートへデータを書き出す操作。
 *
 */
class WriteSheetOperation extends ExcelPOIOperationBase {

    /**
     * Holds the sheet name, the column entries, the start condition and the header, insert,
     * overwrite and delete flags that every step below reads.
     */
    private final WriteSheetConfig config;

    WriteSheetOperation(String filePath, OperationContext context,
            WriteSheetConfig config) throws Exception {
        super(filePath, context);
        this.config = config;
        // The null check runs after the base constructor, so the base class is already initialised
        // when a null config is rejected.
        Assert.notNull(config, "config");
    }

    @Override
    public Map execute(Map input) throws Exception {

        log().finfo(
                () -> Messages.getString("WriteSheetOperation.start.execution",
                        getFilePath()));
        // Runs once before the properties are logged or the input is parsed.
        checkInterrupted();

        dumpProperties();

        Map<Object, Object> ret = new HashMap<Object, Object>();

        ret.put("filePath", getFilePath());

        Object inputData = input.get("main_data");
        // try-with-resources closes the iterator even when write throws, and in that case the
        // save-on-commit flag below is never set.
        try (TableRowIterator iterator = getTableData(inputData)) {
            Workbook workbook = getTransaction().getWorkbook();
            int count = write(workbook, iterator, getContext().log());
            getTransaction().setSaveOnCommit(true);
            // The count includes the header row when one is written, so a header plus 3 input rows
            // gives "4".
            ret.put("count", String.valueOf(count));
            log().info(() -> Messages
                    .getString("WriteSheetOperation.end.execution", count));
        }
        return ret;
    }

    private int write(Workbook workbook, TableRowIterator iterator,
            LoggingContext log) throws Exception {

        // 書き込み対象シートを取得
        XSSFSheet sheet = (XSSFSheet) getOrCreateSheet(workbook);

        // 挿入・追記開始位置を取得
        int startRowNumber = config.getStartCondition()
                .computeStartRowNumber(sheet);

        CellWriter cellWriter = new CellWriter(log(),
                getTransaction().getStyleConverter(), config.isUseFormatFromData());

        List<WriteSheetConfig.ColumnEntry> columnEntries = config.getColumnEntries();

        // Column entries are mutable and shared with getOrCreateCell, which applies the styles
        // captured here to new cells in insert mode. getRow returns null when the start row does
        // not exist yet, and a missing cell leaves its entry untouched.
        XSSFRow row = sheet.getRow(startRowNumber);
        if (Objects.nonNull(row)) {
            for (WriteSheetConfig.ColumnEntry entry : columnEntries) {
                Cell cell = row.getCell(entry.getColIndex());
                if (cell != null) {
                    entry.setStartRowCellType(cell.getCellTypeEnum());
                    entry.setStartRowCellStyle(cell.getCellStyle());
                }
            }
        }

        // count also serves as the row offset from startRowNumber: with start 5 and a header, the
        // header goes to row 5 and the data rows to 6, 7 and so on; without a header, the first
        // data row goes to row 5.
        int count = 0; // 書き込んだ行数

        // 行を作成（または取得）する準備
        try (RowCreator rowCreator = RowCreator.newInstance(sheet, config.isInsert(), log(), startRowNumber)) {

            if (config.isWriteHeader()) {
                Row headerRow = rowCreator.getOrCreateRow(startRowNumber);
                cellWriter.writeHeader(headerRow,columnEntries);
                count++;
            }

            // iterator から順に１行ずつデータを取得して書き込み
            while (iterator.hasNext()) {
                // Called once for each input row, before that row is written.
                checkInterrupted();

                com.zenlatix.ds.common.xmlfw.table.Row tableRow = iterator.next();

                Row row1 = rowCreator.getOrCreateRow(startRowNumber + (count++));

                // i picks input columns by position in columnEntries, not by colIndex: entries
                // with colIndex 3 and 0 receive input columns 0 and 1 in that order.
                int i = 0;
                for (WriteSheetConfig.ColumnEntry entry : columnEntries) {
                    // 行内の各列について、
                    // 必要なら列を作成して、CellStyle を設定する。
                    Cell cell = getOrCreateCell(row1, entry);

                    cellWriter.write(cell, tableRow.getColumn(i++), entry);
                }
            }
        }

        return count;
    }

    /**
     * There are four outcomes: a missing sheet is created at the configured position; an existing
     * sheet with overwrite off raises SheetAlreadyExistsException; with delete-sheet on, the sheet
     * is removed and recreated; otherwise the existing sheet is reused.
     */
    private Sheet getOrCreateSheet(Workbook workbook) throws Exception {
        String sheetName = config.getSheetName();
        int sheetIndex = workbook.getSheetIndex(sheetName);
        if (sheetIndex < 0) {
            return WriteOperationUtil.createSheet(workbook, log(), sheetName,
                    config.getSheetPosition());
        }
        if (!config.canOverwrite()) {
            throw SheetAlreadyExistsException.ofSheetName(sheetName);
        }
        if (config.isDeleteSheet()) {
            workbook.removeSheetAt(sheetIndex);
            log().finest(() -> Messages
                    .getString("WriteSheetOperation.sheet.deleted", sheetName));
            // Passing the old index recreates the sheet where the removed one stood, not at the
            // configured position.
            return WriteOperationUtil.createSheet(workbook, log(), sheetName, sheetIndex);
        }
        Sheet sheet = getSheetAt(workbook, sheetIndex);
        log().finest(
                () -> Messages.getString("WriteSheetOperation.sheet.found", sheetName));
        return sheet;
    }

    private Cell getOrCreateCell(Row row,
            WriteSheetConfig.ColumnEntry entry) {
        // CREATE_NULL_AS_BLANK creates a blank cell when none exists, so cell is never null below.
        Cell cell = row.getCell(entry.getColIndex(),
                Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);

        // Only in insert mode does the new cell take the style recorded from the start row; in
        // other modes the cell keeps its own style.
        if (config.isInsert()) {
            CellStyle startRowCellStyle = entry.getStartRowCellStyle();
            if (Objects.nonNull(startRowCellStyle)) {
                cell.setCellStyle(startRowCellStyle);
            }
        }
        return cell;
    }

    private Sheet getSheetAt(Workbook workbook, int sheetIndex) {
        Sheet sheet = workbook.getSheetAt(sheetIndex);
        if (sheet == null) {
            throw new IllegalStateException("The sheet at " + sheetIndex + " out of "
                    + workbook.getNumberOfSheets() + " not found");
        }
        return sheet;
    }

    private TableRowIterator getTableData(Object inputData)
            throws Exception {
        // With format-from-data on, the XML parser is wrapped so that each value can carry its own
        // format; otherwise a plain table iterator is used.
        return config.isUseFormatFromData()
                ? new WithFormatTableRowIterator(
                        DataParserFactory.newXmlParser(inputData))
                : DataParserFactory.newTableRowIterator(inputData);
    }

    private void dumpProperties() {
        // Returns early so that no property messages are built when finfo logging is off.
        if (!log().isFinfoEnabled()) {
            return;
        }
        log().finfo(getPropMsg("prop.SHEET_NAME.label", config.getSheetName()));
        // 書き込み対象列
        List<WriteSheetConfig.ColumnEntry> columnEntries = config.getColumnEntries();
        for (WriteSheetConfig.ColumnEntry entry : columnEntries) {
            String numMsg = getPropMsg("prop.COLUMN_LIST_COLUMN_NUMBER.label",
                    Integer.toString(entry.getColIndex()));
            String typeMsg = getPropMsg("prop.COLUMN_LIST_TABLE_COLUMN_TYPE.label",
                    entry.getDSCellType().getDispType());
            String formatMsg = getPropMsg("prop.COLUMN_LIST_FORMAT.label",
                    entry.getFormat());
            String formatTypeMsg = getPropMsg("prop.COLUMN_FORMATTING_TYPE_CONFIG.label",
                    entry.getMode().getDispName());
            log().finfo(String.join(
                    ",",
                    numMsg,
                    typeMsg,
                    formatMsg,
                    formatTypeMsg));
        }
        // マップ由来の書式情報
        log().finfo(getPropMsg("prop.FORMAT_FROM_MAPPER.label",
                Boolean.toString(config.isUseFormatFromData())));
        // 書き込み開始
        List<StatefulCellCondition> startConditions = config.getStartCondition().getCellConditions();
        log().finfo(getPropMsg("prop.CONDITION_TABLE_START.label",
                Boolean.toString(!startConditions.isEmpty())));
        dumpConditionProperties(startConditions);
        // ヘッダ対応
        log().finfo(getPropMsg("prop.WRITE_HEADER.label",
                Boolean.toString(config.isWriteHeader())));
        // 上書き保存モード
        boolean canOverwrite = config.canOverwrite();
        log().finfo(getPropMsg("prop.OVER_WRITE_MODE.label",
                Boolean.toString(canOverwrite)));
        // The insert and delete-sheet flags are logged only when overwrite is on, which matches
        // the configurator enabling those checkboxes only in that case.
        if (canOverwrite) {
            log().finfo(getPropMsg("prop.INSERT_MODE.label",
                    Boolean.toString(config.isInsert())));
            log().finfo(getPropMsg("prop.DELETE_SHEET.label",
                    Boolean.toString(config.isDeleteSheet())));
        }
        // シート配置位置
        log().finfo(getPropMsg("prop.NEW_SHEET_POSITION.label",
                config.getSheetPosition().getDispName()));
    }
}
