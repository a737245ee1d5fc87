/*
 * Reads list-creator settings from a Configuration by key and checks some of them, using one of
 * two strategies. The abstract base holds the configuration and a FileManager proxy taken from the
 * OperationContext. Each getter calls the abstract getStringValue or getBooleanValue, and each
 * failed check goes through the abstract throwInvalidPropertyConfigurationException.
 * RuntimeContext throws at the first invalid value. LoggingRuntimeContext logs every value it
 * reads when debug is enabled, keeps only the first failure and carries on, so the caller must
 * call checkException after reading all settings to see that failure.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.File;

/**
 * The constructor is private, so only the nested subclasses can extend this class, and instances
 * come only from the two static factory methods.
 */
abstract class ListCreatorRuntimeContext {
    private final Configuration configuration;

    /**
     * Used only by validateDSFileOutput to test whether an output path can be opened for writing.
     */
    private final FileManager fm;

    /**
     * Returns the fail-fast variant behind the base type, which stops at the first invalid value.
     */
    static ListCreatorRuntimeContext getInstance(
        Configuration configuration,
        OperationContext context) throws Exception {
        return new RuntimeContext(configuration, context);
    }

    /**
     * Returns the concrete LoggingRuntimeContext type because checkException is declared only
     * there, and callers of this variant need it.
     */
    static LoggingRuntimeContext getLoggingInstance(
        Configuration configuration,
        OperationContext context) throws Exception {
        return new LoggingRuntimeContext(configuration, context);
    }

    private ListCreatorRuntimeContext(
        Configuration configuration,
        OperationContext context) throws Exception {
        this.configuration = configuration;
        // getProxy is declared to throw, which is why the constructors and factories declare
        // throws Exception.
        this.fm = context.getProxy(FileManager.class);
    }

    Configuration getConfiguration() {
        return configuration;
    }

    abstract String getStringValue(String key, String labal);

    abstract boolean getBooleanValue(String key, String labal, boolean defVal);

    abstract void throwInvalidPropertyConfigurationException(
        String value,
        String label) throws InvalidPropertyConfigurationException;

    boolean useRemoteFormDirectory() {
        // false is passed to toBoolean as its default, the same as in every other boolean getter
        // here.
        return getBooleanValue("USE_REMOTE_FORM_DIRECTORY",
            ListCreatorConstants.getLabelUseRemoteFormDirectory(),
            false);
    }

    /**
     * FORM_DIRECTORY is read before the remote flag, so the logging variant dumps the two in that
     * order.
     */
    String getFormDirectory() throws InvalidPropertyConfigurationException {
        String value = getStringValue("FORM_DIRECTORY",
            ListCreatorConstants.getLabelFormDirectory());
        // With the remote flag set, the raw value is returned with no check at all, even when it
        // is empty; otherwise it must be a non-empty absolute path.
        if (useRemoteFormDirectory()) {
            return value;
        }
        return validateLocalFormDirectory(value,
            ListCreatorConstants.getLabelFormDirectory());
    }

    // Form directory taken as configured, without local path validation
    String getAddMultiFormDataFormDirectory() throws InvalidPropertyConfigurationException {
        return getStringValue("FORM_DIRECTORY",
            ListCreatorConstants.getLabelFormDirectory());
    }

    /**
     * FORM is the only plain string setting that must be non-empty; the other string getters
     * return whatever the configuration holds.
     */
    String getForm() throws InvalidPropertyConfigurationException {
        String value = getStringValue("FORM", ListCreatorConstants.getLabelForm());
        return validateEmpty(value, ListCreatorConstants.getLabelForm());
    }

    String getFieldType() {
        return getStringValue("FIELDTYPE", ListCreatorConstants.getLabelFieldType());
    }

    String getVariableDelimiter() {
        return getStringValue("DELIMITER_VARIABLE",
            ListCreatorConstants.getLabelDelimiterVariable());
    }

    String getCsvDelimiter() {
        return getStringValue("DELIMITER_CSV",
            ListCreatorConstants.getLabelDelimiterCSV());
    }

    boolean useDefaultOutputType() {
        return getBooleanValue("OUTPUT_TYPE_DEAULT",
            ListCreatorConstants.getLabelOutputTypeDefault(),
            false);
    }

    String getRemoteFormDirectory() {
        return getStringValue("REMOTE_FORM_DIRECTORY",
            ListCreatorConstants.getLabelRemoteFormDirectory());
    }

    boolean usePdfOutputType() {
        return getBooleanValue("OUTPUT_TYPE_PDF",
            ListCreatorConstants.getLabelOutputTypePDF(),
            false);
    }

    String getPdfRedirectType() {
        return getStringValue("OUTPUT_PDF_FILE_REDIRECT_TYPE",
            ListCreatorConstants.getLabelOutputPdfFileRedirectType());
    }

    /**
     * The PDF, Excel and OWF file paths all follow this pattern: non-empty, then probed through
     * the FileManager. Their remote path getters return the value unchecked.
     */
    String getPdfFilePath() throws InvalidPropertyConfigurationException {
        String value = getStringValue("OUTPUT_PDF_FILEPATH",
            ListCreatorConstants.getLabelOutputPdfFilePath());
        return validateDSFileOutput(value,
            ListCreatorConstants.getLabelOutputPdfFilePath());
    }

    boolean isPdfFileOverwtite() {
        return getBooleanValue("OUTPUT_PDF_FILE_OVERWRITE",
            ListCreatorConstants.getLabelOutputPdfFileOverwrite(),
            false);
    }

    String getPdfRemoteFilePath() throws InvalidPropertyConfigurationException {
        return getStringValue("OUTPUT_PDF_REMOTE_FILEPATH",
            ListCreatorConstants.getLabelOutputPdfRemoteFilePath());
    }

    boolean useExcelOutputType() {
        return getBooleanValue("OUTPUT_TYPE_EXCEL",
            ListCreatorConstants.getLabelOutputTypeExcel(),
            false);
    }

    String getExcelRedirectType() {
        return getStringValue("OUTPUT_EXCEL_FILE_REDIRECT_TYPE",
            ListCreatorConstants.getLabelOutputExcelFileRedirectType());
    }

    String getExcelFilePath() throws InvalidPropertyConfigurationException {
        String value = getStringValue("OUTPUT_EXCEL_FILEPATH",
            ListCreatorConstants.getLabelOutputExcelFilePath());
        return validateDSFileOutput(value,
            ListCreatorConstants.getLabelOutputExcelFilePath());
    }

    boolean isExcelFileOverwtite() {
        return getBooleanValue("OUTPUT_EXCEL_FILE_OVERWRITE",
            ListCreatorConstants.getLabelOutputExcelFileOverwrite(),
            false);
    }

    String getExcelRemoteFilePath() throws InvalidPropertyConfigurationException {
        return getStringValue("OUTPUT_EXCEL_REMOTE_FILEPATH",
            ListCreatorConstants.getLabelOutputExcelRemoteFilePath());
    }

    String getExcelSheetName() {
        return getStringValue("OUTPUT_EXCEL_SHEET_NAME",
            ListCreatorConstants.getLabelOutputExcelSheetName());
    }

    String getExcelSheetBreakType() {
        return getStringValue("OUTPUT_EXCEL_SHEET_BREAK_TYPE",
            ListCreatorConstants.getLabelOutputExcelSheetBreakType());
    }

    boolean useOwfOutputType() {
        return getBooleanValue("OUTPUT_TYPE_OWF",
            ListCreatorConstants.getLabelOutputTypeOWF(),
            false);
    }

    String getOwfRedirectType() {
        return getStringValue("OUTPUT_OWF_FILE_REDIRECT_TYPE",
            ListCreatorConstants.getLabelOutputOWFFileRedirectType());
    }

    String getOwfFilePath() throws InvalidPropertyConfigurationException {
        String value = getStringValue("OUTPUT_OWF_FILEPATH",
            ListCreatorConstants.getLabelOutputOWFFilePath());
        return validateDSFileOutput(value,
            ListCreatorConstants.getLabelOutputOWFFilePath());
    }

    boolean isOwfFileOverwtite() {
        return getBooleanValue("OUTPUT_OWF_FILE_OVERWRITE",
            ListCreatorConstants.getLabelOutputOWFFileOverWrite(),
            false);
    }

    String getOwfRemoteFilePath() throws InvalidPropertyConfigurationException {
        return getStringValue("OUTPUT_OWF_REMOTE_FILEPATH",
            ListCreatorConstants.getLabelOutputOWFRemoteFilePath());
    }

    boolean usePrintOutputType() {
        return getBooleanValue("OUTPUT_TYPE_PRINT",
            ListCreatorConstants.getLabelOutputTypePrint(),
            false);
    }

    String getPrinter() throws InvalidPropertyConfigurationException {
        return getStringValue("PRINTER", ListCreatorConstants.getLabelPrinter());
    }

    String getPrintbin() throws InvalidPropertyConfigurationException {
        return getStringValue("PRINTBIN", ListCreatorConstants.getLabelPrintbin());
    }

    String getPrintbinname() throws InvalidPropertyConfigurationException {
        return getStringValue("PRINTBINNAME",
            ListCreatorConstants.getLabelPrintbinname());
    }

    /**
     * An empty or null value passes through unchecked. Any other value must parse as an int from 1
     * to 999. For example, "1" and "999" pass, "0" and "1000" fail the range test, and "abc" fails
     * in parseInt.
     */
    String getCopynumber() throws InvalidPropertyConfigurationException {
        String value = getStringValue("COPYNUMBER",
            ListCreatorConstants.getLabelCopynumber());
        if (value != null && value.length() != 0) {
            try {
                int num = Integer.parseInt(value);
                // The check is written as num < 1 || 1000 <= num, so 1000 itself is rejected. In
                // the logging variant the throw helper returns normally, so the invalid string is
                // still returned at the end of the method.
                if (num < 1 || 1000 <= num) {
                    throwInvalidCopyNumberException(value);
                }
            } catch (NumberFormatException e) {
                throwInvalidCopyNumberException(value);
            }
        }
        return value;
    }

    /**
     * The message names the copy-number label and the offending value. That message, not the
     * value, becomes the exception text.
     */
    private void throwInvalidCopyNumberException(String value) throws InvalidPropertyConfigurationException {
        throwInvalidPropertyConfigurationException(
            value,
            Messages.getString("ListCreatorRuntimeContext.error.invalidValue",
                ListCreatorConstants.getLabelCopynumber(),
                value));
    }

    String getPrintside() throws InvalidPropertyConfigurationException {
        return getStringValue("PRINTSIDE",
            ListCreatorConstants.getLabelPrintside());
    }

    String getPapercode() throws InvalidPropertyConfigurationException {
        return getStringValue("PAPERCODE", ListCreatorConstants.getLabelPapercode());
    }

    String getUserId() {
        return getStringValue("USER_ID", ListCreatorConstants.getLabelUserId());
    }

    /**
     * In the fail-fast variant an empty value throws before the probe. In the logging variant
     * execution continues into the probe, and because only the first failure is kept, the
     * noSpecified message is the one reported.
     */
    private String validateDSFileOutput(
        String value,
        String label) throws InvalidPropertyConfigurationException {
        if (value == null || value.length() == 0) {
            throwInvalidPropertyConfigurationException(
                value,
                Messages.getString("ListCreatorRuntimeContext.error.noSpecified",
                    label));
        }

        try {
            // Any exception from the probe, of whatever type, is turned into a configuration error
            // that carries the label and the path.
            fm.checkGetOutputStream(value, null);
        } catch (Exception e) {
            throwInvalidPropertyConfigurationException(
                value,
                Messages.getString(
                    "ListCreatorRuntimeContext.error.invalidFilepathValue",
                    label,
                    value));
        }

        return value;
    }

    /**
     * Only absoluteness is checked, not existence. For example, on Unix "forms" is rejected as
     * relative while "/opt/forms" passes even if the directory is missing.
     */
    private String validateLocalFormDirectory(String value, String label) throws InvalidPropertyConfigurationException {
        if (value == null || value.length() == 0) {
            throwInvalidPropertyConfigurationException(
                value,
                Messages.getString("ListCreatorRuntimeContext.error.noSpecified",
                    label));
        }

        File file = new File(value);
        // Absoluteness follows java.io.File rules for the running platform, so the same string can
        // pass on one OS and fail on another.
        if (file.isAbsolute() == false) {
            throwInvalidPropertyConfigurationException(
                value,
                Messages.getString("ListCreatorRuntimeContext.error.relativePath",
                    label,
                    value));
        }

        return value;
    }

    /**
     * Shared emptiness check; null and "" are both treated as not specified.
     */
    private String validateEmpty(String value, String label) throws InvalidPropertyConfigurationException {
        if (value == null || value.length() == 0) {
            throwInvalidPropertyConfigurationException(
                value,
                Messages.getString("ListCreatorRuntimeContext.error.noSpecified",
                    label));
        }

        return value;
    }

    /**
     * Fail-fast strategy: reads values without logging and throws on the first failed check.
     */
    private static class RuntimeContext extends ListCreatorRuntimeContext {

        RuntimeContext(Configuration configuration, OperationContext context) throws Exception {
            super(configuration, context);
        }

        @Override
        void throwInvalidPropertyConfigurationException(
            String value,
            String label) throws InvalidPropertyConfigurationException {
            // The value argument is ignored; only the prepared message travels in the exception.
            throw new InvalidPropertyConfigurationException(label);
        }

        @Override
        String getStringValue(String key, String labal) {
            // Unlike the logging variant, the label parameter is unused here.
            return getConfiguration().getValue(key).toString();
        }

        @Override
        boolean getBooleanValue(String key, String labal, boolean defVal) {
            return getConfiguration().getValue(key).toBoolean(defVal);
        }

    }

    /**
     * Collecting strategy: every read can be logged, and checks record a failure instead of
     * throwing, so all settings are read and dumped before the first problem is reported.
     */
    static class LoggingRuntimeContext extends ListCreatorRuntimeContext {

        private final LoggingContext log;

        /**
         * Cached once at construction, so a log level change after that has no effect on this
         * instance.
         */
        private final boolean debugEnabled;

        /**
         * Holds only the earliest failure; later failures are dropped, so the order of getter
         * calls decides which message the caller sees.
         */
        private InvalidPropertyConfigurationException firstException;

        LoggingRuntimeContext(Configuration configuration, OperationContext context) throws Exception {
            super(configuration, context);
            this.log = context.log();
            this.debugEnabled = log.isDebugEnabled();
        }

        @Override
        void throwInvalidPropertyConfigurationException(
            String value,
            String label) throws InvalidPropertyConfigurationException {
            // Returns normally after recording, so the calling validator goes on and returns its
            // value as if it had passed.
            if (firstException == null) {
                firstException = new InvalidPropertyConfigurationException(label);
            }
        }

        @Override
        String getStringValue(String key, String labal) {
            // The value is dumped under its label, so the debug log shows each setting in the
            // order the getters were called.
            String value = getConfiguration().getValue(key).toString();
            if (debugEnabled) {
                log.debug(
                    Messages.getString("ListCreatorRuntimeContext.log.dump",
                        labal,
                        value));
            }
            return value;
        }

        @Override
        boolean getBooleanValue(String key, String labal, boolean defVal) {
            // The logged value is the result after the default is applied, not the raw
            // configuration text.
            boolean value = getConfiguration().getValue(key).toBoolean(defVal);
            if (debugEnabled) {
                log.debug(
                    Messages.getString("ListCreatorRuntimeContext.log.dump",
                        labal,
                        Boolean.toString(value)));
            }
            return value;
        }

        /**
         * Must be called after all getters to surface a recorded failure. The field is not cleared
         * before the throw, so calling this again rethrows the same exception object.
         */
        void checkException() throws InvalidPropertyConfigurationException {
            if (firstException != null) {
                throw firstException;
            }
            firstException = null;
        }

    }

}
