package com.zenlatix.ds.dp.modules.adapter.excel.poi;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.openxml4j.exceptions.OpenXML4JException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackageAccess;
import org.apache.poi.ss.util.CellAddress;
import org.apache.poi.xssf.eventusermodel.XSSFReader;

/**
 * SpreadsheetUtil
 *
 */
final class SpreadsheetUtil {

    /**
     * A1 form: ASCII uppercase column letters then digits, e.g. "B3". A lowercase address such as
     * "b3" is rejected.
     */
    private static final Pattern PATTERN_A1 = Pattern.compile("\\p{Upper}+\\d+"); //$NON-NLS-1$
    /**
     * R1C1 form with both numbers 1-based, e.g. "R3C2".
     */
    private static final Pattern PATTERN_R1C1 = Pattern.compile("R\\d+C\\d+"); //$NON-NLS-1$
    private static final Pattern PATTERN_R1C1_DIGIT = Pattern.compile("\\d+"); //$NON-NLS-1$

    /**
     * 인스턴스화 방지
     */
    private SpreadsheetUtil() {

    }

    /**
     * cellAddr을 해석하고 해석 결과에 따라 유형판별과 형변환을 처리한다.
     *
     * @param cellAddr a A1 또는 R1C1 type의 string, 비어있을 수 없음
     * @return a {@link CellAddress}, 변수가 포함된 경우 null
     * @throws InvalidPropertyConfigurationException 잘못된 형식의 cell address일 경우
     */
    static CellAddress toCellAddress(String cellAddr) throws InvalidPropertyConfigurationException {
        return toCellAddressWithValidate(cellAddr);
    }

    private static CellAddress toCellAddressWithValidate(String cellAddress) throws InvalidPropertyConfigurationException {
        if (cellAddress == null) {
            throw new InvalidPropertyConfigurationException(Messages.getString("msg.cell.addr.not.defined"));
        }

        // Surrounding blanks are ignored, and a blank-only address is treated like a missing one.
        String addr = cellAddress.trim();
        if (addr.isEmpty()) {
            throw new InvalidPropertyConfigurationException(Messages.getString("msg.cell.addr.not.defined"));
        }

        // Variable typeCheck Ignore
        if (VariableUtil.isVariableIncluded(addr)) {
            // An address containing a variable cannot be checked yet, so null tells the caller to
            // skip validation.
            return null;
        }
        try {

            if (PATTERN_R1C1.matcher(addr).matches()) {
                return toTypeR1C1CellAddress(addr);
            }

            if (PATTERN_A1.matcher(addr).matches()) {
                return new CellAddress(addr);
            }

            throw new InvalidPropertyConfigurationException(Messages.getString("msg.invalid.cell.addr", addr));
        } catch (InvalidPropertyConfigurationException e) {
            throw e;
        } catch (Exception e) {
            throw new InvalidPropertyConfigurationException(Messages.getString("msg.invalid.cell.addr", cellAddress), e); //$NON-NLS-1$

        }
    }

    private static CellAddress toTypeR1C1CellAddress(String addr) throws InvalidPropertyConfigurationException {
        Matcher m = PATTERN_R1C1_DIGIT.matcher(addr);
        if (!m.find()) {
            throw new InvalidPropertyConfigurationException(Messages.getString("msg.invalid.cell.addr", addr));
        }
        int r = Integer.parseInt(m.group());
        if (!m.find()) {
            throw new InvalidPropertyConfigurationException(Messages.getString("msg.invalid.cell.addr", addr));
        }
        int c = Integer.parseInt(m.group());
        // Converts 1-based R1C1 to 0-based indexes: "R3C2" gives row 2, column 1, the same cell as
        // "B3".
        return new CellAddress(r - 1, c - 1);
    }

    /**
     * sheetNames 조회.
     *
     * @param filePath file path
     * @return a {@link List} of sheet name
     * @param fm a {@link FileManager}
     * @throws IOException if a caused I/O errors
     * @throws OpenXML4JException 엑셀 파일 읽기 수행하기 위해 필요한 예외
     * @throws GeneralSecurityException general security exception
     * @throws SQLException
     */
    static List<String> getSheetNames(FileManager fm, String filePath)
            throws IOException, OpenXML4JException, GeneralSecurityException, SQLException {
        // The file is copied to a local temporary file so OPCPackage can open it, and the copy is
        // removed when the wrapper closes.
        try (CloseableTemporaryFile tempFile = ExcelPOITemporaryFileUtil.newTemporaryFile(fm, filePath)) {
            return getSheetNames(tempFile.getFile());
        }
    }

    /**
     * @param spreadsheetFile a {@link File}
     * @return a {@link List} of sheet name
     * @throws IOException if a caused I/O errors
     * @throws OpenXML4JException 엑셀 파일 읽기 수행하기 위해 필요한 예외
     */
    static List<String> getSheetNames(File spreadsheetFile)
            throws IOException, OpenXML4JException {
        // Read-only access, so the spreadsheet is never modified.
        try (OPCPackage opcPackage = OPCPackage.open(spreadsheetFile, PackageAccess.READ)) {
            XSSFReader reader = new XSSFReader(opcPackage);
            XSSFReader.SheetIterator sheets = (XSSFReader.SheetIterator) reader.getSheetsData();
            List<String> sheetNames = new ArrayList<>();
            while (sheets.hasNext()) {
                // Each sheet stream is closed immediately. Only the name is needed, and it is
                // available after next().
                try (InputStream closer = sheets.next()) {
                    sheetNames.add(sheets.getSheetName());
                }
            }
            return sheetNames;
        }
    }
}
