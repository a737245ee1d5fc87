/*
 * Writes one row of tabular input into individually configured cells of the workbook held by the
 * operation's transaction. execute reads "main_data" through a row iterator, which carries
 * per-value formats when format-from-data is on. It requires the first row's column count to equal
 * the number of configured entries, then pairs entry i with column i. For each entry it creates
 * the sheet, row and cell when absent and passes the write to a CellWriter. After the loop it
 * marks the transaction to save on commit and returns a map holding the file path; rows after the
 * first only produce a warning.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.poi;

import com.zenlatix.ds.common.dp.InputDataNotFoundException;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

class WriteSpecificCellOperation extends ExcelPOIOperationBase {

    /**
     * Cell targets in configuration order; an entry's position in this array is also the index of
     * the input column written to it.
     */
    private final WriteSpecificCellEntry[] entries;
    /**
     * When true, the input is parsed with WithFormatTableRowIterator and the CellWriter is built
     * to apply formats carried in the data.
     */
    private final boolean useFormatFromData;
    /**
     * Placement used when an entry names a sheet the workbook does not have yet.
     */
    private final ExcelPOIAdapterConstants.SheetPosition sheetPosition;

    WriteSpecificCellOperation(
            String filePath,
            OperationContext context,
            WriteSpecificCellEntry[] entries,
            boolean useFormatFromData,
            ExcelPOIAdapterConstants.SheetPosition sheetPosition) throws Exception {
        super(filePath, context);
        
        this.entries = entries;
        this.useFormatFromData = useFormatFromData;
        this.sheetPosition = sheetPosition;
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Map execute(Map inputMap) throws Exception {
        log().finfo(() -> Messages.getString("WriteSpecificCellOperation.start.execution", getFilePath()));       //$NON-NLS-1$
        checkInterrupted();
        dumpProperties();
        
        // The result map's only key is "filePath", set before any input is read.
        Map ret = new HashMap();
        ret.put("filePath", getFilePath());
        
        Object data = inputMap.get("main_data");
        
        // try-with-resources closes the iterator on every exit, including the exceptions thrown
        // below.
        try (TableRowIterator iterator = (useFormatFromData) ?
                new WithFormatTableRowIterator(DataParserFactory.newXmlParser(data)) :
                DataParserFactory.newTableRowIterator(data)) {
            
            // Empty input is an error, not a no-op, so no cell is written and no save is
            // requested.
            if (!iterator.hasNext()) {
                throw new InputDataNotFoundException(Messages.getString("WriteSpecificCellOperation.no.row.found"));         //$NON-NLS-1$
            }
            
            Row tableRow = iterator.next();
            // Columns and entries must match exactly: 3 entries with 2 columns throws
            // InputDataNotFoundException, and 3 entries with 4 columns throws
            // UnsupportedOperationException.
            if (entries.length > tableRow.getColumnCount()) {
                throw new InputDataNotFoundException(Messages.getString("WriteSpecificCellOperation.column.not.found",      //$NON-NLS-1$
                        entries.length, tableRow.getColumnCount()));
            }
            if (entries.length < tableRow.getColumnCount()) {
                throw new UnsupportedOperationException(Messages.getString("WriteSpecificCellOperation.many.column.found",      //$NON-NLS-1$
                        entries.length, tableRow.getColumnCount()));
            }
            
            // The cast throws ClassCastException if the transaction holds a workbook that is not
            // an XSSFWorkbook.
            XSSFWorkbook book = (XSSFWorkbook) getTransaction().getWorkbook();
            
            // # Relation of table column list and POI cell config.
            // # only support one line of table column information so far.
            // entries: RowNo:        sheetName       : address   : dsType        : Column : column value
            // 0        : (Header)
            // 1        : SELECTSHEET1  : A1            : String      : 0      : ANAME0
            // 2        : SELECTSHEET2  : $B2           : Double      : 1      : 10.2
            // 3        : SELECTSHEET3  : C1            : Date        : 2      : 2022-12-31
            // 4        : SELECTSHEET4  : $G$4          : Date        : 3      : 2020-03-01 02:45:10
            // 5        : SELECTSHEET5  : M123          : String_Link : 4      : (URL)
            // 6        : SELECTSHEET6  : $BQ107        : _style_     : 5      : (none)
            // 7        : SELECTSHEET7  : Z99           : Formula     : 6      : A99 + B99
            
            CellWriter cellWriter = new CellWriter(
                    log(),
                    getTransaction().getStyleConverter(), useFormatFromData);
            
            // Running column index, advanced once per entry so that entry i reads column i of the
            // first row.
            int colCount = 0;
            for (WriteSpecificCellEntry entry : entries) {
                checkInterrupted();

                // A sheet that is missing is created on first use at the configured sheetPosition.
                Sheet sheet = book.getSheet(entry.getSheetName());
                if (sheet == null) {
                    sheet = WriteOperationUtil.createSheet(book, log(), entry.getSheetName(), sheetPosition);
                }
                
                Column tableColumn = tableRow.getColumn(colCount++);
                
                CellAddress cellAddress = entry.getCellAddress();                
                // POI returns null for rows and cells never created, so new ones are made only
                // then and existing ones are written in place.
                org.apache.poi.ss.usermodel.Row row = sheet.getRow(cellAddress.getRow());                
                if (row == null) {
                    row = sheet.createRow(cellAddress.getRow());
                }
                
                Cell cell = row.getCell(cellAddress.getColumn());
                if (cell == null) {
                    // A newly created cell gets the entry's cell type up front; an existing cell
                    // is passed to the writer as found.
                    cell = row.createCell(cellAddress.getColumn(), entry.getDSCellType().getType());
                }
                
                cellWriter.write(cell, tableColumn, entry);
            }
            
            // Only the first row is written; extra rows are reported but otherwise ignored.
            if (iterator.hasNext()) {
                log().warn(() -> Messages.getString("WriteSpecificCellOperation.many.row.found"));    //$NON-NLS-1$
            }
        }
        
        // Reached only if every cell was written, because any exception above leaves the method
        // before this line.
        getTransaction().setSaveOnCommit(true);
        
        log().info(() -> Messages.getString("WriteSpecificCellOperation.end.execution"));              //$NON-NLS-1$
        return ret;
    }

    /**
     * Returns at once unless finfo logging is enabled, so the property strings are built only when
     * they will be logged.
     */
    private void dumpProperties() {
        if (!log().isFinfoEnabled()) return;
        
        for (WriteSpecificCellEntry entry : entries) {
            String sheetMsg = getPropMsg("prop.SHEET_NAME.label", entry.getSheetName());
            String cellMsg = getPropMsg("prop.CELL_LIST_CELL_ADDRESS.label", entry.getCellAddress().formatAsString());
            String formatModeMsg = getPropMsg("prop.CELL_LIST_WRITE_FORMAT_MODE.label", entry.getMode().getDispName());
            String typeMsg = getPropMsg("prop.CELL_LIST_CELL_TYPE.label", entry.getDSCellType().getDispType());
            String formatMsg = getPropMsg("prop.CELL_LIST_CELL_FORMAT.label", entry.getFormat());
            log().finfo(String.join(",", sheetMsg, cellMsg, formatModeMsg, typeMsg, formatMsg));
        }
        
        log().finfo(getPropMsg("prop.FORMAT_FROM_MAPPER.label", Boolean.toString(useFormatFromData)));
        log().finfo(getPropMsg("prop.NEW_SHEET_POSITION.label", sheetPosition.getDispName()));
    }
}
