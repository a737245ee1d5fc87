/*
 * Merges a style description parsed from JSON into the style of a POI XSSF cell and gives the cell
 * a style registered in the workbook's StylesTable. mergeCellStyle first lets the cell inherit a
 * row or column style, then copies the cell's core xf record and overlays font, border, fill,
 * alignment and number format on the copy. Before adding a new xf it looks for an equal one among
 * known styles. Fonts, fills and borders are deduplicated the same way, by scanning the styles
 * table. Two maps shared across calls (one keyed by merge inputs, one by xf record) let repeated
 * merges skip work, and both grow for the lifetime of the instance.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.poi;

import com.zenlatix.ds.excel.common.Format;
import com.zenlatix.ds.excel.common.FormatConvertor;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.xssf.model.StylesTable;
import org.apache.poi.xssf.streaming.SXSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xssf.usermodel.extensions.XSSFCellBorder;
import org.apache.poi.xssf.usermodel.extensions.XSSFCellFill;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTCellAlignment;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTCellProtection;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTCol;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTColor;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTFont;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTFontScheme;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTXf;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.STHorizontalAlignment;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.STPatternType;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.STVerticalAlignment;

/**
 * To convert {@code Format} to XSSF cell style.
 *
 */
class StyleConverter {

    /**
     * The workbook whose styles table every merge reads and appends to.
     */
    private final XSSFWorkbook book;
    private final FormatConvertor formatConvertor = new FormatConvertor();
    /**
     * Keyed by the Format, the number format id and the cell's starting xf, so cells that start
     * from the same style and get the same Format share one result without redoing the merge.
     */
    private final Map<MergingStyle, XSSFCellStyle> mergingStyleCache = new HashMap<>();
    /**
     * Seeded with every style already in the workbook and extended with each xf this class adds;
     * mergeCellStyle scans it with CTXfUtils.equalCTXf rather than hashing, so equal but distinct
     * xf objects still match.
     */
    private final Map<CTXf, XSSFCellStyle> ctxfStyleCache = new HashMap<>();

    private final DataFormat dataFormat;
    private final StylesTable styleSource;

    private StyleConverter(XSSFWorkbook book) {
        this.book = book;
        this.styleSource = this.book.getStylesSource();
        this.dataFormat = book.getCreationHelper().createDataFormat();

        // Cache the workbook's existing styles so they can be reused
        for (int i = 0; i < book.getNumCellStyles(); ++i) {
            // The style's core xf is the key, so a merged copy can later be matched against it
            // field by field.
            XSSFCellStyle xStyle = book.getCellStyleAt(i);
            ctxfStyleCache.put(xStyle.getCoreXf(), xStyle);
        }
    }

    /**
     * Each instance is bound to one workbook and seeds its xf map from that workbook's styles at
     * creation.
     */
    static StyleConverter of(XSSFWorkbook book) {
        return new StyleConverter(book);
    }

    /**
     * A null or empty string yields the Format.EMPTY sentinel, which mergeCellStyle tests by
     * identity; any other string is parsed and may throw ToFormatException.
     */
    Format toDssFormat(String json) throws FormatConvertor.ToFormatException {
        return StringUtils.isEmpty(json) ? Format.EMPTY : formatConvertor.toFormat(json);
    }

    void mergeCellStyle(Cell cell, Format dssStyle, Optional<String> formatStr) {
        // Runs before the early return, so even with nothing to merge the cell still picks up an
        // inherited row or column style, and any merge starts from that inherited style.
        setUpRowOrColStyle(cell);

        // Identity check against the sentinel: only the exact Format.EMPTY instance with no number
        // format string counts as nothing to merge.
        if (dssStyle == Format.EMPTY && !formatStr.isPresent()) {
            return;
        }

        XSSFCellStyle existingCellStyle = (XSSFCellStyle) cell.getCellStyle();
        // A given format string is looked up or registered through DataFormat and its id used; for
        // example, Optional.of("0.00") yields the id of "0.00". With no string, the cell's current
        // number format id is kept.
        short numFmtId = formatStr.map(dataFormat::getFormat).orElseGet(existingCellStyle::getDataFormat);
        // Built from the cell's style after setUpRowOrColStyle, so the cache key reflects the
        // inherited style rather than the cell's default.
        MergingStyle mergingStyle = MergingStyle.of(dssStyle, numFmtId, existingCellStyle);
        cell.setCellStyle(mergingStyleCache.computeIfAbsent(mergingStyle, m -> {
            // Works on a copy so the xf of the style other cells still use is not altered by the
            // merge.
            CTXf ctXf = (CTXf) existingCellStyle.getCoreXf().copy();
            if (dssStyle != Format.EMPTY) {
                mergeFromFormat(ctXf, dssStyle);
            }
            // Set even when unchanged, so the merged xf always carries the chosen id.
            ctXf.setNumFmtId(numFmtId);

            // Try to reuse existing style
            for (Map.Entry<CTXf, XSSFCellStyle> entry : ctxfStyleCache.entrySet()) {
                // The first stored style whose xf is field-equal to the merged one is reused and
                // no new xf is written.
                if (CTXfUtils.equalCTXf(ctXf, entry.getKey())) {
                    return entry.getValue();
                }
            }

            // Put new style to StylesTable
            int cellXfId = styleSource.putCellXf(ctXf) - 1;
            // The parent cell-style xf id is carried over from the copied record.
            int styleXfId = (int) ctXf.getXfId();
            XSSFCellStyle xssfCellStyle = new XSSFCellStyle(cellXfId, styleXfId, styleSource, book.getTheme());
            // Registered so a later merge that yields an equal xf, even from different inputs,
            // reuses this style.
            ctxfStyleCache.put(ctXf, xssfCellStyle);
            cell.setCellStyle(xssfCellStyle);
            return xssfCellStyle;
        }));

    }

    /**
     *
     * Applies the row or column style to the cell.
     * For an XSSF cell that already has a style set-up, nothing is applied from Row/Column style.
     *
     * @param cell cell to be processed
     */
    private void setUpRowOrColStyle(Cell cell) {

        // Streaming cells only take the sheet's column default style, and it replaces whatever
        // style the cell had; row styles are not consulted on this path.
        if (cell instanceof SXSSFCell) {
            int columnIndex = cell.getColumnIndex();
            CellStyle colStyle = cell.getSheet().getColumnStyle(columnIndex);
            if (Objects.nonNull(colStyle)) {
                cell.setCellStyle(colStyle);
            }
            return;
        }

        XSSFCell xssfCell = (XSSFCell) cell;
        // The cell's s attribute is set, meaning it has its own style, so neither row nor column
        // style applies.
        if (xssfCell.getCTCell().isSetS()) {
            return;
        }
        
        XSSFRow row = xssfCell.getRow();
        // A styled row takes priority over any column style.
        if (row.getCTRow().isSetS()) {
            cell.setCellStyle(row.getRowStyle());
            return;
        }

        // Column ranges in the worksheet XML are 1-based, so column index 2 becomes 3 and matches
        // a col entry with min 1 and max 5.
        int colNum = cell.getColumnIndex() + 1;
        Optional<CTCol> col = xssfCell.getSheet().getCTWorksheet().getColsList().stream()
                .flatMap(cols -> cols.getColList().stream())
                .filter(c -> c.getMin() <= colNum && colNum <= c.getMax())
                .findFirst();
        // The first covering col entry wins; its style attribute is used as an index into the
        // styles table, and a col without a style leaves the cell unchanged.
        col.map(CTCol::getStyle).map(l -> styleSource.getStyleAt(l.intValue())).ifPresent(cell::setCellStyle);
    }

    /**
     * Each step may append a font, border or fill to the styles table and updates the matching id
     * and apply flag in base.
     */
    private void mergeFromFormat(CTXf base, Format dssStyle) {
        mergeFont(base, dssStyle);
        mergeBorder(base, dssStyle);
        mergeFill(base, dssStyle);
        mergeAlignment(base, dssStyle);
    }

    private void mergeAlignment(CTXf base, Format dssStyle) {
        // When the Format sets no alignment, vertical alignment or indent, the xf's alignment
        // element is left exactly as copied.
        if (!dssStyle.hasAlignment() && !dssStyle.hasVerticalAlignment() && !dssStyle.hasIndent()) {
            return;
        }
        // Reusing the existing element keeps attributes the Format does not cover, such as wrap
        // text and rotation.
        CTCellAlignment alignment = base.isSetAlignment() ? base.getAlignment() : CTCellAlignment.Factory.newInstance();
        if (dssStyle.hasAlignment()) {
            alignment.setHorizontal(toXssfHorizontalAlignment(dssStyle.getAlignment()));
        }
        if (dssStyle.hasVerticalAlignment()) {
            alignment.setVertical(toXssfVerticalAlignment(dssStyle.getVerticalAlignment()));
        }
        if (dssStyle.hasIndent()) {
            alignment.setIndent(dssStyle.getIndentAsInt());
        }
        base.setAlignment(alignment);
        // Marks alignment as applied on the xf so the alignment element takes effect.
        base.setApplyAlignment(true);
    }

    private void mergeFill(CTXf base, Format dssStyle) {
        if (dssStyle.hasCellColor()) {
            // A solid fill whose foreground is the Format's cell colour index and whose background
            // is the automatic colour.
            XSSFCellFill fill = new XSSFCellFill();
            fill.setFillForegroundColor(toXssfFontColorShort(dssStyle.getCellColor()));
            fill.setFillBackgroundColor(IndexedColors.AUTOMATIC.getIndex());
            fill.setPatternType(STPatternType.SOLID);

            int i = 0;
            // The loop counter tracks the position in the fills list, which is the id an xf refers
            // to, so an equal existing fill is reused by its index.
            for (XSSFCellFill sourceFill : styleSource.getFills()) {
                if (sourceFill.equals(fill)) {
                    base.setFillId(i);
                    base.setApplyFill(true);
                    return;
                }
                ++i;
            }
            // No equal fill exists, so it is added and the index returned by putFill becomes the
            // fill id.
            base.setFillId(styleSource.putFill(fill));
            base.setApplyFill(true);
        }
    }

    /**
     * Maps each listed alignment to the XML enum of the same name; null throws
     * NullPointerException and any other constant throws IllegalArgumentException.
     */
    private static STHorizontalAlignment.Enum toXssfHorizontalAlignment(Format.Alignment dssAlignment) {
        Objects.requireNonNull(dssAlignment, "alignment cannot be null");

        switch (dssAlignment) {
        case GENERAL:
            return STHorizontalAlignment.GENERAL;
        case LEFT:
            return STHorizontalAlignment.LEFT;
        case CENTER:
            return STHorizontalAlignment.CENTER;
        case RIGHT:
            return STHorizontalAlignment.RIGHT;
        case FILL:
            return STHorizontalAlignment.FILL;
        case JUSTIFY:
            return STHorizontalAlignment.JUSTIFY;
        default:
            throw new IllegalArgumentException("unknown alignment " + dssAlignment);
        }
    }

    /**
     * Same pattern as horizontal alignment, for the four vertical values.
     */
    private static STVerticalAlignment.Enum toXssfVerticalAlignment(Format.VerticalAlignment dssAlignment) {
        Objects.requireNonNull(dssAlignment, "alignment cannot be null");

        switch (dssAlignment) {
        case TOP:
            return STVerticalAlignment.TOP;
        case CENTER:
            return STVerticalAlignment.CENTER;
        case BOTTOM:
            return STVerticalAlignment.BOTTOM;
        case JUSTIFY:
            return STVerticalAlignment.JUSTIFY;
        default:
            throw new IllegalArgumentException("unknown alignment " + dssAlignment);
        }
    }

    /**
     * Builds a fresh border: sides the Format gives are set from it, sides it leaves null are
     * copied from the xf's current border.
     */
    private void mergeBorder(CTXf base, Format dssStyle) {
        if (!dssStyle.hasBorders()) {
            return;
        }

        XSSFCellBorder cellBorder = new XSSFCellBorder();
        Format.Borders borders = dssStyle.getBorders();

        int borderId = (int) base.getBorderId();
        // Border id 0 is treated as having no base border, so unspecified sides stay unset instead
        // of being copied from that entry.
        XSSFCellBorder baseBorder = borderId == 0 ? null : styleSource.getBorderAt(borderId);
        setBorderStyle(borders.getBottom(), cellBorder, XSSFCellBorder.BorderSide.BOTTOM, baseBorder);
        setBorderStyle(borders.getLeft(), cellBorder, XSSFCellBorder.BorderSide.LEFT, baseBorder);
        setBorderStyle(borders.getRight(), cellBorder, XSSFCellBorder.BorderSide.RIGHT, baseBorder);
        setBorderStyle(borders.getTop(), cellBorder, XSSFCellBorder.BorderSide.TOP, baseBorder);

        int i = 0;
        // As with fills, the loop index is the border id; an equal existing border is reused,
        // otherwise the new one is appended.
        for (XSSFCellBorder border : styleSource.getBorders()) {
            if (border.equals(cellBorder)) {
                base.setBorderId(i);
                base.setApplyBorder(true);
                return;
            }
            ++i;
        }
        base.setBorderId(styleSource.putBorder(cellBorder));
        base.setApplyBorder(true);
    }

    /**
     * A given side gets the mapped style with an automatic colour; a null side copies style and
     * colour from baseBorder, or stays unset when there is none.
     */
    private static void setBorderStyle(Format.Borders.Style dssBorder, XSSFCellBorder cellBorder,
            XSSFCellBorder.BorderSide side, XSSFCellBorder baseBorder) {
        if (Objects.isNull(dssBorder)) {
            if (Objects.nonNull(baseBorder)) {
                cellBorder.setBorderStyle(side, baseBorder.getBorderStyle(side));
                cellBorder.setBorderColor(side, baseBorder.getBorderColor(side));
            }
            return;
        }
        cellBorder.setBorderStyle(side, toXssfBorderStyle(dssBorder));

        // The colour is flagged auto and also carries the AUTOMATIC indexed value.
        XSSFColor color = new XSSFColor();
        color.setAuto(true);
        color.setIndexed(IndexedColors.AUTOMATIC.getIndex());
        cellBorder.setBorderColor(side, color);
    }

    /**
     * Name-for-name mapping to POI's BorderStyle; null throws NullPointerException and unlisted
     * constants throw IllegalArgumentException.
     */
    private static BorderStyle toXssfBorderStyle(Format.Borders.Style dssStyle) {
        Objects.requireNonNull(dssStyle, "border cannot be null");

        switch (dssStyle) {
        case DASH_DOT:
            return BorderStyle.DASH_DOT;
        case DASH_DOT_DOT:
            return BorderStyle.DASH_DOT_DOT;
        case DASHED:
            return BorderStyle.DASHED;
        case DOTTED:
            return BorderStyle.DOTTED;
        case DOUBLE:
            return BorderStyle.DOUBLE;
        case HAIR:
            return BorderStyle.HAIR;
        case MEDIUM:
            return BorderStyle.MEDIUM;
        case MEDIUM_DASH_DOT:
            return BorderStyle.MEDIUM_DASH_DOT;
        case MEDIUM_DASH_DOT_DOT:
            return BorderStyle.MEDIUM_DASH_DOT_DOT;
        case MEDIUM_DASHED:
            return BorderStyle.MEDIUM_DASHED;
        case NONE:
            return BorderStyle.NONE;
        case SLANTED_DASH_DOT:
            return BorderStyle.SLANTED_DASH_DOT;
        case THICK:
            return BorderStyle.THICK;
        case THIN:
            return BorderStyle.THIN;
        default:
            throw new IllegalArgumentException("unknown style " + dssStyle);
        }
    }

    /**
     * Builds the font the merged xf should use from the xf's current font plus the Format's font
     * settings, then points the xf at an equal table font or a newly registered one.
     */
    private void mergeFont(CTXf base, Format dssStyle) {
        if (Objects.isNull(dssStyle)) {
            return;
        }

        // The xf holds the font id as a long; it is narrowed to short for getFontAt.
        short fontId = (short) (int) base.getFontId();
        XSSFFont existingFont = book.getFontAt(fontId);

        // Work on a copy of the existing font; an equal font already in the font table is reused
        CTFont ctFont = (CTFont) existingFont.getCTFont().copy();
        XSSFFont xssfFont = new XSSFFont(ctFont);

        String dssFontName = dssStyle.getFontName();
        if (StringUtils.isNotEmpty(dssFontName)) {
            xssfFont.setFontName(dssFontName);
            // An explicit name drops any font scheme element so the font is not tied to the
            // theme's scheme fonts.
            ctFont.setSchemeArray(new CTFontScheme[0]);
        }
        if (dssStyle.hasFontStyle()) {
            // Bold and italic are both set from one FontStyle, so ITALIC also clears bold and BOLD
            // also clears italic.
            xssfFont.setBold(isBold(dssStyle.getFontStyle()));
            xssfFont.setItalic(isItalic(dssStyle.getFontStyle()));
        }
        if (dssStyle.hasFontColor()) {
            CTColor ctColor = xssfFont.getXSSFColor().getCTColor();
            // The theme reference is removed so the indexed colour set next is the one that
            // applies.
            if (ctColor.isSetTheme()) {
                ctColor.unsetTheme();
            }
            xssfFont.setColor(toXssfFontColorShort(dssStyle.getFontColor()));
        }
        if (dssStyle.hasFontSize()) {
            // The integer size is narrowed to short points.
            xssfFont.setFontHeightInPoints((short) dssStyle.getFontSizeAsInt());
        }
        if (dssStyle.hasStruckOut()) {
            xssfFont.setStrikeout(dssStyle.isStruckOut());
        }
        if (dssStyle.hasScriptStyle()) {
            xssfFont.setTypeOffset(toXssfFontScriptStyleShort(dssStyle.getScriptStyle()));
        }
        if (dssStyle.hasUnderline()) {
            xssfFont.setUnderline(toXssfFontUnderlineShort(dssStyle.getUnderline()));
        }

        // An equal font already in the table is reused through its own index.
        for (XSSFFont font : styleSource.getFonts()) {
            if (font.equals(xssfFont)) {
                base.setFontId(font.getIndex());
                base.setApplyFont(true);
                return;
            }
        }
        // registerTo adds the font to the styles table and returns its index, which becomes the
        // xf's font id.
        long fontIndex = xssfFont.registerTo(styleSource);
        base.setFontId(fontIndex);
        base.setApplyFont(true);
    }

    private static boolean isBold(Format.FontStyle dss) {
        return dss == Format.FontStyle.BOLD || dss == Format.FontStyle.BOLD_ITALIC;
    }

    private static boolean isItalic(Format.FontStyle dss) {
        return dss == Format.FontStyle.ITALIC || dss == Format.FontStyle.BOLD_ITALIC;
    }

    /**
     * A null colour falls back to the default font colour; otherwise the colour's index is
     * narrowed to short. Fills use this too.
     */
    private static short toXssfFontColorShort(Format.Color dss) {
        return dss != null ? (short) dss.getIndex() : XSSFFont.DEFAULT_FONT_COLOR;
    }

    /**
     * Null throws NullPointerException, and each listed style maps to POI's script offset
     * constant.
     */
    private static short toXssfFontScriptStyleShort(Format.ScriptStyle dss) {
        Objects.requireNonNull(dss, "script style cannot be null");
        switch (dss) {
        case NONE:
            return XSSFFont.SS_NONE;
        case SUBSCRIPT:
            return XSSFFont.SS_SUB;
        case SUPERSCRIPT:
            return XSSFFont.SS_SUPER;
        default:
            throw new IllegalArgumentException("unknown font script style " + dss);
        }
    }

    /**
     * Unlike the script style mapping, null is accepted here and means no underline.
     */
    private static byte toXssfFontUnderlineShort(Format.Underline dss) {
        if (dss == null) {
            return XSSFFont.U_NONE;
        }
        switch (dss) {
        case NONE:
            return XSSFFont.U_NONE;
        case SINGLE:
            return XSSFFont.U_SINGLE;
        case DOUBLE:
            return XSSFFont.U_DOUBLE;
        case SINGLE_ACCOUNTING:
            return XSSFFont.U_SINGLE_ACCOUNTING;
        case DOUBLE_ACCOUNTING:
            return XSSFFont.U_DOUBLE_ACCOUNTING;
        default:
            throw new IllegalArgumentException("unknown font underline " + dss);
        }
    }

    /**
     * Cache key for mergeCellStyle; equality and hash come from reflection over its three fields,
     * so they depend on how Format and CTXf implement equals and hashCode.
     */
    private static class MergingStyle {
        private final Format format;
        private final int dataFormat;
        private final CTXf coreXf;

        private MergingStyle(Format format, int dataFormat, CTXf coreXf) {
            this.format = format;
            this.dataFormat = dataFormat;
            this.coreXf = coreXf;
        }

        @Override
        public boolean equals(Object obj) {
            return EqualsBuilder.reflectionEquals(this, obj);
        }

        @Override
        public int hashCode() {
            return HashCodeBuilder.reflectionHashCode(this);
        }

        static MergingStyle of(Format dssFormat, int dataFormat, XSSFCellStyle style) {
            // Keeps the style's own xf object as part of the key rather than a copy.
            return new MergingStyle(dssFormat, dataFormat, style.getCoreXf());
        }
    }

    private static class CTXfUtils {

        /**
         * Compares the apply flags and ids for alignment, border, fill, font, number format and
         * protection, plus pivot button, quote prefix and parent xf id; other content of the
         * records is not compared.
         */
        private static boolean equalCTXf(CTXf c1, CTXf c2) {
            return c1.getApplyAlignment() == c2.getApplyAlignment()
                    && equalAlign(c1, c2)
                    && c1.getApplyBorder() == c2.getApplyBorder()
                    && c1.getBorderId() == c2.getBorderId()
                    && c1.getApplyFill() == c2.getApplyFill()
                    && c1.getFillId() == c2.getFillId()
                    && c1.getApplyFont() == c2.getApplyFont()
                    && c1.getFontId() == c2.getFontId()
                    && c1.getApplyNumberFormat() == c2.getApplyNumberFormat()
                    && c1.getNumFmtId() == c2.getNumFmtId()
                    && c1.getApplyProtection() == c2.getApplyProtection()
                    && equalProtection(c1, c2)
                    && c1.getPivotButton() == c2.getPivotButton()
                    && c1.getQuotePrefix() == c2.getQuotePrefix()
                    && c1.getXfId() == c2.getXfId();
        }

        /**
         * Two records with no alignment are equal, one with and one without are not, and otherwise
         * every alignment attribute must match.
         */
        private static boolean equalAlign(CTXf c1, CTXf c2) {
            if (!c1.isSetAlignment() && !c2.isSetAlignment()) {
                return true;
            }
            if (c1.isSetAlignment() != c2.isSetAlignment()) {
                return false;
            }
            CTCellAlignment align1 = c1.getAlignment();
            CTCellAlignment align2 = c2.getAlignment();
            return align1.getIndent() == align2.getIndent()
                    && align1.getJustifyLastLine() == align2.getJustifyLastLine()
                    && align1.getShrinkToFit() == align2.getShrinkToFit()
                    && align1.getWrapText() == align2.getWrapText()
                    && align1.getHorizontal() == align2.getHorizontal()
                    && align1.getVertical() == align2.getVertical()
                    && align1.getReadingOrder() == align2.getReadingOrder()
                    && align1.getRelativeIndent() == align2.getRelativeIndent()
                    && align1.getTextRotation() == align2.getTextRotation();
        }

        private static boolean equalProtection(CTXf c1, CTXf c2) {
            if (!c1.isSetProtection() && !c2.isSetProtection()) {
                return true;
            }
            if (c1.isSetProtection() != c2.isSetProtection()) {
                return false;
            }
            CTCellProtection protection1 = c1.getProtection();
            CTCellProtection protection2 = c2.getProtection();
            // Both presence and value are compared for hidden and locked, so an explicit value
            // equal to the default still differs from an unset attribute.
            return protection1.isSetHidden() == protection2.isSetHidden()
                    && protection1.getHidden() == protection2.getHidden()
                    && protection1.isSetLocked() == protection2.isSetLocked()
                    && protection1.getLocked() == protection2.getLocked();
        }
    }
}
