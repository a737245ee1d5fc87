package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DateFormatConstants;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.dp.modules.adapter.excel.CellWithFormat;
import com.zenlatix.ds.dp.modules.adapter.excel.PutDataWithFormatTableRowIterator;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.performance.Performance;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax.EnoughDataHadException;
import com.zenlatix.ds.excel.common.Format;
import com.zenlatix.ds.excel.common.FormatConvertor;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.io.DOMReader;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The class XlUtils implements an utility functions.
 *
 */
public class XlUtils {

    public static final String XL_NAMESPACE = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";
    public static final String RELATIONSHIPS_NAMESPACE = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
    // ディレクトリはパッケージ上の区切り文字のみ
    private static final String RESOURCE_DIR = "com/zenlatix/ds/dp/modules/adapter/excel/ooxml/api/";
    private static final String BLANK_XLSX_WORKBOOK = RESOURCE_DIR + "blankWorkbook.xlsx";
    private static final String BLANK_XLSM_WORKBOOK = RESOURCE_DIR + "blankWorkbook.xlsm";
    private static final String SUFFIX_XLSX = ".xlsx";
    private static final String SUFFIX_XLSM = ".xlsm";

    /**
     * compareTo() を提供しない {@link Element} のオブジェクトに対して使用する。
     * {@link TreeSet}の比較機能を使用する場合は、Comparatorを渡す。
     */
    static class ElementWrapper implements Comparable<ElementWrapper> {

        /**
         * Ordering and equality come from Workaround.NodeComparator.
         */
        ElementWrapper(Element e) {
            this(e, new Workaround.NodeComparator());
        }

        ElementWrapper(Element e, Comparator c) {
            Assert.notNull(e, "e");
            Assert.notNull(c, "c");
            this.e = e;
            this.c = c;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof ElementWrapper)) {
                return false;
            }
            ElementWrapper target = (ElementWrapper) obj;
            // Equality follows the comparator, the same one compareTo uses, so sorted collections
            // and equals agree.
            return c.compare(e, target.e) == 0;
        }

        @Override
        public int compareTo(ElementWrapper o) {
            return c.compare(e, o.e);
        }

        @Override
        public int hashCode() {
            return e.hashCode();
        }

        @Override
        public String toString() {
            return "[ElementWrapper] " + e.asXML();
        }

        Element getRawElement() {
            return e;
        }

        private final Element e;
        private final Comparator c;
    }

    /**
     * Test the target is true.
     *
     * @return true if target is equals with "1" or "true".
     */
    public static boolean parseBoolean(String value) {
        // Only the exact strings "1" and "true" count. "TRUE", "0" and null all give false.
        return "1".equals(value) || "true".equals(value);
    }

    /**
     * Returns the row contained in the address("A3", "AA1234", etc...)
     *
     * @param s the address
     * @return the zero-based row.
     */
    public static int getRow(String s) {
        int len = s.length();
        // Scanning starts at index 1 because a reference begins with at least one letter. "AA1234"
        // finds its first digit at index 2 and gives 1233. If there are no digits the result is 0,
        // and text after the digits throws NumberFormatException.
        for (int i = 1; i < len; i++) {
            if ((s.charAt(i) >= '0') && (s.charAt(i) <= '9')) {
                return Integer.parseInt(s.substring(i)) - 1;
            }
        }
        return 0;
    }


    /**
     * Returns the column contained in the address("A3", "AA1234", etc...)
     *
     * @param s the address
     *
     * @return the zero-based column.
     */
    public static int getColumn(String s) {
        int end = 0;
        int len = s.length();
        for (int i = 0; i < len; i++) {
            if ((s.charAt(i) >= '0') && (s.charAt(i) <= '9')) {
                end = i;
                break;
            }
        }
        int colnum = 0;
        int ascii = 0;
        // Letters are read as bijective base 26 with A as 0. "Z" gives 25, "AA" gives (0+1)*26+0 =
        // 26, and "AB" gives 27. With no digit, end stays 0 and the result is 0.
        for (int i = 0; i < end; i++) {
            if (i != 0) {
                colnum = (colnum + 1) * 26;
            }
            ascii = s.charAt(i) - 65;
            if (ascii > 26) {
                ascii -= 32;
            }
            colnum += ascii;
        }
        return colnum;
    }

    /**
     * convert specified to Canonical-XPath
     */
    static String toCanonicalXPath(String xpath) {
        if (StringUtils.isBlank(xpath)) {
            throw new IllegalArgumentException(Messages.getString("XlUtils.INVALID_XPATH_STRING") + xpath);
        }

        List<String> result = new ArrayList<String>();

        String[] tokens = xpath.split("/");
        for (String token : tokens) {
            result.add((StringUtils.isBlank(token)) ? "/" : String.format("*[name()='%s']", token));
        }

        return StringUtils.join(result.iterator(), "/");
    }

    /**
     * Returns the cell position joined column and row.
     *
     * @param pos the target cell position.
     * @param row the moving row.
     * @param column the moving column.
     *
     * @return the cell position joined column and row.
     */
    public static String getCellPosition(String pos, int row, int column) {
        // Moves by the given offsets, which may be negative: "B3" with row 1 and column -1 gives
        // "A4". A position before row 1 or column A throws.
        int rowIndex = XlUtils.getRow(pos) + row;
        int columnIndex = XlUtils.getColumn(pos) + column;
        if ((rowIndex < 0) || (columnIndex < 0)) {
            String msg = "pos=" + pos + ", row=" + row + ", column=" + column;
            throw new IllegalArgumentException(Messages.getString("XlUtils.NEGATIVE_CELL_POSITION") + msg);
        }
        return XlUtils.getCellReference(columnIndex, rowIndex);
    }

    /**
     * セル位置で比較します。
     *
     * @return -1 (leftが小さい), 0(等しい), 1(leftが大きい)
     * @throws IllegalArgumentException when the l or r is null.
     */
    public static int compareCellPosition(String l, String r) {
        if (l == null || r == null) {
            throw new IllegalArgumentException(Messages.getString("XlUtils.CANNOT_USE_NULL_PARAMETER"));
        }

        // check when the value of row is not-equals.
        int comparison = compareCellRow(l, r);
        if (comparison == 0) {
            return compareCellColumn(l, r);
        }
        else {
            return comparison;
        }
    }

    /**
     * セル位置の行を比較します。
     *
     * @return -1 (leftが小さい), 0(等しい), 1(leftが大きい)
     */
    public static int compareCellRow(String l, String r) {
         int lrow = getRow(l);
         int rrow = getRow(r);
         return (lrow > rrow) ? 1 : ((lrow < rrow) ? -1 : 0);
    }

    /**
     * セル位置の列を比較します。
     *
     * @return -1 (leftが小さい), 0(等しい), 1(leftが大きい)
     */
    public static int compareCellColumn(String l, String r) {
        int lcolumn = getColumn(l);
        int rcolumn = getColumn(r);
        return (lcolumn > rcolumn) ? 1 : ((lcolumn < rcolumn) ? -1 : 0);
    }

    /**
     * prédicat vers le bas
     *
     * <p><b>function pour writable</b>
     *
     * <p>return <code>true, if returns not -1</code> from getBelowContainsIndex().
     *
     * @param target     : The target cell position. ex:) "A1"
     * @param headerTopRow:  top row of header.
     * @param headerLColumn: left column of header
     * @param headerRColumn: right column of header
     *
     * @return <code>true</code> target is under of TableHeading[index]
     *         false other
     */
    static boolean containsBelow(String target, int headerTopRow, int headerLColumn, int headerRColumn) {
        return getBelowContainsIndex(target, headerTopRow, headerLColumn, headerRColumn) >= 0;
    }

    /**
     * prédicat vers le bas
     *
     * <p><b>function pour writable</b>
     *
     * <p>return target index. <b>-1 is false.</b>
     */
    static int getBelowContainsIndex(
        String target, int headerTopRow, int headerLColumn, int headerRColumn) {
        return getBelowContainsIndex(target, getRow(target), headerTopRow, headerLColumn, headerRColumn);
    }

    /**
     * prédicat vers le bas
     *
     * <p><b>function pour writable</b>
     *
     * <p>return target index. <b>-1 is false.</b>
     */
    static int getBelowContainsIndex(
        String target, int targetRow, int headerTopRow, int headerLColumn, int headerRColumn) {
        int targetColumn = getColumn(target);
        // Any row at or below the header top counts, including the top row itself. With header
        // columns 2..5 (C..F), "E10" returns 2, which is the offset from the left header column.
        if (headerTopRow <= targetRow &&
            headerLColumn <= targetColumn && headerRColumn >= targetColumn) {
            return targetColumn - headerLColumn;
        }
        return -1;
    }

    /**
     * create <b>next Excel-Name</b>.
     *
     * <pre>
     * List&lt;Element&gt; list = [defined-name1, defined-name3, defined-name6]
     * getNextValue(list, "name", "defined-name") => "defined-name7"
     * </pre>
     * @param elements    list of elements
     * @param attributeName  attribute name. ex) name, r:id
     * @param prefix  prefix of name. ex) defined-name
     * @return next name of Excel
     */
    static String getNextValue(List<Element> elements, String attributeName, String prefix) {
        int max = 0;
        int number;
        for (Element e : elements) {
            // Elements without the attribute are skipped. The prefix is cut off by its length
            // without checking the text, so the remainder must be an integer or
            // NumberFormatException is thrown. An empty list gives prefix + "1".
            String id = e.attributeValue(attributeName);
            if (id == null) {
                continue;
            }
            number = Integer.parseInt(id.substring(prefix.length()));
            if (max < number) {
                max = number;
            }
        }
        return prefix + (max + 1);
    }

    /**
     * create <b>next Excel-Name</b> following the current one.
     *
     * <pre>
     * getNextValue("defined-name6", "defined-name") => "defined-name7"
     * </pre>
     * @param currentValue  current name
     * @param prefix  prefix of name. ex) defined-name
     * @return next name of Excel
     */
    static String getNextValue(String currentValue, String prefix) {
        int number = Integer.parseInt(currentValue.substring(prefix.length()));
        return prefix + (number + 1);
    }

    /**
     * get the relationships namespace declared on the element.
     *
     * @return Namespace of relationships, or null if not declared
     */
    static Namespace getOpenOfficeXMLNamespace(Element e) {
        return e.getNamespaceForURI(RELATIONSHIPS_NAMESPACE);
    }

    /**
     * Increase the value of the attributeName of the parameter e
     * with the value of parameter value.
     *
     * @return new value
     */
    static int updateIntegerAttributeValue(Element e, String attributeName, int value) {
        // value may be negative to decrease the count. A missing attribute throws
        // IllegalArgumentException; a non-numeric one throws NumberFormatException.
        String size = e.attributeValue(attributeName);
        if (size == null) {
            throw new IllegalArgumentException(
                Messages.getString("XlUtils.ATTR_NOT_FOUND_IN_ELEMENT", attributeName)
            );
        }
        int newSize = Integer.parseInt(size) + value;
        e.attribute(attributeName).setValue(String.valueOf(newSize));
        return newSize;
    }

    /**
     * Increase the value of parameter e with the value of parameter value.
     *
     * @return new value
     */
    static int updateIntegerValue(Element e, int value) {
        // The text is trimmed before parsing. The element's text is replaced by the new total.
        String size = e.getTextTrim();
        if (StringUtils.isBlank(size)) {
            throw new IllegalArgumentException("The specified element has no value.");
        }
        int newSize = Integer.parseInt(size) + value;
        e.setText(String.valueOf(newSize));
        return newSize;
    }

    /**
     * Returns the row number of the last element in the list of row elements.
     * If the list is empty, return -1;
     *
     * @param rows      Element
     * @param attributeName  r
     *
     * @return row number
     */
    static int getMaxRowNumber(List<Element> rows, String attributeName) {
        if (rows.isEmpty()) {
            return -1;
        }

        // Reads only the last element, so rows must be in ascending order. The attribute is
        // returned as written and not converted to zero-based the way getRow does.
        Element lastRow = rows.get(rows.size() - 1);
        return Integer.parseInt(lastRow.attributeValue(attributeName));
    }

    public static SAXParser createSAXParser() {
        // A new parser is made on every call. Namespace awareness is needed for the qualified
        // names in sheet XML.
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        try {
            // reject DOCTYPE declarations so that no external entities are resolved
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return factory.newSAXParser();
        }
        catch (ParserConfigurationException e) {
            // If the parser does not support the feature, that surfaces here as
            // IllegalStateException instead of parsing without it.
            throw new IllegalStateException(e);
        }
        catch (SAXException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Document toDocument(InputStream is) {
        Performance.begin(XlUtils.class, "toDocument return Document");
        try {
            DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
            dbfactory.setNamespaceAware(true);
            // reject DOCTYPE declarations so that no external entities are resolved
            dbfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

            DocumentBuilder builder = dbfactory.newDocumentBuilder();
            // The stream is not closed here; the caller still owns it.
            org.w3c.dom.Document document = builder.parse(is);
            document.setXmlStandalone(true);
            return new DOMReader().read(document);
        }
        catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
        catch (SAXException e) {
            throw new IllegalStateException(e);
        }
        catch (IOException e) {
            throw new IllegalStateException(e);
        }
        finally {
            // end() in finally keeps every begin() paired even when parsing throws.
            Performance.end();
        }
    }

    static void parseSheetData(DefaultHandler handler, InputStream is) {
        Performance.begin(XlUtils.class, "parseSheetData");
        SAXParser parser = createSAXParser();
        try {
            // The wrapper stops the parser from closing the caller's stream, which the caller
            // still owns and must close.
            parser.parse(new CannotCloseInputStream(is), handler);
        }
        catch (EnoughDataHadException e) {
            // parsing was stopped once enough data had been read
        }
        catch (SAXException e) {
            throw new IllegalStateException(e);
        }
        catch (IOException e) {
            throw new IllegalStateException(e);
        }
        finally {
            Performance.end();
        }
    }

    static void parseSheetDataForWrite(DefaultHandler handler, InputStream is) throws Exception {
        Performance.begin(XlUtils.class, "parseSheetDataForWrite");
        SAXParser parser = createSAXParser();
        try {
            parser.parse(new CannotCloseInputStream(is), handler);
        }
        catch (EnoughDataHadException e) {
            // parsing was stopped once enough data had been read
        }
        catch (IllegalFormatException e) {
            // Passed on unwrapped so callers can tell a format error from a parse or I/O failure,
            // which become IllegalStateException.
            throw e;
        }
        catch (SAXException e) {
            throw new IllegalStateException(e);
        }
        catch (IOException e) {
            throw new IllegalStateException(e);
        }
        finally {
            Performance.end();
        }
    }

    static class CannotCloseInputStream extends FilterInputStream {

        public CannotCloseInputStream(InputStream in) {
            super(in);
        }

        /**
         * Intentionally does nothing; the underlying stream is closed by whoever opened it.
         */
        @Override
        public void close() throws IOException {
        }
    }


    /**
     * 指定された文字列がExcelの表記に準拠しているかどうかをチェックします。
     * @param pos
     */
    public static boolean isValidCellAddress(String pos) {
        if (StringUtils.isBlank(pos)) {
            return false;
        }
        // Uppercasing first lets "a1" pass. Only the letters-then-digits shape is checked, so
        // "$A$1" and "A" fail.
        pos = pos.toUpperCase();
        return pos.matches("[A-Z]+[0-9]+");
    }

    /**
     * Converts a zero based column and row number to the string representation such as A1.
     * @param column the column (starting at zero)
     * @param row the row (starting at zero)
     * @return the string representation
     */
    public static String getCellReference(int column, int row) {
        StringBuffer buff = new StringBuffer();
        getCellReference(column, row, buff);
        return buff.toString();
    }


    /**
    * Appends the A1 type reference of a zero based column and row.
    * @param column the column (starting at zero)
    * @param row the row (starting at zero)
    * @param buf a place to put the output
    */
    private static void getCellReference(int column, int row, StringBuffer buf) {
        getColumnReference(column, buf);
        // Row and column are zero-based: (0,0) gives "A1", and (27,9) gives "AB10".
        buf.append(Integer.toString(row + 1));
    }


    private static void getColumnReference(int column, StringBuffer buf) {
        int v = column / 26;
        int r = column % 26;
        StringBuilder tmp = new StringBuilder();
        // Letters are produced last-first and reversed below. v-- handles the missing zero digit
        // of bijective base 26: 25 gives "Z", 26 gives "AA", 701 gives "ZZ", and 702 gives "AAA".
        while (v != 0) {
            char col = (char) ('A' + r);
            tmp.append(col);
            v--;
            r = v % 26;
            v = v / 26;
        }
        char col = (char) ('A' + r);
        tmp.append(col);
        for (int i = tmp.length() - 1; i >= 0; i--) {
            buf.append(tmp.charAt(i));
        }
    }


    public static InputStream getBlankXLSXWorkBookInputStream() {
    	return getBlankWorkBookInputStream(SUFFIX_XLSX);
    }


    public static InputStream getBlankXLSMWorkBookInputStream() {
    	return getBlankWorkBookInputStream(SUFFIX_XLSM);
    }


    public static InputStream getBlankWorkBookInputStream(String filePath) {
    	if (filePath == null) {
    		throw new IllegalArgumentException(Messages.getString("XlUtils.FILEPATH_IS_NULL"));
    	}

        String blankWorkbook = null;
    	// Only the case-sensitive suffix of filePath is used; nothing is read from that path. The
    	// returned stream is null if the resource is absent, and the caller must close it.
    	if (filePath.endsWith(SUFFIX_XLSX)) {
    		blankWorkbook = BLANK_XLSX_WORKBOOK;
    	}
    	else if (filePath.endsWith(SUFFIX_XLSM)) {
    		blankWorkbook = BLANK_XLSM_WORKBOOK;
    	}
    	else {
    		throw new IllegalArgumentException(Messages.getString("XlUtils.FILEPATH_IS_INVALID"));
    	}

        return Xl.class.getClassLoader().getResourceAsStream(blankWorkbook);
    }


    public static InputStream getBlankSheetInputStream() {
        return Xl.class.getClassLoader().getResourceAsStream(RESOURCE_DIR + "blankSheet.xml");
    }


    public static String stripDoubleQuotes(String formatCode) {
        // Every double quote is removed, including those around literal text: 0.00" kg" becomes
        // 0.00 kg.
        return formatCode.replaceAll("\"", "");
    }


    public static boolean isInclude(String begin, String end, String cellPosition) {
        int row = getRow(cellPosition);
        int column = getColumn(cellPosition);
        // An inclusive rectangle. begin must be the top-left corner and end the bottom-right,
        // otherwise nothing matches.
        return (getRow(begin) <= row && getRow(end) >= row && getColumn(begin) <= column && getColumn(end) >= column);
    }

    /**
     * Columnから値を取得します。タイプがDateの場合はJavaの日付型からExcelの数値型に変換します。
     * @param column 値を取得する列
     * @return 値
     * @throws Exception 値の取得に失敗したとき
     */
    public static String getStringValue(Column column, Excel2007WriteOption.Type type) throws Exception {
        // A null column gives "", but a column with a null value gives null.
        if ( column == null ) {
            return "";
        }
        String value = column.getStringValue();
        if ( value == null ) {
            return null;
        }
        if ( type != Excel2007WriteOption.Type.DATE ) {
            return value;
        }
        /* Date型の場合、数値型に変換 */
        try {
            Date date = null;
            try {
                // A new SimpleDateFormat on each call, because instances are not thread-safe and
                // must not be shared. If the rendering format does not match, the column's own
                // date value is tried next.
                date = new SimpleDateFormat(DateFormatConstants.RENDERING_FORMAT).parse(value);
            }
            catch (ParseException e) {
                date = column.getDateValue();
            }
            if ( date != null ) {
                value = String.valueOf(ExcelData.toExcelDate(date));
            }
        }
        catch (ParseException e) {
            // the value is kept as it is when it cannot be read as a date
        }

        return value;
    }

    /**
     * Columnから値とフォーマットを取得します。タイプがDateの場合はJavaの日付型からExcelの数値型に変換します。
     * @param column
     * @param type 型
     * @param convertor フォーマット変換用オブジェクト
     * @return セルおよびフォーマット情報
     * @throws FormatConvertor.ToFormatException フォーマットのデコードに失敗したとき
     */
    public static CellWithFormat getCellWithFormat(Column column, Excel2007WriteOption.Type type, FormatConvertor convertor) throws FormatConvertor.ToFormatException {
        Assert.notNull(column, "column");

        PutDataWithFormatTableRowIterator.Data data  = (PutDataWithFormatTableRowIterator.Data) column.getData();

        // Without data there is no cell to write, so null is returned instead of an empty cell.
        if (data == null) {
            return null;
        }

        String value = data.getValue();
        // An empty format string gives Format.EMPTY without calling the convertor.
        Format format = (data.getFormat().isEmpty()) ? Format.EMPTY : convertor.toFormat(data.getFormat());

        if ( type != Excel2007WriteOption.Type.DATE ) {
            return new CellWithFormat(value, format);
        }

        try {
            Date date = null;
            try {
                date = new SimpleDateFormat(DateFormatConstants.RENDERING_FORMAT).parse(value);
            }
            catch (ParseException e) {
                // If the rendering format does not match, the generic table date parser is tried.
                // If that fails too, the original text is kept.
                date = TableDataTypeUtil.parseDate(value);
            }

            if ( date != null ) {
                value = String.valueOf(ExcelData.toExcelDate(date));
            }
        }
        catch (ParseException e) {
            // the value is kept as it is when it cannot be read as a date
        }

        return new CellWithFormat(value, format);
    }
}
