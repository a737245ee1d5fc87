/*
 * Writes one table value into a POI cell, and writes header rows, following a per-cell
 * configuration of format mode, cell type and format string. For each value, write first merges
 * two formats: one taken from the data, when the writer is built to read formats from data, and
 * one chosen by the mode in getConfigFormat. It then attaches any comment through DrawingUtil, and
 * only after that sets the cell type and converts the value by type. CellWriteConfig carries the
 * mode, type and format that drive these choices, and all style merging goes through the
 * StyleConverter passed in.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.poi;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.dp.modules.adapter.excel.poi.ExcelPOIAdapterConstants.DSCellTypes.Type;
import com.zenlatix.ds.dp.modules.adapter.excel.poi.ExcelPOIAdapterConstants.Formats;
import com.zenlatix.ds.dp.modules.adapter.excel.poi.ExcelPOIAdapterConstants.WriteFormatMode;
import com.zenlatix.ds.dp.modules.adapter.excel.poi.WithFormatTableRowIterator.ValueWithFormat;
import com.zenlatix.ds.dp.modules.adapter.excel.poi.WriteSheetConfig.ColumnEntry;
import com.zenlatix.ds.excel.common.Format;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;

class CellWriter {

    private final LoggingContext log;
    private final StyleConverter styleConverter;
    /**
     * When true, every column value given to write must be a ValueWithFormat, which supplies the
     * data format and comment; when false, Format.EMPTY is used and the raw column data is the
     * value.
     */
    private final boolean useStyleFromData;

    CellWriter(LoggingContext log, StyleConverter styleConverter, boolean useFormatFromData) {
        this.log = log;
        this.styleConverter = styleConverter;
        this.useStyleFromData = useFormatFromData;
    }

    void write(Cell cell, Column column, CellWriteConfig config) throws Exception {
        Object columnData = column.getData();
        ValueWithFormat valueWithStyle = useStyleFromData //
                ? (ValueWithFormat) columnData //
                : null;
        Object value = valueWithStyle != null //
                ? valueWithStyle.getValue() //
                : columnData;
        Format dssStyle = useStyleFromData //
                ? styleConverter.toDssFormat(valueWithStyle.getFormat()) //
                : Format.EMPTY;
        styleConverter.mergeCellStyle(cell, dssStyle, getConfigFormat(config));

        if (dssStyle.hasComment()) {
            DrawingUtil.setComment(cell, dssStyle.getComment());
        }

        // The style and comment above are applied before this check, so a null value still gives a
        // blank cell with the merged style and any comment.
        if (Objects.isNull(value)) {
            cell.setCellType(CellType.BLANK);
            return;
        }
        Type dsCellType = config.getDSCellType();
        // The POI type is set before the value; DATE, TIME and NUMERIC all map to a numeric cell,
        // so the switch below decides how the value is converted.
        cell.setCellType(dsCellType.getType());
        if (log.isDebugEnabled()) {
            log.debug(Messages.getString("msg.cell.writing", cell.getAddress().formatAsString(),
                    dsCellType.getDispType(), TableDataTypeUtil.toString(value),
                    cell.getCellStyle().getDataFormatString()));
        }
        switch (dsCellType) {
        case DATE:
            if (value instanceof Date) {
                cell.setCellValue((Date) value);
            } else {
                cell.setCellValue(TableDataTypeUtil.parseDate(value.toString()));
            }
            break;
        case TIME:
            if (value instanceof Date) {
                cell.setCellValue(toTimeValue((Date) value));
            } else {
                String v = value.toString();
                // DateUtil.convertTime accepts only time-of-day text such as "13:30", which gives
                // 0.5625; any other text falls back to parsing a full date and keeping only its
                // time fraction.
                try {
                    cell.setCellValue(DateUtil.convertTime(v));
                } catch (IllegalArgumentException e) {
                    cell.setCellValue(toTimeValue(TableDataTypeUtil.parseDate(v)));
                }
            }
            break;
        case NUMERIC:
            if (value instanceof BigDecimal) {
                cell.setCellValue(((BigDecimal) value).doubleValue());
            } else if (value instanceof Double) {
                cell.setCellValue(((Double) value).doubleValue());
            } else {
                // Any other type goes through its string form, so "12.5" becomes 12.5, while
                // non-numeric text throws NumberFormatException.
                cell.setCellValue(new BigDecimal(value.toString()).doubleValue());
            }
            break;
        case STRING:
            cell.setCellValue(TableDataTypeUtil.toString(value));
            break;
        case BOOLEAN:
            if (value instanceof Boolean) {
                cell.setCellValue(((Boolean) value).booleanValue());
            } else {
                // Boolean.parseBoolean gives true only for "true" in any letter case; every other
                // string, such as "1" or "yes", writes false.
                cell.setCellValue(Boolean.parseBoolean(TableDataTypeUtil.toString(value)));
            }
            break;
        // Reached only by a Type constant that is not listed above.
        default:
            throw new IllegalStateException(Messages.getString("msg.illegal.cell.type", dsCellType.getDispType()));
        }

    }

    /**
     * Keeps only the fractional part of the Excel serial date, which is the time of day: a serial
     * of 2.25 minus its integer part 2 gives 0.25, which is 06:00. The subtraction is done in
     * BigDecimal, so it is exact in decimal before the result is converted back to double.
     */
    private double toTimeValue(Date date) {
        double excelDate = DateUtil.getExcelDate(date);
        BigDecimal bd = BigDecimal.valueOf(excelDate);
        BigDecimal subtract = bd.subtract(BigDecimal.valueOf(bd.intValue()));
        return subtract.doubleValue();
    }

    /**
     * Writes each entry's name as a string at that entry's column index, creating missing cells
     * and applying the General format with no style from data.
     */
    void writeHeader(Row row, List<ColumnEntry> columnEntries) {
        for (ColumnEntry entry : columnEntries) {
            Cell cell = row.getCell(entry.getColIndex(), Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
            styleConverter.mergeCellStyle(cell, Format.EMPTY, Optional.of(Formats.getGeneralFormat()));
            cell.setCellType(CellType.STRING);
            cell.setCellValue(entry.getName());
        }
    }

    /**
     * Chooses the format string passed to mergeCellStyle. OVERWRITE uses the configured format or,
     * if that is null or empty, the type's default (DATE gives "m/d/yy"). USE_TARGETCELL passes no
     * format. USE_STARTROW uses the data format of the style captured from the start row.
     */
    private Optional<String> getConfigFormat(CellWriteConfig config) {
        switch (config.getMode()) {
        case OVERWRITE: {
            String configFormat = config.getFormat();
            return Optional.ofNullable(StringUtils.isEmpty(configFormat) //
                    ? config.getDSCellType().getDefaultFormat() //
                    : configFormat);
        }
        case USE_TARGETCELL:
            return Optional.empty();
        case USE_STARTROW:
            // A USE_STARTROW config that is not a ColumnEntry falls through to default and ends in
            // the IllegalStateException below; a ColumnEntry without a start-row style gives no
            // format.
            if (config instanceof WriteSheetConfig.ColumnEntry) {
                CellStyle startRowCellStyle = ((ColumnEntry) config).getStartRowCellStyle();
                return Objects.isNull(startRowCellStyle) //
                        ? Optional.empty() //
                        : Optional.ofNullable(startRowCellStyle.getDataFormatString());
            }
        default:
            break;
        }
        throw new IllegalStateException(
                String.format("Illegal config mode. Mode=[%s]", config.getMode().getDispName()));
    }

    /**
     * Per-cell settings read by write and getConfigFormat; format may be null or empty, and in
     * OVERWRITE mode the type's default format is then used.
     */
    static class CellWriteConfig {

        private final WriteFormatMode mode;
        private final Type type;
        private final String format;

        CellWriteConfig(WriteFormatMode mode, Type type, String format) {
            this.mode = mode;
            this.type = type;
            this.format = format;
        }

        WriteFormatMode getMode() {
            return mode;
        }

        Type getDSCellType() {
            return type;
        }

        String getFormat() {
            return format;
        }
    }

}
